/*
 * ActiveAndroid persists each annotated field as a column of the ActivityData table and creates
 * rows through the empty constructor.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One cached activity question per row.
 */
@Table(name = "ActivityData")
public class ActivityData extends Model {
    /**
     * No unique constraint is declared, so several rows may share an id.
     */
    @Column(name = "activity_id")
    public int activity_id;
    @Column(name = "user_id")
    public int user_id;
    @Column(name = "activity_data")
    public String activity_data;
    @Column(name = "trainer_data")
    public String trainer_data;

    public ActivityData() {
        super();
    }
}
