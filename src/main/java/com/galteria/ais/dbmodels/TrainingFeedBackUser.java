package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * Training feedback table, only emptied on login and logout.
 */
@Table(name = "TrainingFeedBackUser")
public class TrainingFeedBackUser extends Model {
    public TrainingFeedBackUser() {
        super();
    }
}
