/*
 * Returns strings by index, decrypting each one lazily and caching it. The static initializer
 * DES-decrypts length-prefixed chunks from two packed inputs into encryptedStrings, and each entry
 * is itself DES ciphertext. I(token, index) XORs the token with baseKey, then passes a fixed slot
 * code and a per-index seed to decryptString. decryptString recovers the array slot by XOR, builds
 * a DES key from the seed's eight bytes and caches the plaintext. Any index outside 0 to 7 throws
 * IllegalArgumentException, and its message also comes from decryptString.
 */
package com.intellij.I.c;

import com.intellij.ide.I.W.uk;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class U {
    private static final long baseKey = uk.a(-4835303277449254283L, 6875327678120897385L, null).a(187105331439943L);
    private static final String[] encryptedStrings;
    /**
     * Plaintext cache with one slot per encryptedStrings entry; null means the slot has not been
     * decrypted yet.
     */
    private static final String[] decryptedStrings = new String[9];
    /**
     * Holds Cipher, SecretKeyFactory and IV objects keyed by thread id, so each thread reuses its
     * own Cipher instance.
     */
    private static final Map threadCiphers = new HashMap(13);

    static {
        try {
            long seed = baseKey ^ 0x211ad22204f5L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key bytes are the seed's bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(seed >>> 56);
            for(int k = 1; k < 8; k++) {
                keyBytes[k] = (byte)(int)(seed << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String[] values = new String[9];
            int count = 0;
            // Chunks follow each other, each one preceded by a char holding its length;
            // the first chunk is 32 chars long
            String input = "";
            char chunkLength;
            int inputLength = input.length();
            int pos = -1;
            // The first chunk length is ' ' (32), and after each chunk pos lands on the next
            // length char, which the pos++ at the top of the loop steps over. With lengths 32 and
            // then 16, the first chunk is 0..31, the length char sits at 32 and the second chunk
            // is 33..48.
            for(chunkLength = ' ';;) {
                pos++;
                String value = decodeUtf8(cipher.doFinal(input.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
                values[count++] = value;
                // The loop ends once pos reaches the end of the input, so both inputs together
                // must hold no more than nine chunks.
                if((pos += chunkLength) >= inputLength) break;
                chunkLength = input.charAt(pos);
            }
            // The second input goes through the same loop and keeps filling values from the
            // current count.
            String secondInput = "";
            char secondChunkLength;
            int secondInputLength = secondInput.length();
            int secondPos = -1;
            for(secondChunkLength = ' ';;) {
                secondPos++;
                String value = decodeUtf8(cipher.doFinal(secondInput.substring(secondPos, secondPos + secondChunkLength).getBytes("ISO-8859-1"))).intern();
                values[count++] = value;
                if((secondPos += secondChunkLength) >= secondInputLength) break;
                secondChunkLength = secondInput.charAt(secondPos);
            }
            encryptedStrings = values;
        }
        catch (Throwable ex) {
            throw rethrow$(ex);
        }
    }

    public static String I(long token, int index) {
        // Every per-index seed below is XORed with this value, so a different token gives
        // different slots and DES keys, and decryption then fails or returns other text.
        token = baseKey ^ token;
        try {
            switch(index) {
            // Each case pairs a slot code with a seed; decryptString turns them into an array
            // index and a DES key.
            case 0: return decryptString(12997, 0x47bd94ca9f46ff88L ^ token);
            case 1: return decryptString(809, 0x5e74b242ab71ce67L ^ token);
            case 2: return decryptString(29511, 0x5bac2903ec36be0eL ^ token);
            case 3: return decryptString(24251, 0x18430c07f91a93f7L ^ token);
            case 4: return decryptString(27480, 0x228c5e62e1a610L ^ token);
            case 5: return decryptString(588, 0x750c6804dac64f03L ^ token);
            case 6: return decryptString(4462, 0x70124c6c62735c25L ^ token);
            case 7: return decryptString(24505, 0x170f6531b7ea92f3L ^ token);
            }
            // For an unknown index the message text is decrypted as well, and the index is
            // appended to it.
            throw new IllegalArgumentException(decryptString(19781, 0xb27bfd6842a8000L ^ token) + index);
        }
        catch (IllegalArgumentException ex) {
            // a returns its argument unchanged, so the same exception propagates.
            throw a(ex);
        }
    }

    private static IllegalArgumentException a(IllegalArgumentException ex) {
        return ex;
    }

    // Decodes the bytes as modified UTF-8 (one to three bytes per char)
    private static String decodeUtf8(byte[] input) {
        int count = 0;
        char[] chars = new char[input.length];
        for(int pos = 0; pos < input.length; pos++) {
            int lead = input[pos] & 255;
            if(lead < 192) chars[count++] = (char)lead;
            else if(lead < 224) {
                char high = (char)((char)(lead & 31) << 6);
                pos++;
                int low = input[pos] & 63;
                int combined = high | (char)low;
                chars[count++] = (char)combined;
            }
            else if(pos < input.length - 2) {
                char top = (char)((char)(lead & 15) << 12);
                pos++;
                int middle = (input[pos] & 63) << 6;
                char upper = (char)((char)middle | top);
                pos++;
                int low = input[pos] & 63;
                int combined = upper | (char)low;
                chars[count++] = (char)combined;
            }
        }
        return new String(chars, 0, count);
    }

    // Decrypts and caches the string in the slot derived from both arguments;
    // cipher objects are kept per thread
    private static String decryptString(int index, long seed) {
        try {
            // The low 15 bits of the seed and 11095 are XORed into the code to give the slot; a
            // result outside 0..8 throws ArrayIndexOutOfBoundsException.
            index ^= (int)(seed & 32767L) ^ 11095;
            if(decryptedStrings[index] == null) {
                Object[] cipherParts;
                try {
                    // Cipher objects are reused per thread, so repeated lookups on one thread
                    // build them only once.
                    Long threadId = Thread.currentThread().getId();
                    if((cipherParts = (Object[])threadCiphers.get(threadId)) == null) {
                        cipherParts = new Object[3];
                        cipherParts[0] = Cipher.getInstance("DES/CBC/PKCS5Padding");
                        cipherParts[1] = SecretKeyFactory.getInstance("DES");
                        cipherParts[2] = new IvParameterSpec(new byte[8]);
                        threadCiphers.put(threadId, cipherParts);
                    }
                }
                catch (Exception ex) {
                    // A provider lookup failure is wrapped, with the class path as its message.
                    throw new RuntimeException("com/intellij/I/c/U", ex);
                }
                byte[] keyBytes = new byte[8];
                // The key bytes are the seed's bytes, most significant first; k is a char but only
                // counts from 0 to 7.
                for(char k = '\0'; k < 8; k++) {
                    keyBytes[k] = (byte)(int)(seed << '\b' * k >>> 56);
                }
                DESKeySpec ks = new DESKeySpec(keyBytes);
                SecretKey secretKey = ((SecretKeyFactory)cipherParts[1]).generateSecret(ks);
                ((Cipher)cipherParts[0]).init(2, secretKey, (IvParameterSpec)cipherParts[2]);
                // The stored entry is still ciphertext, read back as one byte per char.
                byte[] encrypted = encryptedStrings[index].getBytes("ISO-8859-1");
                decryptedStrings[index] = decodeUtf8(((Cipher)cipherParts[0]).doFinal(encrypted));
            }
            // Later calls with the same slot return the cached string without decrypting again.
            return decryptedStrings[index];
        }
        catch (Throwable ex) {
            // A BadPaddingException from a wrong key propagates unwrapped.
            throw rethrow$(ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable th)
            throws T
    {
        throw (T)th;
    }
}
