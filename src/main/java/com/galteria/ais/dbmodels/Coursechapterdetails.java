package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * Chapter details table, only emptied on logout.
 */
@Table(name = "Coursechapterdetails")
public class Coursechapterdetails extends Model {
    public Coursechapterdetails() {
        super();
    }
}
