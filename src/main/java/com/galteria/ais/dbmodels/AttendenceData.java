/*
 * ActiveAndroid table whose columns name a course, user, user type and month and year alongside
 * the stored attendance JSON.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One attendance entry (JSON text) per row.
 */
@Table(name = "AttendenceData")
public class AttendenceData extends Model {
    @Column(name = "course_id")
    public int course_id;
    @Column(name = "user_id")
    public int user_id;
    @Column(name = "user_type")
    public int user_type;
    /**
     * Month and year are text columns, so a lookup must match their exact string form.
     */
    @Column(name = "month")
    public String month;
    @Column(name = "year")
    public String year;
    @Column(name = "attendancedata")
    public String attendancedata;

    public AttendenceData() {
        super();
    }
}
