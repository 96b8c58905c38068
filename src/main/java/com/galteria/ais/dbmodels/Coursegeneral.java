/*
 * ActiveAndroid table of cached courses. Only course_id is numeric, while type, category and
 * completion percentage are stored as text.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A cached course; course_json holds its JSON text.
 */
@Table(name = "Coursegeneral")
public class Coursegeneral extends Model {
    @Column(name = "course_id")
    public int course_id;
    @Column(name = "course_json")
    public String course_json;
    @Column(name = "course_type")
    public String course_type;
    @Column(name = "course_category")
    public String course_category;
    /**
     * Kept as a string, so callers must parse it before any arithmetic.
     */
    @Column(name = "course_complete_percent")
    public String course_complete_percent;

    public Coursegeneral() {
        super();
    }
}
