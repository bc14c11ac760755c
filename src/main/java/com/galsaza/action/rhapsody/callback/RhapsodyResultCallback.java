/*
 * Single-result callback used by RhapsodyApi.
 */
package com.galsaza.action.rhapsody.callback;

/** Receives one answer of the music service on the main thread. */
public interface RhapsodyResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable t);
}
