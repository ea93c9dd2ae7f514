/*
 * Sets up TLS that checks certificates against the platform's default trust store. The single
 * entry in TRUST_MANAGERS passes every call to the system X509TrustManager, which
 * getSystemTrustManager looks up lazily and caches. createSslSocketFactory builds an SSLContext
 * around that array. getTrustManager returns the same entry, so the factory and its trust manager
 * can be handed over together.
 */
package com.midevio.sdk.util;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    private static X509TrustManager systemTrustManager;

    public final static TrustManager[] TRUST_MANAGERS = new TrustManager[]{
            new X509TrustManager() {
                public X509Certificate[] getAcceptedIssuers() {
                    return getSystemTrustManager().getAcceptedIssuers();
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    getSystemTrustManager().checkServerTrusted(chain, authType);
                }

                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    getSystemTrustManager().checkClientTrusted(chain, authType);
                }
            }
    };

    // Platform default trust manager, looked up once on first use
    private static synchronized X509TrustManager getSystemTrustManager() {
        // Synchronized so that concurrent first calls build the factory only once; a null KeyStore
        // makes the factory load the system's default trusted certificates.
        if (systemTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                // The first X509TrustManager is used. If none exists or the factory fails,
                // IllegalStateException is thrown and nothing is cached, so the next call tries
                // again.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        systemTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            if (systemTrustManager == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
        }
        return systemTrustManager;
    }

    public static SSLSocketFactory createSslSocketFactory() {
        try {


            SSLContext context = SSLContext.getInstance("SSL");
            // No key managers are supplied, so no client certificate is offered; any setup failure
            // is rethrown as a RuntimeException.
            context.init(null, TRUST_MANAGERS, new SecureRandom());
            return context.getSocketFactory();


        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static X509TrustManager getTrustManager() {
        return (X509TrustManager) TRUST_MANAGERS[0];
    }
}
