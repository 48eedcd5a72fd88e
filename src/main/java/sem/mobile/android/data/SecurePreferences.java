/*
 * Wraps a private SharedPreferences file so every stored value is AES encrypted. All getters and
 * putters go through getString and putString. The key name passes through toKey, and the value
 * passes through encrypt on the way in and decrypt on the way out. Ints and booleans are stored as
 * their text form, and a value that is absent or cannot be decrypted yields the caller's default.
 */
package sem.mobile.android.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences privadas cuyos valores (y claves, si encryptKeys) se guardan cifrados con AES,
 * usando como clave el SHA-256 de secureKey.
 */
public class SecurePreferences {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	private SharedPreferences preferences;
	private SecretKeySpec key;
	private boolean encryptKeys;

	public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) {
		this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		this.encryptKeys = encryptKeys;
		try {
			// SHA-256 turns a secureKey of any length into 32 bytes, an AES-256 key; secureKey
			// must not be null.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(secureKey.getBytes(StandardCharsets.UTF_8));
			this.key = new SecretKeySpec(hash, "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getString(String key, String defValue) {
		// Missing entries and undecryptable ones both become null here, so both return defValue.
		String value = decrypt(preferences.getString(toKey(key), null));
		return value != null ? value : defValue;
	}

	public void putString(String key, String value) {
		// commit writes synchronously; the value must not be null, since cifrar reads its bytes.
		preferences.edit().putString(toKey(key), encrypt(value)).commit();
	}

	public int getInt(String key, int defValue) {
		String value = getString(key, null);
		// A stored text that is not an integer makes parseInt throw NumberFormatException rather
		// than return defValue.
		return value != null ? Integer.parseInt(value) : defValue;
	}

	public void putInt(String key, int value) {
		putString(key, String.valueOf(value));
	}

	public boolean getBoolean(String key, boolean defValue) {
		String value = getString(key, null);
		// Any text other than "true", ignoring case, reads as false.
		return value != null ? Boolean.parseBoolean(value) : defValue;
	}

	public void putBoolean(String key, boolean value) {
		putString(key, String.valueOf(value));
	}

	public void clear() {
		// Removes every entry in the file, encrypted or not.
		preferences.edit().clear().commit();
	}

	// La clave se cifra siempre igual (IV fijo) para poder buscarla; los valores llevan IV aleatorio
	// guardado delante del texto cifrado
	private String toKey(String key) {
		return encryptKeys ? Base64.encodeToString(cifrar(key, new byte[IV_LENGTH]), Base64.NO_WRAP) : key;
	}

	private String encrypt(String value) {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		byte[] cifrado = cifrar(value, iv);
		// Stored layout: 16 IV bytes, then the ciphertext, in Base64 without line breaks. Example:
		// a 5-byte value pads to one 16-byte block, giving 32 bytes and 44 Base64 characters.
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + cifrado.length);
		System.arraycopy(cifrado, 0, out, IV_LENGTH, cifrado.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	private byte[] cifrar(String value, byte[] iv) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			return cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
		} catch (GeneralSecurityException e) {
			// Security exceptions are wrapped as IllegalStateException, so callers see no checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Devuelve null si no hay valor o si no se puede descifrar con esta clave.
	 */
	private String decrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			// The first 16 decoded bytes are the IV and the rest is decrypted; bad Base64, fewer
			// than 16 bytes or a failed decryption all end in null.
			byte[] in = Base64.decode(value, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, IV_LENGTH));
			return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}
}
