/*
 * ActiveAndroid table keyed by course and chapter id, holding one activity list per row as JSON
 * text.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The activities (JSON text) of a course chapter.
 */
@Table(name = "Coursechapteractivity")
public class Coursechapteractivity extends Model {
    @Column(name = "course_id")
    public int course_id;
    @Column(name = "chapter_id")
    public int chapter_id;
    /**
     * Stored as an int column; nothing here limits its range.
     */
    @Column(name = "activity_is_active")
    public int activity_is_active;
    @Column(name = "activities")
    public String activities;

    public Coursechapteractivity() {
        super();
    }
}
