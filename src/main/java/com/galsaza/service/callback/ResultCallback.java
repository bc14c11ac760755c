/*
 * The two outcomes of a speaker request: a result map or the failure.
 */
package com.galsaza.service.callback;

import java.util.Map;

/** Receives a speaker request's result as a map, on the main thread. */
public interface ResultCallback {
    void onSuccess(Map map);

    void onFailure(Throwable e);
}
