package com.melderia.deliberatelyplaysvadiwwk.plantingheldahdhttp;

/**
 * The answer to an SDK server request, delivered on the main thread.
 */
public interface ResponseCallback {
    void onSuccess(String result);

    /**
     * errorCode is the HTTP status, or -2 when the server could not be reached.
     */
    void onFailure(String errorMsg, int errorCode);
}
