/*
 * Callback that receives a response string tagged with an integer id.
 */
package com.galteria.ais.studentsection.interfaces;

public interface FeedBackInterface {
    public void saveResponse(int id, String res);
}
