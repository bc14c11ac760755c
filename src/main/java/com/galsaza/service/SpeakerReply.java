/*
 * Adapts ApiCallback to text replies: onSuccess casts the response to AlexaAlarmResponse and
 * passes its body on.
 */
package com.galsaza.service;

import com.galsaza.utils.http.AlexaAlarmResponse;
import com.galsaza.utils.http.ApiCallback;

/** Hands a speaker reply's text to onReply; a failed request or unreadable reply goes to onError. */
public abstract class SpeakerReply extends ApiCallback {

    protected abstract void onReply(String body) throws Exception;

    protected abstract void onError(Throwable e);

    @Override
    public void onSuccess(Object response) {
        // A wrong response type, a parse error or any exception thrown by onReply or the callbacks
        // it calls all end in onError.
        try {
            onReply(((AlexaAlarmResponse) response).body);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        onError(e);
    }
}
