/*
 * ActiveAndroid table holding an int user id and that user's dashboard reply as unparsed text.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The cached dashboard reply (dashboard_data) of a user.
 */
@Table(name = "UserDashBoard")
public class UserDashBoard extends Model {
    @Column(name = "user_id")
    public int user_id;
    @Column(name = "dashboard_data")
    public String dashboard_data;

    public UserDashBoard() {
        super();
    }
}
