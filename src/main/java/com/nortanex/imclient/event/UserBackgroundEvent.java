package com.nortanex.imclient.event;

/**
 * The signed-in user's "me" background was changed.
 */
public class UserBackgroundEvent {
}
