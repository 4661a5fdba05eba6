/*
 * Decrypts a Base64 string with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of
 * passKey as the key and a fixed initialisation vector. The plaintext is read as UTF-8. When it
 * contains "encoding" past position 0, everything before that word is replaced with an XML
 * declaration opening. Padding and key failures are rethrown as IOException, and the other checked
 * crypto exceptions pass through unchanged.
 */
package tallenix.tradepubs.template.security;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {

    /**
     * The key's UTF-8 byte length must be 16, 24 or 32, or init throws InvalidKeyException, which
     * is reported as IOException.
     */
    public String passKey = "PLACEHOLDER_KEY_";

    public AESEncryption()
    {

    }

    public String decrypt(String in) throws NoSuchAlgorithmException,
            NoSuchPaddingException, IllegalBlockSizeException,
            InvalidAlgorithmParameterException, IOException {
        try {
            byte[] utf8 = passKey.getBytes("UTF-8");
            SecretKeySpec skeySpec = new SecretKeySpec(utf8, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[] { 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
            Cipher ciphers = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ciphers.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            // Base64.decode wraps its own IOExceptions in RuntimeException, so malformed input
            // escapes unchecked instead of going through the catches below.
            byte[] decoded = Base64.decode(in);
            byte[] decrypted = ciphers.doFinal(decoded);
            String results = new String(decrypted, "UTF-8");
            // For example, text with stray bytes before "encoding" is rebuilt as "<?xml
            // version="1.0" " plus everything from "encoding" onward. Text that starts with
            // "encoding" (index 0) or lacks it (index -1) is returned unchanged.
            Integer startIndex = results.indexOf("encoding");
            if(startIndex>0)
                return "<?xml version=\"1.0\" " + results.substring(startIndex);
            return results;
        } catch (BadPaddingException e) {
            throw new IOException("Bad padding.", e);
        } catch (InvalidKeyException e) {
            throw new IOException("Invalid key.", e);
        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (NoSuchPaddingException e) {
            throw e;
        } catch (IllegalBlockSizeException e) {
            throw e;
        } catch (InvalidAlgorithmParameterException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
    }

}
