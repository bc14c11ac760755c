/*
 * List-result callback used by RhapsodyApi and RhapsodyCache.
 */
package com.galsaza.action.rhapsody.callback;

import java.util.List;

/** Receives a list answer of the music service on the main thread. */
public interface RhapsodyListCallback<T> {
    void onSuccess(List<T> list);

    /**
     * Failures are dropped unless the implementer overrides this.
     */
    default void onFailure(Throwable t) {
    }
}
