/*
 * Adapts the TLS handshake's java.security.cert certificate to the javax.security.cert type that
 * the clients take. Each method delegates to the wrapped certificate. Checked exceptions are
 * thrown again as their javax counterparts, keeping only the message.
 */
package com.ellazo.android.fido.client;

import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.util.Date;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

/**
 * The FIDO server's TLS certificate in the javax.security.cert form the clients take, over the
 * java.security.cert certificate of the TLS handshake.
 */
final class ServerCertificate extends X509Certificate {
	private final java.security.cert.X509Certificate cert;

	ServerCertificate(java.security.cert.X509Certificate cert) {
		this.cert = cert;
	}

	@Override
	public byte[] getEncoded() throws CertificateEncodingException {
		try {
			return cert.getEncoded();
		} catch (java.security.cert.CertificateEncodingException e) {
			// Only the message survives; the original exception is not attached as a cause.
			throw new CertificateEncodingException(e.getMessage());
		}
	}

	@Override
	public void verify(PublicKey key) throws CertificateException {
		// A null provider selects the wrapped certificate's default-provider verify.
		verify(key, null);
	}

	@Override
	public void verify(PublicKey key, String sigProvider) throws CertificateException {
		try {
			if (sigProvider == null)
				cert.verify(key);
			else
				cert.verify(key, sigProvider);
		} catch (Exception e) {
			// Every failure, whether a bad signature, key, algorithm or provider, becomes a
			// CertificateException with the same message.
			throw new CertificateException(e.getMessage());
		}
	}

	@Override
	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		// Validity is checked against the current time.
		checkValidity(new Date());
	}

	@Override
	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		try {
			cert.checkValidity(date);
		} catch (java.security.cert.CertificateExpiredException e) {
			throw new CertificateExpiredException(e.getMessage());
		} catch (java.security.cert.CertificateNotYetValidException e) {
			throw new CertificateNotYetValidException(e.getMessage());
		}
	}

	@Override public String toString() { return cert.toString(); }
	@Override public PublicKey getPublicKey() { return cert.getPublicKey(); }
	/**
	 * The javax form counts versions from 0 and java.security counts them from 1, so a v3
	 * certificate reports 2.
	 */
	@Override public int getVersion() { return cert.getVersion() - 1; }
	@Override public BigInteger getSerialNumber() { return cert.getSerialNumber(); }
	/**
	 * The X500Principal of the issuer is returned, and it serves as the Principal.
	 */
	@Override public Principal getIssuerDN() { return cert.getIssuerX500Principal(); }
	@Override public Principal getSubjectDN() { return cert.getSubjectX500Principal(); }
	@Override public Date getNotBefore() { return cert.getNotBefore(); }
	@Override public Date getNotAfter() { return cert.getNotAfter(); }
	@Override public String getSigAlgName() { return cert.getSigAlgName(); }
	@Override public String getSigAlgOID() { return cert.getSigAlgOID(); }
	@Override public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
}
