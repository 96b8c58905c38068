package com.galteria.ais.studentsection.Models;

import com.galteria.ais.dbmodels.Coursegeneral;

/**
 * A course entry of a spinner: its name, its id (getDesc, used as the row tag) and the stored
 * course. getcoursechapter returns that Coursegeneral, despite its name.
 */
public class SpinnerModel {
    private String name;
    private String desc;
    private Coursegeneral coursegeneral;

    public SpinnerModel(String name, String desc, Coursegeneral coursegeneral) {
        this.name = name;
        this.desc = desc;
        this.coursegeneral = coursegeneral;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public Coursegeneral getcoursechapter() {
        return coursegeneral;
    }
}
