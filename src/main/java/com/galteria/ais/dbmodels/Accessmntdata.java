/*
 * ActiveAndroid maps each public @Column field below to a column of the Accessmntdata table and
 * builds rows through the no-argument constructor.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One cached assessment (JSON text in assesments) per row.
 */
@Table(name = "Accessmntdata")
public class Accessmntdata extends Model {
    @Column(name = "user_center")
    public int user_center;
    @Column(name = "user_id")
    public int user_id;
    @Column(name = "user_type")
    public int user_type;
    @Column(name = "user_batch")
    public int user_batch;
    /**
     * Stored as raw text; readers parse the JSON themselves.
     */
    @Column(name = "assesments")
    public String assesments;

    public Accessmntdata() {
        super();
    }
}
