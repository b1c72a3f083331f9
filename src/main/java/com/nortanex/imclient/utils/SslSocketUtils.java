/*
 * Creates client sockets for the IM connection, either plain or TLS. TLS sockets come from a
 * factory built from an embedded PEM CA certificate and kept in a volatile static field, so later
 * calls reuse it once it is set. That factory trusts the single embedded certificate through its
 * own KeyStore and TrustManagerFactory. Callers first get an unconnected socket from createSocket,
 * then pass it to connectWithTimeout, which connects and, for TLS, finishes the handshake within
 * the same timeout.
 */
package com.nortanex.imclient.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslSocketUtils {

    // 创建 bio 的 socket
    public static Socket createSocket(boolean isSSL) throws IOException, GeneralSecurityException {
        Socket bio_socket;
        if (isSSL) {
            // Both branches return an unconnected socket, and connectWithTimeout does the connect.
            bio_socket = createSslSocket();
        } else {
            bio_socket = new Socket();
        }
        return bio_socket;
    }

    // 创建 SSL 的 socket
    public static SSLSocket createSslSocket() throws IOException, GeneralSecurityException {
        SSLSocketFactory socketFactory = cachedSocketFactory;
        // The factory is built lazily on the first TLS request and stored for reuse.
        if (socketFactory == null) {
            String pem = "-----BEGIN CERTIFICATE-----\n" +
                    "MIIBuzCCAWGgAwIBAgIUdzt2JNRs3SNT19z6C0Ql/0eET+kwCgYIKoZIzj0EAwIw\n" +
                    "KjELMAkGA1UECgwCSU0xGzAZBgNVBAMMEklNIEdhdGV3YXkgUm9vdCBDQTAgFw0y\n" +
                    "MDAxMDEwMDAwMDBaGA8yMDU1MTIzMTIzNTk1OVowKjELMAkGA1UECgwCSU0xGzAZ\n" +
                    "BgNVBAMMEklNIEdhdGV3YXkgUm9vdCBDQTBZMBMGByqGSM49AgEGCCqGSM49AwEH\n" +
                    "A0IABJaJKcCB6eiOcokvbqYP4cUfjT3wUOn/WTJu2Jpgw4Y/40DIKiw2okyR8TTR\n" +
                    "RjObhkUBzif5fSvIUo18CGL7QoqjYzBhMB8GA1UdIwQYMBaAFE8TTPxoV1x2jMXU\n" +
                    "BIiHdmYc0XeoMA8GA1UdEwEB/wQFMAMBAf8wDgYDVR0PAQH/BAQDAgEGMB0GA1Ud\n" +
                    "DgQWBBRPE0z8aFdcdozF1ASIh3ZmHNF3qDAKBggqhkjOPQQDAgNIADBFAiEA1G8p\n" +
                    "d03kOkT+108VangGtljFT+ugtsOQ5GlLa0BxF0MCIAeXK1Oyi7akS9x08c2y/V20\n" +
                    "/hqtOr7zKfuYrddHJeJR\n" +
                    "-----END CERTIFICATE-----\n";

            socketFactory = buildSslSocketFactory(pem);
            cachedSocketFactory = socketFactory;
        }

        // The no-argument createSocket gives an unconnected SSLSocket, so the host and the
        // handshake come later.
        return (SSLSocket) socketFactory.createSocket();
    }


    // SSLSocket 工厂
    private volatile static SSLSocketFactory cachedSocketFactory = null;

    // 建立 SSLSocket 工厂
    static SSLSocketFactory buildSslSocketFactory(String pem) throws IOException, GeneralSecurityException {
        // 从 PEM 文本生成证书
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // PEM text is plain ASCII, and generateCertificate reads the first certificate in the
        // stream.
        Certificate combinedCert = certificateFactory.generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));

        // 为证书文件创建一个 TLS 客户端的密钥存储
        KeyStore keyStoreTLS = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with a null stream and password creates an empty in-memory store to hold the one
        // CA entry.
        keyStoreTLS.load(null, null);
        keyStoreTLS.setCertificateEntry("im-gateway-ca", combinedCert);

        // 用密钥存储初始化信任管理器
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust managers built from this store accept only server chains that lead to the stored
        // certificate, not the system CAs.
        trustManagerFactory.init(keyStoreTLS);

        // 建立 SSLSocket 工厂
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom uses
        // the default source.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }

    // 连接 socket，若为 SSL 则在超时内完成握手
    public static void connectWithTimeout(Socket socket, InetSocketAddress inetSocketAddress, int connectionTimeout) throws IOException {
        // The TCP connect is bounded by connectionTimeout in milliseconds, and zero means no
        // limit.
        socket.connect(inetSocketAddress, connectionTimeout);
        if (socket instanceof SSLSocket) {
            int origTimeout = socket.getSoTimeout();
            // The handshake blocks on reads, so the read timeout is borrowed to bound it. It is
            // then restored so that later reads keep their own timeout.
            socket.setSoTimeout(connectionTimeout);
            ((SSLSocket) socket).startHandshake();
            socket.setSoTimeout(origTimeout);
        }
    }


    // 不做任何校验、信任所有证书的 TrustManager
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };
}
