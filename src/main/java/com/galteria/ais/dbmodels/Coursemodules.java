/*
 * ActiveAndroid table of cached modules keyed by course. Here user_id is a text column, whereas
 * the assessment and activity tables store it as an int.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A cached course module; modules_json holds its JSON text.
 */
@Table(name = "Coursemodules")
public class Coursemodules extends Model {
    @Column(name = "course_id")
    public int course_id;
    @Column(name = "user_id")
    public String user_id;
    @Column(name = "modules_json")
    public String modules_json;
    @Column(name = "module_type")
    public String module_type;
    /**
     * Text column; callers parse the percentage themselves.
     */
    @Column(name = "module_complete_percent")
    public String module_complete_percent;
    /**
     * An int column stored apart from the modules JSON.
     */
    @Column(name = "total_subunit")
    public int total_subunit;

    public Coursemodules() {
        super();
    }
}
