/*
 * Wraps AES/CBC/PKCS5Padding for both directions. decrypt builds its key from the app's package
 * name and returns the plaintext as UTF-8 text. encrypt takes a caller-supplied IV and key and
 * returns the ciphertext as lowercase hex. The two methods share no state.
 */
package jp.co.velmetia.android.melo.plus.util;

import android.content.Context;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import jp.co.velmetia.android.common.util.AppLog;

public final class CryptUtils {
	public static String decrypt(final Context context, final byte[] encrypted) {
		// Stays null when any step throws, because every exception is logged and swallowed, so
		// callers must handle a null result.
		String decrypted = null;
		try {
			byte[] ivArr = "0000000000000000".getBytes("UTF-8");

			// パッケージ名の末尾16文字を逆順にしたものを鍵とする
			String keyString = context.getPackageName();
			// Names shorter than 16 characters get a 16-character prefix, so 16 characters can
			// always be taken from the end. Example: a 10-character name becomes 26 characters,
			// and the loop reads indices 25 down to 10.
			if (keyString.length() < 16) {
				keyString = "1234567890123456" + keyString;
			}
			char[] keyChars = new char[16];
			for (int i = 0; i < 16; ++i) {
				keyChars[i] = keyString.charAt(keyString.length() - 1 - i);
			}
			String reversedKey = new String(keyChars);
			// The key is 16 bytes, and so a 128-bit AES key, only when those characters are
			// single-byte in UTF-8.
			byte[] keyArr = reversedKey.getBytes("UTF-8");
			SecretKeySpec key = new SecretKeySpec(keyArr, "AES");
			IvParameterSpec ivParam = new IvParameterSpec(ivArr);

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, ivParam);
			byte[] depth1 = cipher.doFinal(encrypted);
			decrypted = new String(depth1, "UTF-8");
		} catch (Exception e) {
			AppLog.logError(context, "CryptUtils", "Exception when des", e);
		}

		return decrypted;
	}

	private static String toHex(final byte[] bytes) {
		final StringBuffer buffer = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; ++i) {
			// Masking with 0xFF maps the signed byte to 0–255. Values below 16 get a leading zero
			// so each byte yields exactly two digits; for example, 0x0A becomes 0a.
			final int v = bytes[i] & 0xFF;
			if (v < 16) {
				buffer.append("0");
			}
			buffer.append(Integer.toHexString(v));
		}
		return buffer.toString();
	}

	public static String encrypt(final byte[] encrypt_iv, final byte[] encrypt_key, final byte[] data) throws
			InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException,
			NoSuchPaddingException {
		final long total_start = System.currentTimeMillis();

		final IvParameterSpec ivSpec = new IvParameterSpec(encrypt_iv);
		final SecretKeySpec skeySpec = new SecretKeySpec(encrypt_key, "AES");
		final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
		final byte[] encrypted = cipher.doFinal(data);

		final long total_end = System.currentTimeMillis();
		Log.v("CryptUtils","total time = " + (total_end-total_start) + "s");

		String data_str = toHex(encrypted);

		return data_str;
	}

}
