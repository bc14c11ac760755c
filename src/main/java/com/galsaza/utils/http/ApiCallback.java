/*
 * A no-op base: callbacks that are not overridden drop the answer, which the fire-and-forget
 * commands use.
 */
package com.galsaza.utils.http;

/** Receives the answer of a speaker HTTP request on the main thread; override what you need. */
public class ApiCallback {

    /** Called with an {@link AlexaAlarmResponse} holding the speaker's reply. */
    public void onSuccess(Object response) {
    }

    public void onFailure(Exception e) {
    }
}
