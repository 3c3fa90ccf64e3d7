/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text without line breaks. A null or empty key or IV falls back to this
 * class's constant. Text from Encrypt can therefore only be read back by Decrypt with the same key
 * and IV. Encrypt throws on failure, while Decrypt returns null.
 */
package talbenor.mv;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils
{
    /**
     * These are the fallback key and IV, used when the caller passes null or an empty string.
     */
    private static final String KEY = "AES_KEY_16_BYTES";
    private static final String IV = "AES_IV__16_BYTES";

    public static String Encrypt(String sSrc, String Key, String IV) throws Exception
    {
        byte[] raw;
        // The key's UTF-8 bytes become the AES key directly, with no derivation. Their length must
        // be 16, 24 or 32 bytes, or init throws.
        if(Key ==null || Key.equals("")) {
            raw = KEY.getBytes("utf-8");
        }else{
            raw = Key.getBytes("utf-8");
        }
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");//"算法/模式/补码方式"
        IvParameterSpec ips;
        // CBC needs a 16-byte IV. Unlike the key, the IV and the plaintext are turned into bytes
        // with the platform default charset.
        if(IV==null || IV.equals("")) {
            ips = new IvParameterSpec(AESUtils.IV.getBytes());
        }else{
            ips = new IvParameterSpec(IV.getBytes());
        }
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ips);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes());
        return Base64.encodeToString(encrypted,Base64.NO_WRAP);//此处使用BASE64做转码功能
    }

    public static String Decrypt(String sSrc, String Key,String IV) throws Exception
    {
        try
        {
            byte[] raw;
            if(Key==null ||Key.equals("")) {
                raw = KEY.getBytes("utf-8");
            }else{
                raw = Key.getBytes("utf-8");
            }
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ips;
            if(IV == null || IV.equals("")) {
                ips = new IvParameterSpec(AESUtils.IV.getBytes());
            }else{
                ips = new IvParameterSpec(IV.getBytes());
            }
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);
            // The inner try catches doFinal failures such as a wrong key or bad padding. The outer
            // try catches a bad key or IV and Base64 text that cannot be decoded. Both print the
            // error and return null.
            byte[] sSrcByte=Base64.decode(sSrc,Base64.NO_WRAP);
            try {
                byte[] original = cipher.doFinal(sSrcByte);
                return new String(original);
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        }
        catch (Exception ex)
        {
            System.out.println(ex.toString());
            return null;
        }
    }
}
