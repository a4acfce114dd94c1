/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters.
 */
package cn.melvirio.simpleshopping.utils;

import java.security.MessageDigest;

public class MD5 {
	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制
	 */
	public static String GetMD5Code(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// High nibble then low nibble, so each byte gives exactly two digits and 0x0a
				// stays 0a.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
