package brasaria.tools.android.secret;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the billing wire, carried as Base64 text.
 */
public class DK_CreateSecret {

	public static String EncryptByDESFromStringKey(String data, String key) throws Exception {
		byte[] out = getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(out);
	}

	public static String DecryptByDESFromStringKey(String data, String key) throws Exception {
		byte[] out = getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data.trim()));
		return new String(out, "UTF-8");
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
		return cipher;
	}
}
