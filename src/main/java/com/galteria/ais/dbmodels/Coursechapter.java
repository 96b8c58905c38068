/*
 * ActiveAndroid table holding one chapter per row, identified by chapter_id, with the chapter's
 * JSON kept as plain text.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A course chapter; coursechapter_data holds its JSON text.
 */
@Table(name = "Coursechapter")
public class Coursechapter extends Model {
    @Column(name = "chapter_id")
    public int chapter_id;
    @Column(name = "coursechapter_data")
    public String coursechapter_data;

    public Coursechapter() {
        super();
    }
}
