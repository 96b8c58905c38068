/*
 * Holds one scored question with its correct answer, the student's answer and a status, plus the
 * raw JSON item it came from as a public field.
 */
package com.galteria.ais.studentsection.Models;

import org.json.JSONObject;

public class ScoreModel {

    private String question;
    private String correctAns;
    private String studentAns;
    private String status;
    public JSONObject item_json_object;
    public ScoreModel(String question, String correctAns, String studentAns, String status, JSONObject item_json_object) {
        this.question = question;
        this.correctAns = correctAns;
        this.studentAns = studentAns;
        this.status = status;
        this.item_json_object = item_json_object;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(String correctAns) {
        this.correctAns = correctAns;
    }

    /**
     * A null answer, or the literal text "null" in any letter case, reads as "Not Attempted". For
     * example "NULL" gives "Not Attempted" and "B" gives "B". The setter still stores the raw
     * value.
     */
    public String getStudentAns() {
        if(studentAns!=null) {
            if(studentAns.equalsIgnoreCase("null"))
                return "Not Attempted";
            else
                return studentAns;
        }else {
            return "Not Attempted";
        }
    }

    public void setStudentAns(String studentAns) {
        this.studentAns = studentAns;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
