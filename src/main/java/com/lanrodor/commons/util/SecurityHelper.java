/*
 * Encrypts and decrypts strings with AES under the fixed KEY array and carries the ciphertext as
 * Base64 text. encrypt turns text into bytes, encrypts them and Base64-encodes the result. decrypt
 * reverses those steps, so only output of encrypt under the same KEY decrypts cleanly.
 */
package com.lanrodor.commons.util;

import android.util.Base64;

import java.security.Key;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityHelper
{
    /**
     * Static and shared; each encrypt call replaces it with a new instance before use.
     */
    private static Cipher cipher;

    private static final ReentrantLock lock = new ReentrantLock();

    private static final byte[] KEY = { 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '_', 'K', 'E', 'Y', '0' };

    private static final String ALGORITHM = "AES";

    public static synchronized String encrypt(String text) throws Exception
    {
        // getBytes() here and new String() in decrypt use the platform default charset, so both
        // sides must share it for text to round-trip.
        byte[] inputText = text.getBytes();
        cipher = Cipher.getInstance(ALGORITHM);
        Key key = generateKey(KEY, ALGORITHM);
        try
        {
            lock.lock();
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encryptvalue = cipher.doFinal(inputText);
            // Base64.DEFAULT inserts line breaks into long output; decoding with DEFAULT accepts
            // them.
            return new String(Base64.encode(encryptvalue, Base64.DEFAULT));
        }
        finally
        {
            lock.unlock();
        }
    }

    public static synchronized String decrypt(String text) throws Exception
    {
        byte[] encryptvalue = Base64.decode(text, Base64.DEFAULT);
        Cipher dcphr = Cipher.getInstance(ALGORITHM);
        Key key = generateKey(KEY, ALGORITHM);
        try
        {
            lock.lock();
            dcphr.init(Cipher.DECRYPT_MODE, key);
            byte[] decryptvalue = dcphr.doFinal(encryptvalue);

            return new String(decryptvalue);
        }
        finally
        {
            lock.unlock();
        }
    }
    /**
     * Wraps the raw bytes as a key for the named algorithm; the 16-byte KEY array sets the AES key
     * size.
     */
    private static Key generateKey(byte[] inputkey, String algorithm) throws Exception
    {
        Key key = new SecretKeySpec(inputkey, algorithm);
        return key;
    }
}
