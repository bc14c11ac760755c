/*
 * Holds one flag from the subscription's parameters.
 */
package com.galsaza.model.qobuz;

/** What the user's subscription allows. */
public class QobuzCredentialItem extends QobuzBaseItem {
    public boolean parameters_hires_purchases_streaming;
}
