/*
 * Signs text with an RSA private key that is loaded once from a PKCS#8 PEM stream. init must run
 * before sign. init drops the armor lines, joins the Base64 body, decodes it and stores the key in
 * a static field. sign then signs the UTF-8 bytes of the text with SHA1withRSA and returns the
 * signature as a single line of Base64.
 */
package com.dortetor.demo.rsa;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** 商户私钥签名（PKCS#8 PEM，SHA1withRSA，Base64 结果） */
public class RSATool {

	/**
	 * Shared by every caller: init sets it and sign reads it.
	 */
	private static PrivateKey privateKey;

	public static void init(InputStream pemPrivateKey) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(pemPrivateKey, StandardCharsets.US_ASCII));
		StringBuilder body = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			// Every line that starts with five dashes is skipped, such as the BEGIN and END
			// markers. Every other line is trimmed and joined as Base64 body.
			if (!line.startsWith("-----")) {
				body.append(line.trim());
			}
		}
		reader.close();
		try {
			// Algorithm and key-spec failures are rethrown as IOException, so callers of init
			// handle only one exception type.
			privateKey = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(body.toString(), Base64.DEFAULT)));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public static String sign(String src) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(privateKey);
			signature.update(src.getBytes(StandardCharsets.UTF_8));
			// NO_WRAP keeps the result on one line with no trailing newline.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}
}
