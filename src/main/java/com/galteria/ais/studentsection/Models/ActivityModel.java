/*
 * Holds one course activity row, either wrapping a Coursechapteractivity record or carrying only
 * an activity name; each constructor fills only its own field and leaves the rest null.
 */
package com.galteria.ais.studentsection.Models;

import com.galteria.ais.dbmodels.Coursechapteractivity;

public class ActivityModel {
    private String date;
    private String activityname;
    private String status;

    public Coursechapteractivity coursechapteractivity;

    public ActivityModel(Coursechapteractivity coursechapteractivity){
        this.coursechapteractivity = coursechapteractivity;
    }


    public ActivityModel(String activityname) {
        this.activityname = activityname;
    }

    public String getactivityname() {
        return activityname;
    }

}
