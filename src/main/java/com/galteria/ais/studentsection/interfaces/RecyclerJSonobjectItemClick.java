/*
 * Item click callbacks carrying a JSONObject; the second also passes a ProgressBar.
 */
package com.galteria.ais.studentsection.interfaces;

import android.widget.ProgressBar;

import org.json.JSONObject;

public interface RecyclerJSonobjectItemClick {
    void click(int id, JSONObject json);
    void clicktwo(int id, JSONObject json, ProgressBar progressBar);
}
