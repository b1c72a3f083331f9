package com.nortanex.imclient.model.body;

/**
 * Body of command 10006: a general push from the server.
 */
public class AllEventPush {
}
