package com.melderia.deliberatelyplaysvadiwwk.salamibeesesenter.armaboardahdview;

import com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity.ErrorInfo;

/**
 * A screen's answer to its request; type is the request's path.
 */
public interface Callback<T> {
    void onSuccess(String type, T data);

    void onFailure(String type, ErrorInfo error);
}
