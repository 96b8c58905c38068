package com.galteria.ais.studentsection.Models;

import com.galteria.ais.dbmodels.Coursechapter;

/**
 * A chapter row: name and description to show, and the stored chapter handed back on a tap.
 */
public class CourseDetailsModel {
    private String name;
    private String desc;
    private Coursechapter coursechapter;

    public CourseDetailsModel(String name, String desc, Coursechapter coursechapter) {
        this.name = name;
        this.desc = desc;
        this.coursechapter = coursechapter;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public Coursechapter getcoursechapter() {
        return coursechapter;
    }
}
