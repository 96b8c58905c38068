// Stands in for Fast Android Networking's JSONObjectRequestListener: the answer parsed as a JSON object, or the error.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
