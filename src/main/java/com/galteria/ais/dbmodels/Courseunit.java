package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * A unit of a course chapter.
 */
@Table(name = "Courseunit")
public class Courseunit extends Model {
    public Courseunit() {
        super();
    }
}
