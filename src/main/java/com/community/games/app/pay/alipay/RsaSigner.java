/*
 * Signs text with SHA1withRSA using a Base64 PKCS#8 private key, and returns the signature in
 * Base64.
 */
package com.community.games.app.pay.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

	public static String sign(String content, String privateKey){
		String charset = "UTF-8";
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance("RSA");
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);
			java.security.Signature signature = java.security.Signature.getInstance("SHA1WithRSA");
			signature.initSign(priKey);
			// The content is signed as its UTF-8 bytes.
			signature.update(content.getBytes(charset));
			byte[] signed = signature.sign();
			return Base64Codec.encode(signed);
		} 
		catch (Exception e) 
		{
			// Any failure, such as a key that does not decode, an invalid key spec or an unknown
			// algorithm, is printed and turns into a null return.
			e.printStackTrace();
		}
		return null;
	}
	
}
