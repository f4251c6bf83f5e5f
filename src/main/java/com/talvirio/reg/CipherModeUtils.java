/*
 * Encrypts short strings such as dates with AES in CBC mode with PKCS5 padding, always under the
 * fixed key and IV below, and carries the ciphertext as standard Base64; both directions build
 * their cipher through one factory so the settings match.
 */
package com.talvirio.reg;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * 日期加解密 tool: AES/CBC, 固定密钥和 IV, Base64 不含 "|"
 */
public class CipherModeUtils {

	/**
	 * Each string is sixteen ASCII bytes, which gives an AES-128 key and an IV of exactly one AES
	 * block.
	 */
	private static final byte[] KEY = "talvirio.reg.key".getBytes();
	private static final byte[] IV = "talvirio.reg.ivs".getBytes();

	public static String encryptStr(String str) throws Exception {
		return Base64.getEncoder().encodeToString(
				cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes("UTF-8")));
	}

	// 非 encryptStr 生成的字符串抛出异常
	public static String decryptStr(String str) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(
				Base64.getDecoder().decode(str)), "UTF-8");
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"),
				new IvParameterSpec(IV));
		return cipher;
	}

}
