/*
 * Callback with three outcomes: a response string, failure, or internet failure.
 */
package com.galteria.ais.data;

public interface onResponse {
    void onrespose(String postmessage);
    void onfailure();
    void internetFailure();
}
