/*
 * Computes message digests with java.security.MessageDigest and renders them as hex. Files are
 * streamed through a fixed buffer, uri content is digested in one pass from a byte array, and both
 * paths share toHex.
 */
package cn.telnolin.framework.utilities;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of files and content.
 */
public final class SecurityUtil {

	private static final int READ_BUFFER_SIZE = 8192;

	private SecurityUtil() {
	}

	/**
	 * MD5 of the file as upper-case hex; the upgrade check compares it with the upper-cased verify code.
	 */
	public static final String sumFileByMD5(String filePath) throws NoSuchAlgorithmException, IOException {
		ExceptionUtil.assertArgumentNotNull(filePath, "filePath");
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream is = new FileInputStream(filePath);
		try {
			byte[] buffer = new byte[READ_BUFFER_SIZE];
			int read;
			// Only the bytes actually read are fed in; read returns -1 at end of file.
			while ((read = is.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
		} finally {
			is.close();
		}
		return toHex(digest.digest()).toUpperCase();
	}

	/**
	 * SHA-1 of the content at uri as lower-case hex, or null when the content cannot be read.
	 */
	public static final String sumUriBySHA1(Context ctx, Uri uri) throws NoSuchAlgorithmException {
		byte[] content = FileSystemUtil.extractFileFromUri(ctx, uri);
		String ret = null;
		if (content != null) {
			ret = toHex(MessageDigest.getInstance("SHA-1").digest(content));
		}
		return ret;
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Writes two digits per byte, high nibble first. Masking with 0xF drops sign
			// extension, so (byte) 0xF0 gives f then 0. forDigit yields lower case, hence the
			// upper-casing for MD5.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
