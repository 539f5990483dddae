/*
 * Carries a single text message in a final field, set once at construction.
 */
package com.landadex.ecg;

public class MessageEvent {

    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }

}
