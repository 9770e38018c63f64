/*
 * Thin wrappers over the basic java.util.Base64 encoder and decoder; the decoder rejects line
 * breaks and URL-safe characters, and IabHelper catches that as IllegalArgumentException.
 */
package com.zalnodor.warawara.billing;

/**
 * Base64 of the Play Store's public keys and signatures, and of the key hash that Facebook asks for.
 */
public class Base64 {
	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	/** Throws IllegalArgumentException for text that is not Base64. */
	public static byte[] decode(String source) {
		return java.util.Base64.getDecoder().decode(source);
	}
}
