/*
 * Turns a user's mobile, password and ID into the hex token sent to the interface.
 */
package com.dalrarix.microteashop.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 接口的访问令牌。
 */
public class Code {

	/**
	 * access_token = SHA-256("mobile:password:userid")，小写十六进制；服务端用保存的手机号和密码重新计算。
	 */
	public static String accessToken(String mobile, String password, String userid) {
		String text = mobile + ":" + password + ":" + userid;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte becomes two hex digits, high nibble first, and the mask keeps negative
				// bytes in 0..15. Byte 0xA3 gives "a3", and a 32-byte digest gives 64 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
