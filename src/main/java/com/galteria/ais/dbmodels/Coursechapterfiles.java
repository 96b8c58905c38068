package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * Chapter files table, only emptied on logout.
 */
@Table(name = "Coursechapterfiles")
public class Coursechapterfiles extends Model {
    public Coursechapterfiles() {
        super();
    }
}
