package com.galteria.ais.datamodels;

/**
 * One feedback question with its id and the chosen answer. An empty response means unanswered.
 */
public class FeedbackModel {
    private String question;
    private String questionID;
    private String response;

    public FeedbackModel(String question, String questionID, String response) {
        this.question = question;
        this.questionID = questionID;
        this.response = response;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionID() {
        return questionID;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
