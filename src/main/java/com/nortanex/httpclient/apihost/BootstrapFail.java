/*
 * Sorts an IOException from a connection attempt into one failure kind by walking its cause chain
 * and matching exception types and lowercase message text; networkLevel then groups the kinds that
 * point at the network path rather than at the exchange or a cancel.
 */
package com.nortanex.httpclient.apihost;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLException;

enum BootstrapFail {
    DNS,
    CONNECT_TIMEOUT,
    TIMEOUT,
    REFUSED,
    UNREACHABLE,
    RESET,
    TLS,
    HTTP,
    CANCELED,
    OTHER;

    /**
     * Locale.ROOT keeps matching independent of the device language, and a null message becomes
     * empty so contains checks never throw.
     */
    private static String lowerOrEmpty(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }

    static BootstrapFail classify(IOException exception) {
        if (exception == null) {
            return OTHER;
        }
        String message = lowerOrEmpty(exception.getMessage());
        // Only an exact top-level message of canceled counts; causes are not checked for it.
        if (message.equals("canceled")) {
            return CANCELED;
        }
        // The rules run in this order on each link of the chain, so the first link matching any
        // rule decides; for example a SocketTimeoutException whose message says reset is RESET,
        // not TIMEOUT.
        Throwable current = exception;
        while (current != null) {
            String currentMessage = lowerOrEmpty(current.getMessage());
            if (current instanceof UnknownHostException) {
                return DNS;
            }
            if (currentMessage.contains("reset") || currentMessage.contains("broken pipe") || currentMessage.contains("connection abort")) {
                return RESET;
            }
            if (current instanceof SocketTimeoutException) {
                if (currentMessage.contains("connect")) {
                    return CONNECT_TIMEOUT;
                }
                return TIMEOUT;
            }
            if (current instanceof NoRouteToHostException || currentMessage.contains("unreachable")) {
                return UNREACHABLE;
            }
            // A ConnectException matching neither refused nor a timeout falls through to the next
            // cause.
            if (current instanceof ConnectException) {
                if (currentMessage.contains("refused")) {
                    return REFUSED;
                }
                if (currentMessage.contains("timed out") || currentMessage.contains("timeout")) {
                    return CONNECT_TIMEOUT;
                }
            } else if (current instanceof SSLException) {
                return TLS;
            }
            current = current.getCause();
        }
        // Reached only when no link matched; a bare ConnectException is then counted as
        // unreachable.
        if (exception instanceof ConnectException) {
            return UNREACHABLE;
        }
        if (exception instanceof InterruptedIOException && message.contains("timeout")) {
            return TIMEOUT;
        }
        return OTHER;
    }

    /**
     * TIMEOUT, HTTP, CANCELED and OTHER are not network level.
     */
    boolean networkLevel() {
        switch (this) {
            case DNS:
            case CONNECT_TIMEOUT:
            case REFUSED:
            case UNREACHABLE:
            case RESET:
            case TLS:
                return true;
            default:
                return false;
        }
    }
}
