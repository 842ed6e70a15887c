/*
 * Carries the download URL for an APK update.
 */
package com.pelreren.beauty.service;

public class UpdateUrlEvent {
    public String url;

    public UpdateUrlEvent(String url) {
        this.url = url;
    }
}
