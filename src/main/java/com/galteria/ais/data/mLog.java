/*
 * Holds a static method that accepts a tag and a message.
 */
package com.galteria.ais.data;

public class mLog {

    public static void i(String tag, String msg){
    }
}
