package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A unit of a course chapter; courseunit_data holds its JSON text.
 */
@Table(name = "Courseunit")
public class Courseunit extends Model {
    @Column(name = "courseunit_data")
    public String courseunit_data;

    public Courseunit() {
        super();
    }
}
