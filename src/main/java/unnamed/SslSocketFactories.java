/*
 * Creates TLS socket factories whose server checks go through a CertificateTrustManager built from
 * the config's trusted certificates and keys.
 */
package unnamed;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public final class SslSocketFactories
{

	private SslSocketFactories()
	{
	}


	public static final SSLSocketFactory createSocketFactory(SslConfig sslConfig) throws KeyManagementException, NoSuchAlgorithmException
	{
		SSLContext sslContext = SSLContext.getInstance("TLS");
		TrustManager[] trustManagers = new TrustManager[] { new CertificateTrustManager(new TrustStore(sslConfig.getTrustedCertificates(), sslConfig.getTrustedKeys()), sslConfig) };
		// Null key managers mean no client certificate is offered; null randomness lets the
		// context use its default source.
		sslContext.init(null, trustManagers, null);
		return sslContext.getSocketFactory();
	}
}
