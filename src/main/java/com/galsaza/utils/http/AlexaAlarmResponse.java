/*
 * Carries one speaker reply. body and data start as the same text, and SpeakerReply reads body.
 */
package com.galsaza.utils.http;

/** A reply of the speaker's HTTP API. */
public class AlexaAlarmResponse {
    /** The reply text as the speaker sent it. */
    public String body;
    /** The reply's data; the speaker's API answers with the data itself, so it is the body. */
    public String data;

    public AlexaAlarmResponse(String body) {
        this.body = body;
        this.data = body;
    }
}
