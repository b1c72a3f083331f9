package com.nortanex.httpclient;

/**
 * The same client as TioHttpClient, under the name some callers use.
 */
public class HttpClient extends TioHttpClient {
}
