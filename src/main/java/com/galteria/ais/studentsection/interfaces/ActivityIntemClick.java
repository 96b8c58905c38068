/*
 * Click callback that receives an activity id and its Coursechapteractivity.
 */
package com.galteria.ais.studentsection.interfaces;

import com.galteria.ais.dbmodels.Coursechapteractivity;

public interface ActivityIntemClick {
    void click(int act_id, Coursechapteractivity cca);
}
