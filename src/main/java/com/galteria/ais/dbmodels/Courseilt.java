package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * Instructor-led course table, only emptied on logout.
 */
@Table(name = "Courseilt")
public class Courseilt extends Model {
    public Courseilt() {
        super();
    }
}
