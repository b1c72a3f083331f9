/*
 * Holds the socket factory and hostname verifier written by ApiConfig.setSslConfig; the fields are
 * volatile, so other threads see new values.
 */
package app.net;

class SslConfigHolder {
    private static SslConfigHolder INSTANCE = new SslConfigHolder();
    static volatile javax.net.ssl.SSLSocketFactory socketFactory;
    static volatile javax.net.ssl.HostnameVerifier hostnameVerifier;

    private SslConfigHolder() {
    }
}
