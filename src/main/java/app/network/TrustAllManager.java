/*
 * Wraps the platform's default X509 trust manager and passes client checks, server checks and the
 * issuer list to it unchanged.
 */
package app.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Hands every check to the platform's trust manager, so only chains that the system trusts pass.
 */
public final class TrustAllManager implements X509TrustManager {
	/**
	 * The first manager that the default factory returns; every method forwards to it.
	 */
	private final X509TrustManager platform;

	/**
	 * Initialising with a null KeyStore makes the factory use the system's default trust store; a
	 * missing algorithm or key store fails with a GeneralSecurityException, and a non-X509 first
	 * manager fails the cast.
	 */
	public TrustAllManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		platform = (X509TrustManager) factory.getTrustManagers()[0];
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		platform.checkClientTrusted(certificates, authType);
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		platform.checkServerTrusted(certificates, authType);
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return platform.getAcceptedIssuers();
	}
}
