package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A sub-unit of a course chapter; video_watched is the last position in ms.
 */
@Table(name = "Coursesubunit")
public class Coursesubunit extends Model {
    @Column(name = "course_id")
    public int course_id;
    @Column(name = "chapter_id")
    public int chapter_id;
    @Column(name = "units_jsondata")
    public String units_jsondata;
    @Column(name = "video_watched")
    public long video_watched;
    @Column(name = "is_completed")
    public int is_completed;

    public Coursesubunit() {
        super();
    }
}
