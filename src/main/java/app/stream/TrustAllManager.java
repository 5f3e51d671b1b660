package app.stream;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every check is delegated to the platform's default X509 trust manager. A chain passes only if
 * that manager accepts it.
 */
public final class TrustAllManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        Intrinsics.checkNotNullParameter(chain, "certs");
        Intrinsics.checkNotNullParameter(authType, "authType");
        try {
            platformTrustManager().checkClientTrusted(chain, authType);
        } catch (CertificateException e) {
            // CertificateException is checked and this override declares no throws clause. rethrow
            // passes it on unchanged.
            throw rethrow(e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        Intrinsics.checkNotNullParameter(chain, "certs");
        Intrinsics.checkNotNullParameter(authType, "authType");
        try {
            platformTrustManager().checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw rethrow(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return platformTrustManager().getAcceptedIssuers();
    }

    /**
     * Builds and initialises a new factory on every call. A null KeyStore selects the system
     * default trust store. Throws IllegalStateException if the factory fails or offers no X509
     * manager.
     */
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so no ClassCastException occurs. The RuntimeException
        // return type only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
