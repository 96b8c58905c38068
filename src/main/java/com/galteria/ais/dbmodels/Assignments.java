/*
 * ActiveAndroid table with an int batch_id column and the assignment JSON kept as plain text,
 * built through the no-argument constructor.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One cached assignment (JSON text) per row.
 */
@Table(name = "Assignments")
public class Assignments extends Model {
    @Column(name = "batch_id")
    public int batch_id;
    @Column(name = "assignments")
    public String assignments;

    public Assignments() {
        super();
    }
}
