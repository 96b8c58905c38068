/*
 * ActiveAndroid maps this class to the table named Users rather than to one named after the class,
 * and builds rows through the no-argument constructor.
 */
package com.galteria.ais.dbmodels;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The signed-in user. detailsjson and student_data hold JSON object text.
 */
@Table(name = "Users")
public class User extends Model {
    @Column(name = "userid")
    public String userid;
    @Column(name = "detailsjson")
    public String detailsjson;
    /**
     * Stored unparsed, like detailsjson; readers build a JSON object from the text.
     */
    @Column(name = "student_data")
    public String student_data;
    @Column(name = "user_role_name")
    public String user_role_name;
    @Column(name = "user_login_id")
    public String user_login_id;
    @Column(name = "user_login_password")
    public String user_login_password;

    public User() {
        super();
    }
}
