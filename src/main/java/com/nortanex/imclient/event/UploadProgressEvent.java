package com.nortanex.imclient.event;

/**
 * An upload's progress, as a text for the user.
 */
public class UploadProgressEvent {
    public String message;
}
