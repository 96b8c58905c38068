package com.galteria.ais.studentsection.Models;

import com.galteria.ais.dbmodels.Assignments;

/**
 * One row of the assignment list. The three labels are kept as given; the row's data is read
 * through assmentname, whose assignments field holds the item JSON.
 */
public class AssignmentModel {
    private String assignmentname;
    private String trainername;
    private String coursename;

    public Assignments assmentname;

    public AssignmentModel(String assignmentname, String trainername, String coursename, Assignments assmentname) {
        this.assignmentname = assignmentname;
        this.trainername = trainername;
        this.coursename = coursename;
        this.assmentname = assmentname;
    }
}
