package com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.tendrilspartitionesenter;

import java.util.Map;

/**
 * Sends a screen's request to the SDK server; the answer reaches the screen's Callback.
 */
public interface HttpClient<T> {
    void request(String baseUrl, String path, Map<String, String> params);
}
