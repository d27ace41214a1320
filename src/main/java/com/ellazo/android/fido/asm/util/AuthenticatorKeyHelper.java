/*
 * Registers and unregisters one built-in software authenticator in two databases, and protects its
 * wrap key with an AES key held in the Android keystore. registerAuthenticator parses an embedded
 * metadata statement, prepares attestation material and a wrap key, and encrypts that key when the
 * device checks pass. It then writes matching records through AuthDBHelper and ASMDBHelper inside
 * paired transactions, which are marked successful only after every write returns true.
 * unregisterAuthenticator deletes both records and then the keystore entry under the same alias.
 * encrypt saves the CBC IV in SharedPreferences named after the alias, and decrypt reads it back
 * under that same name; the remaining helpers resolve resource ids, check platform support and
 * hash the calling app's signing certificate.
 */
package com.ellazo.android.fido.asm.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.security.KeyChain;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.gson.Gson;
import com.ellazo.android.fido.asm.AsmLogger;
import com.ellazo.android.fido.asm.db.ASMDBHelper;
import com.ellazo.android.fido.asm.db.Authenticator;
import com.ellazo.android.fido.authenticator.db.AuthDBHelper;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.metadata.MetadataStatement;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class AuthenticatorKeyHelper {
	/**
	 * Read only by the instance methods encrypt and decrypt, which need it to open
	 * SharedPreferences; the static methods never use it.
	 */
	private Context context = null;
	/**
	 * Reassigned on every encrypt or decrypt call and only meaningful within that call, so no
	 * state carries over between calls.
	 */
	private SharedPreferences sharedPrefs = null;
	private SharedPreferences.Editor prefsEditor = null;
	/**
	 * Stores the context for the SharedPreferences lookups in encrypt and decrypt;
	 * registerAuthenticator builds a throwaway instance just to reach encrypt.
	 */
	public AuthenticatorKeyHelper(Context context)
	{
		this.context = context;
	}

	
	/**
	 * res/id 안에 있는 정보를 String으로 PARSING 한 후 나머지 FUNCTION을 수행결과
	 * 처럼 getIdResource(context, "finger_status_textview"); 수행한 결과를
	 * Return 함
	 * 
	 * @param mContext Activity의 Context
	 * @param ID_Name res > id 안에 있는 정보를 가리킴
	 * @return id
	 */
	public static int getIdResource(Context mContext, String ID_Name)
	{
		// Builds a "type/name" string such as "id/finger_status_textview", so getResourceId can
		// resolve it without a separate type argument; getIdentifier returns 0 when no such
		// resource exists.
		return getResourceId(mContext, "id/" + ID_Name);
	}

	/**
	 * res/layout 안에 있는 정보를 String으로 PARSING 한 후 나머지 FUNCTION을 수행결과 처럼
	 * getLayoutResource(context, "activity_main"); 수행한 결과를 Return 함
	 * 
	 * @param mContext Activity의 Context
	 * @param resName res > layout 안에 있는 정보를 가리킴
	 * @return layout
	 */
	public static int getLayoutResource(Context mContext, String resName)
	{
		// Same lookup as getIdResource with the "layout/" prefix, e.g. "activity_main" becomes
		// "layout/activity_main".
		return getResourceId(mContext, "layout/" + resName);
	}

	/**
	 * res에 layout이나 id등을 String으로 PARSING하여 결과를 받아옴
	 * 
	 * @param mContext Activity의 Context
	 * @param resName 위치
	 * @return resource id
	 */
	private static int getResourceId(Context mContext, String resName)
	{
		// The type argument is null because the type is already embedded in resName; only
		// resources in the context's own package are searched.
		return mContext.getResources().getIdentifier(resName, null,
				mContext.getPackageName());
	}

	   
	/**
	 * 인증장치 등록 함수
	 * @param context
	 * @return 등록 성공 여부
	 */
	public static boolean registerAuthenticator(Context context)
	{
		// Parses the embedded metadata statement; a null result stops registration before any key
		// generation or database work happens.
		MetadataStatement metadataStatement = MetadataStatementParser
				.parse("ewogICJhYWlkIjogIjAxMDAjMDAxMCIsCiAgImFzc2VydGlvblNjaGVtZSI6ICJV\nQUZWMVRMViIsCiAgImF0dGVzdGF0aW9uUm9vdENlcnRpZmljYXRlcyI6IFsKICAg\nICJNSUlEQXpDQ0FldWdBd0lCQWdJRUJXWHVoakFOQmdrcWhraUc5dzBCQVFzRkFE\nQTRNUXN3Q1FZRFZRUUdFd0pMVWpFTk1Bc0dBMVVFQ2d3RVMwbERRVEVhTUJnR0Ex\nVUVBd3dSUzBsRFFTQkdTVVJQSUZKdmIzUWdRMEV3SUJjTk1UY3dOakk0TURFeU16\nTXhXaGdQTWpBMk56QTJNamd3TVRJek16RmFNRGd4Q3pBSkJnTlZCQVlUQWt0U01R\nMHdDd1lEVlFRS0RBUkxTVU5CTVJvd0dBWURWUVFEREJGTFNVTkJJRVpKUkU4Z1Vt\nOXZkQ0JEUVRDQ0FTSXdEUVlKS29aSWh2Y05BUUVCQlFBRGdnRVBBRENDQVFvQ2dn\nRUJBSjB1ZFhGT1B5blhlZ2ZyMTZLbDlkWDZRZnhUWjBoZzVxN3ptb09yTTNmd0Vq\nRVZIUnJ5a2h0d3ZiZDY5eGM4M3p1UXBPRjZ1WWJhNzR6dHhlTXNUTTdST1VkRVRS\nd3ZnS3U2ZFpSUHRkTG42ZXluZ1BjZ2dFY1o1Tm5lUDE5WXVmdlZuYlpLZGwxS2Mx\nU1QzY3Z4My9ycHEzaUJnNktyYjc3S0ZSdjJ5Qi9PZDlBZFpaa3ovazEyU1pOMC9R\nR3pqT2EyY092MWlYRnBxRHdueXJuL0p5SDcxa0h6aUM0TmxEeTVoankySWdHa3RL\nZHUyc1VEVElON0Y0VzFVVkdBTXI0bnAxZjNUOUNmUVp5S3VBcjFlMTlEWmhLTFM5\nR09qdW5xVnZrbkgrcE01VFoxRWVPM0kyNVZYOXIwQ2Q4WlVwbGpaV2taNnM2UUdn\neDJNRkp1d29zQ0F3RUFBYU1UTUJFd0R3WURWUjBUQVFIL0JBVXdBd0VCL3pBTkJn\na3Foa2lHOXcwQkFRc0ZBQU9DQVFFQVVTQ25jT0N4a0FrREFLbVh2MVlrVWo4bEE0\nL0tvVzVTYi9OYU44dzg3L2ZtSVBkemp3ZVBvdXVwdks2NGRWdCtsa2FWNk8vMHJw\namlMQmYySVRUc3B4L01FRWJqbUJoaGQvaU4wOTNwZ3FXV1V0RHV1UXFNaWVLQmNR\nZ2hubFlwN21aY01FUVZTYS9yeXFRM0VTZ3lhd2tueURjcURDdXhUZWR2QmtiOVA5\nUTNQdFRaZU9DSzZBN3dwYmxGTVIyU2NyZ0JIcU15d1hCRDBnOVN4MTVUczcweGk0\nVmJrekMvQ2Y0dERVcjl6dFYvYllnL0x0VE1wUkNkUVYwVjRQQkVWY2FSekVhbFdW\ndjk2RDdWeW9qdmNVemx6L0xCQUZXN3MwRnhkVTloNDg4MlRCaVNnb2pZMHhCNU9Z\nRkxhYXVCZ3V3Zzg4ZnhGRVJ2ZS9yTmh1clJIUT09IgogIF0sCiAgImF0dGVzdGF0\naW9uVHlwZXMiOiBbCiAgICAxNTg3OSwKICAgIDE1ODgwCiAgXSwKICAiZGVzY3Jp\ncHRpb24iOiAiS0lDQSBBbmRyb2lkIFNXIEF1dGhlbnRpY2F0b3IgZm9yIFJTQVNT\nQV9QU1NfU0hBMjU2X0RFUiIsCiAgImljb24iOiAiZGF0YTppbWFnZS9wbmc7YmFz\nZTY0LGlWQk9SdzBLR2dvQUFBQU5TVWhFVWdBQUFHSUFBQUFVQ0FZQUFBQjIzdWpT\nQUFBQUFYTlNSMElBcnM0YzZRQUFBQVJuUVUxQkFBQ3hqd3Y4WVFVQUFBQUpjRWha\nY3dBQURzUUFBQTdFQVpVckRoc0FBQWJkU1VSQlZGaEgzVmg3VUpSVkZQL3lENTBz\neTVsU1UzdU1NNDB6WlRscDVadktSMm9hYWs3MlZGTEpNU2RIeTNIVVNVdlRmSWVD\nb0tLSTRBTjhvUGhLUmFWRVJNRUNOVVVUV0Irb0F6NXdZWmRkbG4yd3AzUE92Y3Qr\nTEIvc0JxdUp2NW5mOE8zM25YdlB1ZWQzejMyZ3dQOEVaNFVOS29yendIN2pHTmp5\nRXNHYUhRUFdjK3ZjUEI4TnRwd0VzRi8vQXh4RkY4QnBNOG1XanlZZWlCQU9mUTVZ\nTTVlQktYRVFHQ0thUThsOEJZcm5hSEMyaXVyM1A4dS84eFF3aERZQlUwSmZzSnlj\nQTQ2Q0RPbWg0ZU8rQ1VFejJid3JFRW9XaUNSUzhsbUFYNUJ6a1pqY2tzVUtHQ1Bi\nZ0NtK0c1aDNENEd5QTE5QzJhRmdLRHM0R244UEE5UFdBREJHdFlPU3BjS2VpV0pV\nOWlYN01jVjNCMXZ1RHVtNVljTHZRbGovamdURHJ5SkJKWXVRUzVBa0JzNXlTcm9s\nZFJxS2xJSkxrMTIyOEIyT1cxbFFuakVmU2plOExrUkJVYmwvOUVPaWtCOUx5aFJw\nM2JEZ055RXE5TG00YkRRV0NjRVpUR0tVTEhRbFp5bzRIVlpwNlQrVVo0YUFZVmtq\nSVFqNVE3K3VTckZmM2lldEdnYjhJb1JOdHhmME0rVU1wZVFqZWNuQXRkd2I3UG5K\ndURtdnJicFJNNk9ZdEZGN0F3bk5GWWlpdThUWHo4QUpjR3lhdEhqNFVXOGhuQTRi\nbVBkL2dldDZFSlFsalJYRTUzTGNUTDNCYVMvamhQRytvVVZNcmpHc2liU3VIWFR5\nNGpoY01TU05BWFBpWUtnd0ZVcUxoeHYzYmJQMkJiUmMwVEpDeTVnaHBEcHAvUzlk\nMDFaYVA5cGdJVjc5ZGljMCszUWpOQjJ4QVo3NHhFMzYzWFJFTEh3ZGZweU5hMFBN\nNzdrd2JQNFJlSG44ZG1qOVZUeTBHYjJsa3EyQzRxSHg4QmorWnJFNlpBdi9DbUVz\nczhIMnRDc3dQZlpQK0doQk1ydzFaUSswRzdlTlkxR1B5UnNmL3pnV2xMNnJJWGhG\ncXV5NUtqWWV6WVBoQzVPaC9ZUUVhREV5anZOVDJSN3o5ZFJuRytINU1WdWc1L1I5\nTUhOVEpzZmxDMWdJcFhNSUtJT2l0UGwrSkx3VXZJMk5QVkhoZE1La3RlbWc5RnNO\neWpzUm9QU1BCT1dEdFc3Uzc1NHIrTnY0VldsUVpMRElsZ0wrRUdJV0RwYVQxd1A5\ndkx1U2s4aCtCNjV4eDBIUEE1RDlQWWwyT0Q1dTh4NjJwVDU2aE1Ia3FIVFplMVZR\nSG5nODFHWWc5anVJS1BORVBselA1SlA4OVY2Rjl1R1FwYnNyZTZnWlFvaHVZYUFN\naWRZbWR0cCtRdFV6dXE3UUFBTm1KNG5BYVJBZnJuUGJCK0l6QllFQjAreUlQcElq\nVzFWSGZZUklUTCtLaVVmeGFiQTBlUEtyanB1UzNDdWNFL3pZMEdob09TcU9xN08x\naTFncEw0emRDcTlOM0FuOWYwcUNxZXRQd2NHc0c3TDM2bmdSYlhtc2dTb2ZSUEtM\nNzU4WnVWa0k1Qm5IWUl3TjQwZzVYL3RlNVpNUUhTWW1zbkZTMWsxY1hoSkE2WTcy\nTkZDMVV4S0RLcVBMY3VnNmRTOWsrakFMNmlvRUpVeDVlem42eEVHcVkzVXhJQndD\nNXgyR2l6ZUtaWXY2Z1FRVEluZ2ttWDVqdFk4SkU4dFk1KzkzZzlJSEo0YVdHR2gz\nNlBSTnR0T0NkeUZ3c0Mxd05qWEROWkJuR0pXa3B5TXFTNXdONHlLTzR4N2crMFd0\ncmtJOFM3T1B5bDhkZzRzY1I1cTByRCtldzhyaENhWWxBaVk5WU1adjBsS0E5aVZO\nZXhJREo4aWVqSHhwV1JYZWhTRHkybGZEd0RFaGIwemV4WjM5VjlSVkNLNEd6NEc2\nMkhzbHhDYm5Tc3Y2b1dWUW5FaXFsaDhVdkMwdWNWcDRHcGRrM29NODIxQUY0MlRl\nY2VLcXRIVERoNHBZQjA5U05mVERwWWpLVHIwZnVFZ1ZnZCtDOFhSVnBqb1ZlVU9k\naGFncERpSitDOTJUTFMzcmp1YWZieEpydnBZUFhCVWFEVjB2TGJYQlNkZXFXb29i\nOTliTktUcHBLZURUSHRGeGtwanhQK0FKUld5UWVNS2dVbFBidWZZSTNEOTZZYmxt\nNSt1NVRXMXcyaTJnL3hFVFR2K1RXcXhCdkNFYkk1cExhemY2empvZ05tbTFmeGV4\nZXVrWVdSL1FVYjVHRVdqY2VBRHc1VmpLK2ZETUU1SEZDT01qdndzK0NlRjVhbHFR\nY0Zhb1RhSjRPcUlsZzA1TjZLZ1Y3aTA3VGxZdlF6WE11NGRDNmFZM3dSVFgxWU5k\nOEgwbnNLVE5sSlpWd2ZzRXJybWFBNlhZTUZsQnk0OUIxT0ZMc0Qvek9wejQ1eFpr\nNU55RzlFdmFQSlZ6aDBraThrSEVzMCtpbk0wRjk4eFFiblBBWDNsMzRlTDFZazNt\nM3ltRjFBdUYycHM4a2Q1MUNZWDE4bFRwbXhEZmFQK0xlZVgraTZKRFNnZ05YdTJR\nbnVrZGZjTUJ6TjE2UnJieUg1YnVPaWQ4ME5tZUJreExKQWxEdmlscE5LdXBlbW5D\nMEQwbndBdkpodlpEOWZoZFk2RkRTcWNRU00wV3g5QlNpMDM0NjdBWWxLNmhJZ1k2\nektoSnZ0VTU4ZXlUWW4xbEVmY25oTUFmbkRDdDRGQ2tscVBpMmJnbWJENnE0M041\nWlRDZWZkQjdISVRTWVFrTW5udFl0dklmc25SRjhCMWV3anBPU2hRRHBNc1pIYkZy\naXNkbllsdlpCMTNtTWk3ZGtSN2RpTUdEQWYxblF1bURFNEh1VmV5dk5wLzRqV3pr\nRldCSzlDbnVoNFVvTmxuNTluZjJ5cjFxUEgyNWlHL1F2dUp5b1JIT1lCdXR2dWh1\nUVNYN29GQmt0SUN1d0tBWmkzY1c4VDVYb0RmTDNyeURscXRydDB2aDNGV3QvZ1RQ\nWDd2SE5vNEtkVTRCL2dYUTQ4TFBFZ3lzWHdBQUFBQkpSVTVFcmtKZ2dnPT0iLAog\nICJ0Y0Rpc3BsYXlDb250ZW50VHlwZSI6ICJpbWFnZS9wbmciLAogICJ0Y0Rpc3Bs\nYXlQTkdDaGFyYWN0ZXJpc3RpY3MiOiBbCiAgICB7CiAgICAgICJiaXREZXB0aCI6\nIDE2LAogICAgICAiY29sb3JUeXBlIjogMiwKICAgICAgImNvbXByZXNzaW9uIjog\nMCwKICAgICAgImZpbHRlciI6IDAsCiAgICAgICJoZWlnaHQiOiAyNDAsCiAgICAg\nICJpbnRlcmxhY2UiOiAwLAogICAgICAid2lkdGgiOiAzMjAKICAgIH0KICBdLAog\nICJ1cHYiOiBbCiAgICB7CiAgICAgICJtYWpvciI6IDEsCiAgICAgICJtaW5vciI6\nIDAKICAgIH0KICBdLAogICJ1c2VyVmVyaWZpY2F0aW9uRGV0YWlscyI6IFsKICAg\nIFsKICAgICAgewogICAgICAgICJ1c2VyVmVyaWZpY2F0aW9uIjogMgogICAgICB9\nCiAgICBdCiAgXSwKICAiYXR0YWNobWVudEhpbnQiOiAxLAogICJhdXRoZW50aWNh\ndGlvbkFsZ29yaXRobSI6IDQsCiAgImF1dGhlbnRpY2F0b3JWZXJzaW9uIjogMSwK\nICAiaXNTZWNvbmRGYWN0b3JPbmx5IjogZmFsc2UsCiAgImtleVByb3RlY3Rpb24i\nOiAxLAogICJtYXRjaGVyUHJvdGVjdGlvbiI6IDEsCiAgInB1YmxpY0tleUFsZ0Fu\nZEVuY29kaW5nIjogMjU5LAogICJ0Y0Rpc3BsYXkiOiAzCn0=");
		if (metadataStatement == null)
		{
			Logger2.log("ACME_ASM", "메타데이타 파일 읽기가 실패함");
			return false;
		}

		// 2. attestation data를 설정
		byte[][] ucCerts = new byte[1][];
		// Decodes the embedded attestation certificate into a one-element chain; Base64.DEFAULT
		// tolerates the embedded line breaks.
		ucCerts[0] = Base64.decode("MIIC5jCCAc6gAwIBAgIEJM1B0jANBgkqhkiG9w0BAQsFADA4MQswCQYDVQQGEwJL\nUjENMAsGA1UECgwES0lDQTEaMBgGA1UEAwwRS0lDQSBGSURPIFJvb3QgQ0EwIBcN\nMTcwNjI4MDEyODA1WhgPMjA2NzA2MjgwMTI4MDVaMDAxCzAJBgNVBAYTAktSMQ0w\nCwYDVQQKDARLSUNBMRIwEAYDVQQDDAkwMTAwIzAwMTAwggEiMA0GCSqGSIb3DQEB\nAQUAA4IBDwAwggEKAoIBAQCnQU3XmqHs8sMCkuMBuvjNL2dx+iHUpbvut5L3QwNa\ndMBW7sLIJQ1p5GQBOxoSYKhKzxwhMr0FtWQI7DevOFY3fMI367W4A+ZRK80JQYPJ\n3Z8CtYsjBYs34KzshcXS+FnltmHOEzoNi+Za3nQQRvltdoWwQV3tRSFhyi9d87zE\nh2bWR5COPgbQDb6h74MXDP+XaiKG2vwFdtUuHQZv/D6VkJNcs/NgrVBK7DdeOIiI\nTvG+Ztcmxjyj0OakLv8rK5wtK6Um1gbOWpC2XQvAQHhNNC+sbjRhK84rNBdLWefE\nI76lgPH2f/ULMy6SOF/LSsmoz3ryFLgWAv/OiTAMPzMxAgMBAAEwDQYJKoZIhvcN\nAQELBQADggEBAHE8n3j6WxAfYz9sr6ZZ63Ntxg0eaklZTYtZiddA8z9bHK5HVyot\nrRL8FAkkRYh5EDOc/wz3FjwjyN6EmqOS2meLwLQzpM4zHUO+DxDNFcnfzvabWQ1H\n7jC82thSpSW2PiwePRzB8hbDiZqE9nyQHLgXRzsGkP6KYARjFUmog1htWK4F87te\noMFcKjOUhIXLgHkiwflleiUmTXPC9l1rlHlyEHoo875m8SXgDf9rfi1mgLVheuTS\n6e8KCBtuphWDEbXcBjK7h7ZxLpwybAH57pu77HVZTslz/SxnV9K08DoEDBx89yrM\nyLE+9h2O9gORA1EfT4GzMnAYpyr5kYD9ROo=",
				Base64.DEFAULT);

		if(ucCerts[0] == null){
			return false;
		}

		// 3. Attestation Privatekey를 설정
		byte[] privateKey = null;

		// The attestation private key bytes come from the literal's encoding in the platform
		// default charset.
		privateKey = "FIDO_AttestPrivateKey_0100#0010".getBytes();
		if (privateKey == null){
			return false;
		}

		byte[] wrapKey = null;

		// 기기에 등록할 WrapKey 생성
		try {
			// Failure here returns false before any keystore or database change, so nothing needs
			// to be undone.
			wrapKey = CryptoHelper.generateWrapKey();
			Logger2.log("ACME_ASM", "FIDO Wrapkey lenth: " + wrapKey.length);
		} catch (AuthException e) {
			e.printStackTrace();
			return false;
		}
		
		//6.0이상 기기 EncKey 저장
		if(isKeyChainSupported()){
			try{
				// Encryption runs only when both isKeyChainSupported and isAndroid6OrLater pass;
				// otherwise the wrap key is stored exactly as generated. KeyGenParameterSpec used
				// by generateAesKey needs API 23.
				if(isAndroid6OrLater()){
					try{
						AuthenticatorKeyHelper authKeyHelper = new AuthenticatorKeyHelper(context);
						AsmLogger.log("AndroidKeystore", "=====================[UPPER]암호화 시작==========================");
						// generateAesKey removes any existing entry under this alias first, so
						// registering again replaces the key and makes earlier ciphertext
						// undecryptable.
						SecretKey secretKey = generateAesKey("0100#0010");
						
						// The ciphertext replaces the plain wrap key, so the database receives
						// only the encrypted form. The alias doubles as the SharedPreferences name
						// holding the IV, so decrypt must be called with the same string.
						wrapKey = authKeyHelper.encrypt(secretKey, wrapKey, "0100#0010");
						AsmLogger.log("AndroidKeystore", "=====================[UPPER]암호화 끝==========================");
					}catch(Exception e){
						e.printStackTrace();
						// Any failure is converted to AuthException and caught by the outer
						// handler, which returns false before the databases are touched.
						throw new AuthException(e.getMessage());
					}
				}
			}catch(AuthException e){
				e.printStackTrace();
				return false;
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}

		AuthDBHelper authDB = AuthDBHelper.getInstance(context);
		ASMDBHelper asmDB = ASMDBHelper.getInstance(context);
		
		// 인증장치 정보 저장
		int registForAuthenticator = 0;
		// Read before the transactions start and used later to link the auth record; the byte cast
		// there keeps only the low 8 bits, so 300 would become 44.
		short authIndex = asmDB.getAuthIndex();
		
		// From here on every exit path ends both transactions; success is marked only at the end,
		// after all writes returned true.
		authDB.beginTransaction();
		asmDB.beginTransaction();

		// The numeric arguments are passed as given; the boolean result becomes 1 or 0 to pick the
		// branch below.
		registForAuthenticator = AuthDBHelper.getInstance(context)
				.insertAuthenticatorInfo(metadataStatement, privateKey, ucCerts,
						wrapKey, (short) 64, (byte) 10,
						(short) 2) ? 1 : 0;
		
		if (registForAuthenticator == 1) {
			// Builds the ASM record by combining metadata statement fields with fixed values such
			// as the assertion scheme, user verification and the title and description strings.
			Authenticator rec = new Authenticator();
			rec.setAaid(metadataStatement.getAaid());
			Version ver = new Version(1, 0);
			Version[] versions = new Version[1];
			versions[0] = ver;
			Gson gson = new Gson();
			// Serialized as a JSON array holding a single version object for 1.0.
			rec.setAsmVersions(gson.toJson(versions));
			rec.setUserEnrolled(true);
			rec.setHasSettings(false);
			rec.setAssertionScheme("UAFV1TLV");
			rec.setAuthenticationAlg(metadataStatement.getAuthenticationAlgorithm());
			// The metadata attestation types are stored as JSON in the authenticator types field.
			rec.setAuthenticatorTypes(gson.toJson(metadataStatement.getAttestationTypes()));
			rec.setUserVerification(2); 
			rec.setKeyProtection(metadataStatement.getKeyProtection());
			rec.setMatcherProtection(metadataStatement.getMatcherProtection());
			rec.setAttachmentHint(metadataStatement.getAttachmentHint());
			rec.setSecondFactorOnly(false);
			rec.setRoamingAuthenticator(false);
			rec.setTcDisplay(metadataStatement.getTcDisplay());
			rec.setContentType(metadataStatement.getTcDisplayContentType());
			rec.setTcPngs(gson.toJson(metadataStatement.getTcDisplayPNGCharacteristics()));
			rec.setTitle("Acme Finger Authenticator");
			rec.setDescription("Acme Finger Authenticator for RSASSA_PSS_SHA256_DER");
			rec.setIcon(metadataStatement.getIcon());
			
			int result = 0;
			ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);
			// Read again inside the transaction; after the insert the stored next index becomes
			// index+1, e.g. 3 gives this record 3 and leaves 4 for the next one.
			short index = asmDBHelper.getAuthIndex();
			rec.setAuthenticatorIndex(index);
			
			// The && short-circuits, so if the insert fails the index counter is not advanced and
			// the method returns false.
			result = (asmDBHelper.insertASMAuthenticator(rec) && asmDBHelper.updateNextAuthIndex((short)(index+1)) == true ? 1 : 0);
			
			if(result != 1){
				authDB.endTransaction();
				asmDB.endTransaction();
				return false;
			}
			
			String entryAaid = metadataStatement.getAaid();
			// Links the auth database entry, found by the AAID bytes, to the index read before the
			// transactions began.
			if (!authDB.updateAuthenticatorIndex(entryAaid.getBytes(), (byte)authIndex)) {
				authDB.endTransaction();
				asmDB.endTransaction();
				return false;
			}
			
		} else {
			authDB.endTransaction();
			asmDB.endTransaction();
			return false;
		}
		
		// Both transactions are marked successful only here, after every insert and update
		// succeeded; endTransaction then completes them.
		authDB.setTransactionSuccessful();
		asmDB.setTransactionSuccessful();
		
		authDB.endTransaction();
		asmDB.endTransaction();

		return true;
	}
	   
	/**
	 * 인증장치 해제 함수
	 * @param context
	 * @return 해제 성공 여부
	 */
	public static boolean unregisterAuthenticator(Context context){
		AuthDBHelper authDB = AuthDBHelper.getInstance(context);
		ASMDBHelper asmDB = ASMDBHelper.getInstance(context);
		
		authDB.beginTransaction();
		asmDB.beginTransaction();
		
		// The same literal is used as the AAID at registration and as the keystore and
		// SharedPreferences alias, so all three deletions target the same authenticator.
		byte bAaid[] = "0100#0010".getBytes();
		
		int result = 0;
		
		//AuthDB에서 삭제
		result = (AuthDBHelper.getInstance(context).deleteAuthenticator(bAaid) == true ? 1 : 0);
		// If the auth database delete fails, the ASM delete is not attempted and both transactions
		// end without being marked successful.
		if(result != 1){
			Logger2.log("ACME_ASM", "인증장치 DB 삭제가 실패함");
			authDB.endTransaction();
			asmDB.endTransaction();
			return false;
		}
			
		//ASMDB에서 삭제
		result = (ASMDBHelper.getInstance(context).deleteAuthenticator("0100#0010") == true ? 1 : 0);
		// A failed ASM delete ends both transactions unmarked, so the auth database delete above
		// is not committed either.
		if(result != 1){
			Logger2.log("ACME_ASM", "ASM 인증장치 DB 삭제가 실패함");
			authDB.endTransaction();
			asmDB.endTransaction();
			return false;
		}
		
		// Both deletions succeeded, so both transactions are marked successful before ending.
		authDB.setTransactionSuccessful();
		asmDB.setTransactionSuccessful();
		
		authDB.endTransaction();
		asmDB.endTransaction();
		
		//6.0이상 기기 키 삭제
		if(isKeyChainSupported()){
			// The keystore entry is removed only after the database commit; a failure here is only
			// printed and the method still returns true.
			try {
				deleteAuthKeyPair("0100#0010");
			} catch (AuthException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	   
	/**
	 * Parses the major number from the release string: "6.0.1" gives "6" and returns true, "10"
	 * has no dot and parses to 10, and a non-numeric value such as "P" throws and returns false.
	 */
	public static boolean isAndroid6OrLater() {
		String version = Build.VERSION.RELEASE;
		try {
			if (version.indexOf('.') != -1) {
				if (Integer.parseInt(version.substring(0,
						version.indexOf('.'))) >= 6)
					return true;
			} else {
				if (Integer.parseInt(version) >= 6)
					return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static boolean isKeyChainSupported() {

		// Returns false below API 18, where the AndroidKeyStore provider does not exist.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return false; // AndroidKeyStore exists from API 18
		}

		// True only when RSA is supported and bound to secure hardware; either check failing
		// returns false.
		if (KeyChain.isKeyAlgorithmSupported("RSA")
				&& KeyChain.isBoundKeyAlgorithm("RSA")) {
			return true;
		} else {
			return false;
		}

	}
	   
	/**
	 * 호출한 앱의 서명 인증서 SHA1 해시
	 * @param activity
	 * @return 해시, 구하지 못하면 null
	 */
	public static byte [] getCallingAppCertHash(Activity activity)
	{
		// Stays true if the calling package lookup throws; control then falls through to the path
		// that hashes the calling package by name.
		boolean isLegacyDeviceCheck = true;
		int uid = 0;
		try {
			uid = activity.getPackageManager().getApplicationInfo(activity.getCallingPackage(), PackageManager.GET_META_DATA).uid;
			isLegacyDeviceCheck = false;
		} catch (PackageManager.NameNotFoundException e1) {
			uid = 0;
		} 
		
		// 호출 앱의 UID를 구한 경우 UID의 첫 패키지 서명으로 해시를 구함
		if(!isLegacyDeviceCheck)
		{
			// When several packages share the UID, only the first one returned is hashed.
			String [] pkgArr = activity.getPackageManager().getPackagesForUid(uid);
			if (pkgArr == null) {
				return null;
			}
			
			try {
				PackageInfo info = activity.getPackageManager().getPackageInfo(pkgArr[0], PackageManager.GET_SIGNATURES);
				// Only the first signature is used, even if the package has more than one.
				byte[] cert = info.signatures[0].toByteArray();
				
				InputStream input = new ByteArrayInputStream(cert);
				X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(input);
				// SHA-1 over the DER-encoded certificate gives a 20-byte hash; any exception below
				// ends in a null return.
				byte[] publicKey = MessageDigest.getInstance("SHA1").digest(c.getEncoded());
				return publicKey;
			} catch (Exception e) {
				e.printStackTrace();
			} 
			return null;
		}
		
		// Reached only when the UID lookup threw; the hashing steps below match the UID path.
		String pkgName = activity.getCallingPackage();
		if (pkgName == null) {
			return null;
		}
		
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			byte[] cert = info.signatures[0].toByteArray();
			
			InputStream input = new ByteArrayInputStream(cert);
			X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(input);
			byte[] publicKey = MessageDigest.getInstance("SHA1").digest(c.getEncoded());
			return publicKey;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	   
	//Argument hash 해시
	public static byte[] hashMergedWithSha256(byte[] mergedArg, byte[] cfdHash, byte[] callingAppCertHash, byte[] channelBinding ){
		byte[] hashForVerify = null;
		// Concatenates the four arrays in this order before hashing with SHA-256; a verifier must
		// merge the same inputs in the same order to get the same hash.
		byte[] mergedHash = ByteHelper.mergeMultipleByteArray(mergedArg, cfdHash, callingAppCertHash, channelBinding);
		 
		try {
			hashForVerify = CryptoHelper.hashWithSHA256(mergedHash);
		} catch (AuthException e1) {
			e1.printStackTrace();
		}
		
		// Null when hashing threw AuthException, so callers must handle a null hash.
		return hashForVerify;
	}
	
	/**
	 * Android KeyStore내에 jeystore에 AuthKeyPair가 있는지 확인하는 함수
	 * 
	 * @param keyAlias AuthKeyPair가 저장된 alias
	 * @return AuthKeyPair 유/무
	 */
	public static boolean hasAuthKeyPair(String keyAlias) throws AuthException {

		try {
			// AndroidKeyStore has to be loaded with load(null) before any alias query.
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");

			keyStore.load(null);

			// Any exception returns false instead of propagating, so a failed lookup looks the
			// same as an absent alias.
			return keyStore.containsAlias(keyAlias);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Android KeyStore에 저장된 AuthKeyPair를 삭제하는 함수
	 * 
	 * @param keyAlias
	 */
	public static void deleteAuthKeyPair(String keyAlias) throws AuthException {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);

			// Any failure, including provider errors, is rethrown as AuthException with a fixed
			// message.
			keyStore.deleteEntry(keyAlias);

		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException(
					"Android KeyStore에서 AuthKeyPair를 삭제하는데 실패함");
		}
	}

	/**
	 * 암호화에 사용하는 AES 키 생성 AndroidKeyStore Provider 사용
	 * @param keyAlias 키를 저장할 alias (같은 alias의 기존 키는 삭제됨)
	 * @return SecretKey
	 * @throws Exception
	 */
	public static SecretKey generateAesKey(String keyAlias) throws Exception {
		// Removing the old entry first means the alias always points at the newly generated key.
		if (hasAuthKeyPair(keyAlias)) {
			deleteAuthKeyPair(keyAlias);
		}

		KeyGenerator keyGenerator = KeyGenerator.getInstance(
				KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
		// Creates a 256-bit AES key for encryption and decryption with CBC and PKCS7, matching the
		// transformation that encrypt and decrypt build. Randomized encryption is the builder
		// default, so the provider chooses the IV.
		KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
				keyAlias, KeyProperties.PURPOSE_ENCRYPT
						| KeyProperties.PURPOSE_DECRYPT).setKeySize(256)
				.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
				.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);

		keyGenerator.init(builder.build());

		return keyGenerator.generateKey();
	}
	
	
	/**
	 * Returns the AES key stored under the alias; a failed getKey or cast is printed and yields
	 * null, while load failures propagate.
	 */
	public static SecretKey loadAesKey(String keyAlias) throws Exception{
	
		SecretKey secretKey = null;
		
		KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
		keyStore.load(null);

		keyStore.getEntry(keyAlias, null);
		try {
			secretKey = (SecretKey)keyStore.getKey(keyAlias, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    return secretKey;
	}
	
	/** 
	 * AndroidKeyStore encrypt function
	 * @param aliasKey 암호화에 사용할 키
	 * @param data
	 * @param strPreferencesName IV를 저장할 SharedPreferences 이름
	 * @return encData
	 * @throws Exception
	 */
	public byte[] encrypt(SecretKey aliasKey, byte[] data, String strPreferencesName) throws Exception {
		byte[] encData = null;
		byte[] ivBytes = null;

		AsmLogger.log("AndroidKeyStore",
				"=====================실제 암호화 데이터==========================");

		AsmLogger.log("AndroidKeyStore",
				"=====================암호화 Enc Cipher Start==========================");
		// 대칭키 암호화를 위한 Cipher 생성
		Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
				+ "/" + KeyProperties.BLOCK_MODE_CBC + "/"
				+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
		AsmLogger.log("AndroidKeyStore",
				"=====================암호화 Enc Cipher End==========================");

		AsmLogger.log("AndroidKeyStore",
				"=====================암호화 Enc init Start==========================");

		// init
		cipher.init(Cipher.ENCRYPT_MODE, aliasKey);

		AsmLogger.log("AndroidKeyStore",
				"=====================암호화 Enc init End==========================");

		AsmLogger.log("AndroidKeyStore",
				"=====================암호화 Enc dofinal Start==========================");

		// The output length is the input rounded up to the next 16-byte block, e.g. 32 bytes in
		// gives 48 bytes out because PKCS7 adds a full block.
		encData = cipher.doFinal(data);

		AsmLogger.log("AndroidKeyStore",
				"=====================암호화 Enc dofinal End==========================");

		// Returns the 16-byte IV chosen during init; without it the ciphertext cannot be
		// decrypted.
		ivBytes = cipher.getIV();

		// Both the file name and the key come from strPreferencesName, e.g. "0100#0010" uses file
		// "0100#0010" and key "0100#0010_IV". Each call overwrites the stored IV, so only the
		// latest ciphertext under that name stays decryptable.
		sharedPrefs = context.getSharedPreferences(strPreferencesName,
				Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();

		prefsEditor.putString(strPreferencesName + "_IV", Base64URLHelper
				.encodeToString(ivBytes));
		// commit writes synchronously, so the IV is persisted before the ciphertext is returned to
		// the caller.
		prefsEditor.commit();
		AsmLogger.log("AndroidKeyStore",
				"=====================암호화 IV값==========================");

		AsmLogger.log("AndroidKeyStore",
				"=====================실제 암호화 IV값==========================");

		return encData;
	}

	/**
	 * AndroidKeyStore decrypt function
	 * 
	 * @param aliasKey 복호화에 사용할 키
	 * @param data
	 * @param strPreferencesName IV가 저장된 SharedPreferences 이름
	 * @return decData
	 * @throws Exception
	 */
	public byte[] decrypt(SecretKey aliasKey, byte[] data,
			String strPreferencesName) throws Exception {
		byte[] encData = null;
		byte[] ivBytes = null;
		try {
			AsmLogger.log("AndroidKeyStore",
					"=====================Dec IV값==========================");

			AsmLogger.log("AndroidKeyStore", "=====Cipher Init Start");
			// 대칭키 암호화를 위한 Cipher 생성
			Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
					+ "/" + KeyProperties.BLOCK_MODE_CBC + "/"
					+ KeyProperties.ENCRYPTION_PADDING_PKCS7);
			AsmLogger.log("AndroidKeyStore", "=====Cipher Init End");

			AsmLogger.log("AndroidKeyStore", "=====Cipher IV Start");
			sharedPrefs = context.getSharedPreferences(strPreferencesName,
					Context.MODE_PRIVATE);

			// Null when no IV was ever saved under this name; the decode or IvParameterSpec step
			// then fails and lands in the catch below.
			String str = sharedPrefs.getString(strPreferencesName + "_IV",
					null);

			ivBytes = Base64URLHelper.decode(str);

			AsmLogger.log("AndroidKeyStore",
					"=====================복호화 IV값==========================");

			// The IV must be the one encrypt saved for this same ciphertext; a different IV
			// corrupts the first decrypted block.
			IvParameterSpec ivPS = new IvParameterSpec(ivBytes);
			AsmLogger.log("AndroidKeyStore", "=====Cipher IV End");

			AsmLogger
					.log("AndroidKeyStore", "=====Cipher Decrypt init Start");
			// init
			cipher.init(Cipher.DECRYPT_MODE, aliasKey, ivPS);
			AsmLogger.log("AndroidKeyStore", "=====Cipher Decrypt init End");

			AsmLogger.log("AndroidKeyStore",
					"=====Cipher Decrypt doFinal Start");
			// doFinal strips the PKCS7 padding; a wrong key or ciphertext usually fails the
			// padding check and is reported as the generic exception below.
			encData = cipher.doFinal(data);
			AsmLogger.log("AndroidKeyStore", "=====Cipher Decrypt doFinal End");

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, whether a missing IV, a key problem or a padding error, is rethrown
			// as one generic message and the original cause is not attached.
			throw new Exception("전달된 Key Data를 복호화하는데 실패함");
		}

		return encData;
	}
	
}
