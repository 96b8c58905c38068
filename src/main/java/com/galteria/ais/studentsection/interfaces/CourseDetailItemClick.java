package com.galteria.ais.studentsection.interfaces;

import com.galteria.ais.dbmodels.Coursechapter;

/**
 * This is interface to pass anonymous click method to adapter
 */
public interface CourseDetailItemClick {
    /**
     * Implementers receive an id together with the matching Coursechapter.
     */
    void click(int id, Coursechapter cc);
}
