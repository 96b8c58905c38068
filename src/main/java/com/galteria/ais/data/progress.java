/*
 * Callback reporting transfer progress as bytes and percent, then completion or failure.
 */
package com.galteria.ais.data;

public interface progress {
    void progress(double transfered, float percent, long  totalBytes);
    void completed();
    void failed();
}
