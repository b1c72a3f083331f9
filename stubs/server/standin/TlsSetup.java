// Stand-in for the phone's CA store holding the certificate of the app's HTTPS API entries: a
// certificate made for this run (localhost, 127.0.0.1) becomes the JVM's trust store before any test
// starts the app (surefire listener, see pom.xml), and the stand-in's HTTPS entries (NetApi) serve it.
package standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import okhttp3.tls.HeldCertificate;

public class TlsSetup extends RunListener {
    private static final String PEM = "standin.tls";

    @Override
    public void testRunStarted(Description description) throws Exception {
        held();
    }

    /** The run's certificate with its key; made and trusted on first use. */
    public static synchronized HeldCertificate held() throws IOException, GeneralSecurityException {
        String pem = System.getProperty(PEM);
        if (pem != null) {
            return HeldCertificate.decode(pem);
        }
        HeldCertificate held = new HeldCertificate.Builder()
                .commonName("stand-in API entry")
                .addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1")
                .build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin", held.certificate());
        Path file = Files.createTempFile("standin-trust", ".p12");
        file.toFile().deleteOnExit();
        try (OutputStream out = Files.newOutputStream(file)) {
            trust.store(out, "standin".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.toString());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty(PEM, held.certificatePem() + held.privateKeyPkcs8Pem());
        return held;
    }
}
