package com.galteria.ais.studentsection.interfaces;

import com.galteria.ais.studentsection.Models.AssignmentModel;

/**
 * This is interface to pass anonymous click method to adapter
 */
public interface RecyclerItemClick {

    /**
     * Implementers receive the clicked item's id together with its AssignmentModel.
     */
    void click(int id, AssignmentModel model);
}
