package com.galteria.ais.studentsection.Models;

import com.galteria.ais.dbmodels.Assignments;

/**
 * One row of the meeting list. The first argument is returned unchanged by getAssignmentName,
 * because callers store the whole meeting JSON there and parse it back.
 */
public class ZoomlistModel {
    private String assignmentName;
    private String trainerName;
    private String courseName;
    private Assignments assignments;

    public ZoomlistModel(String assignmentName, String trainerName, String courseName, Assignments assignments) {
        this.assignmentName = assignmentName;
        this.trainerName = trainerName;
        this.courseName = courseName;
        this.assignments = assignments;
    }

    public String getAssignmentName() {
        return assignmentName;
    }
}
