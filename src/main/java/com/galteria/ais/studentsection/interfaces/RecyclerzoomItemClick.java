package com.galteria.ais.studentsection.interfaces;

import com.galteria.ais.studentsection.Models.ZoomlistModel;

/**
 * This is interface to pass anonymous click method to adapter
 */
public interface RecyclerzoomItemClick {
    /**
     * Implementers receive the clicked item's id together with its ZoomlistModel.
     */
    void click(int id, ZoomlistModel model);
}
