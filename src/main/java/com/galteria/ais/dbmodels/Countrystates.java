/*
 * ActiveAndroid table pairing a numeric state id with its display name, built through the
 * no-argument constructor.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A state of the student's country.
 */
@Table(name = "Countrystates")
public class Countrystates extends Model {
    @Column(name = "statesid")
    public int statesid;
    @Column(name = "statename")
    public String statename;

    public Countrystates() {
        super();
    }
}
