/*
 * Stores registration data by serializing an ordered array of objects into one file and reading
 * back the object at a 1-based position. It also encrypts strings with DES under a caller-supplied
 * key into Base64.
 */
package com.talvirio.reg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/*
 * 注册文件读写与 DES 加密 tool
 */
public class Crypt {

	// 按顺序序列化写入文件, 覆盖原文件
	public void doObjToFile(String file, Object[] objs) throws Exception {
		try (ObjectOutputStream out = new ObjectOutputStream(
				new FileOutputStream(file))) {
			for (Object obj : objs) {
				out.writeObject(obj);
			}
		}
	}

	// 文件中第 i 个对象 (从 1 开始), 文件不存在返回 null
	public Object getObjFromFile(String file, int i) throws Exception {
		if (!new File(file).exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(
				new FileInputStream(file))) {
			Object obj = null;
			// Each call reopens the file and reads up to position i. For i = 2 the loop reads
			// twice and returns the second object; i of 0 or less returns null, and i past the end
			// makes readObject throw.
			for (int j = 0; j < i; j++) {
				obj = in.readObject();
			}
			return obj;
		}
	}

	// DES 加密, 返回 Base64 字符串
	public String encryptToDES(SecretKey key, String str) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(
				cipher.doFinal(str.getBytes("UTF-8")));
	}

}
