package com.galteria.ais.studentsection.Models;

/**
 * One day of an attendance report. status "2" means absent; the adapter reads it without a null
 * check, so it must not be null.
 */
public class AttendanceModel {
    private String day;
    private String date;
    private String status;

    public AttendanceModel(String day, String date, String status) {
        this.day = day;
        this.date = date;
        this.status = status;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }
}
