/*
 * Callbacks a host activity implements to receive a student's answer.
 */
package com.galteria.ais.studentsection.interfaces;

import java.util.HashMap;

public interface ActivityAns {
    public void answer(String answer);

    void answer(HashMap<Integer, Integer> answer);
}
