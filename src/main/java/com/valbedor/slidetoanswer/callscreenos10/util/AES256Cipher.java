/*
 * Decrypts AES data in CBC mode with PKCS5 padding, given the IV, the raw key bytes and the
 * ciphertext.
 */
package com.valbedor.slidetoanswer.callscreenos10.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AES256Cipher {
    static byte[] decrypt(byte[] ivBytes, byte[] keyBytes, byte[] textBytes) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivSpecAes = new IvParameterSpec(ivBytes);
        // The AES variant follows the key length, so a 32-byte key gives AES-256, and 16 or 24
        // bytes give AES-128 or AES-192.
        SecretKeySpec newKeyAes = new SecretKeySpec(keyBytes, "AES");
        Cipher cipherAes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The constant 2 is Cipher.DECRYPT_MODE.
        cipherAes.init(2, newKeyAes, ivSpecAes);
        // With a wrong key or IV, doFinal usually fails the padding check and throws
        // BadPaddingException rather than returning garbage.
        return cipherAes.doFinal(textBytes);
    }
}
