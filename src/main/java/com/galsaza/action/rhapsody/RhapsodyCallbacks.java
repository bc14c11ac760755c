/*
 * Groups the listener interface RhapsodyApi.search reports to.
 */
package com.galsaza.action.rhapsody;

import java.util.List;

/** Callbacks of the service's search. */
public class RhapsodyCallbacks {

    /** Told the type and the (URL-encoded) keyword that was searched. */
    public interface SearchListener {
        /**
         * res is a raw List whose elements are of the class search picked for type.
         */
        void onSuccess(List res, String type, String keyword);

        void onFailure(Throwable t, String type, String keyword);
    }
}
