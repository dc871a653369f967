/*
 * Turns an id plus two caller numbers into plaintext by DES/CBC decryption with a zero IV. The
 * static initializer fills eS once; getString builds a 64-bit key from seed and its arguments, and
 * decryptString maps it to an eS slot, decrypts on first request with per-thread cipher objects,
 * and memoizes the result in dS.
 */
package com.intellij.crypto;

import com.intellij.ide.chain.HashChainKey;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder {
  private static final long seed = HashChainKey.create(3083442543085920688L, -9150003001835111320L, null).derive(165919823127659L);
  /**
   * Ciphertext strings, indexed by the value decryptString derives from its id and key.
   */
  private static final String[] eS;
  private static final String[] dS;
  private static final Map tC = new HashMap(13);

  public static String getString(int id, long arg, int length) {
    // Upper 32 bits come from arg and lower 32 from length; the shift pair zero-extends length so
    // a negative length cannot flip the upper half.
    long key = seed ^ ((arg << 32) | ((long)length << 32 >>> 32));
    try {
      switch (id) {
        case 1: return decryptString(1683, key ^ 0x2fd5266a46fedce0L);
        case 4: return decryptString(23072, key ^ 0x2f9346d331068052L);
        case 5: return decryptString(2737, key ^ 0x79a04eae47add0c0L);
        case 6: return decryptString(11467, key ^ 0x6a879090b616f6bbL);
        case 7: return decryptString(1865, key ^ 0x565c7885e1f95d3eL);
        case 8: return decryptString(8687, key ^ 0x7b298dc9de2b7b99L);
        case 9: return decryptString(16507, key ^ 0x00f47c55b3ce1a0eL);
        case 10: return decryptString(32033, key ^ 0x6ba69f78f3a12755L);
        case 11: return decryptString(13538, key ^ 0x5bd99538cf7b6e99L);
        // Unknown ids fail with a decrypted message followed by the id.
        default: throw new IllegalArgumentException(decryptString(21957, key ^ 0x2ea87c89b5850fbfL) + id);
      }
    } catch (IllegalArgumentException t) {
      throw t;
    }
  }

  /**
   * Decodes one-, two- and three-byte UTF-8 sequences; e.g. C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
   * A three-byte lead with fewer than two bytes after it is dropped.
   */
  private static String decodeUtf8 (byte[] buf) {
    int i = 0;
    int textLength = buf.length;
    char[] text = new char[textLength];

    for (int p = 0; p < textLength; p++) {
      int c = buf[p] & 0xFF;
      // Bytes below 0xC0, including stray continuation bytes, map straight to the same char value.
      if (c < 0xC0) {
        text[i++] = (char) c;
      } else {
        if (c < 0xE0) {
          text[i++] = (char) (((c & 0x1F) << 6) | (buf[++p] & 0x3F));
        } else { // no 4 byte UTF-8
          if (p < textLength - 2) {
            text[i++] = (char) (((c & 0x0F) << 12) | ((buf[++p] & 0x3F) << 6) | (buf[++p] & 0x3F));
          }
        }
      }
    }

    return new String(text, 0, i);
  }

  private static String decryptString(int id, long key) {
    try {
      int i;
      byte[] buf;
      byte[] kB;
      Object[] cache;

      // Folds the low 15 bits of the key into id to get the actual eS/dS index.
      id ^= (int) (key & 0x7FFF) ^ 0x5945;

      if (dS[id] == null) {
        try {
          // Each thread id gets its own cipher, key factory and IV triple in tC, since init below
          // changes the cipher's state.
          Long cid = Thread.currentThread().getId();
          cache = (Object[])tC.get(cid);

          if (cache == null) {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);

            cache = new Object[]{cipher, secretKeyFactory, ivParameterSpec};

            tC.put(cid, cache);
          }
        } catch (Exception e) {
          throw new RuntimeException("com/intellij/I/c/t", e);
        }

        kB = new byte[8];
        // Splits key big-endian into 8 bytes: byte i is (key << 8i) >>> 56.
        kB[0] = (byte) (key >>> 56);

        for (i = 1; i < 8; i++) {
          kB[i] = (byte) (key << i * 8 >>> 56);
        }

        DESKeySpec spec = new DESKeySpec(kB);
        SecretKey secretKey = ((SecretKeyFactory)cache[1]).generateSecret(spec);
        ((Cipher)cache[0]).init(Cipher.DECRYPT_MODE, secretKey, ((IvParameterSpec)cache[2]));

        // ISO-8859-1 maps each char 0–255 to one byte, recovering the raw ciphertext.
        buf = eS[id].getBytes("ISO-8859-1");

        // Memoizes the plaintext so later calls for this index skip decryption.
        dS[id] = decodeUtf8(((Cipher)cache[0]).doFinal(buf));
      }

      return dS[id];
    } catch (Throwable t) {
      // Any failure, checked or not, propagates without being declared.
      throw sneakyThrow(t);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  static {
    try {
      byte[] kB;
      Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
      SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("DES");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
      // Table key: seed mixed with a fixed constant, expanded big-endian as in decryptString.
      long keyI = seed ^ 0x3cc7673f2e3dL;

      kB = new byte[8];
      kB[0] = (byte) (keyI >>> 56);

      for (int i = 1; i < 8; i++) {
        kB[i] = (byte) (keyI << i * 8 >>> 56);
      }

      SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(kB));
      c.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

      // the first chunk is 16 chars long, every following chunk is preceded by a char holding its length
      String[] strings = new String[10];
      int n = 0;

      String packed = "";
      int packedLength = packed.length();
      char chunkLength = '\u0010';
      int pos = -1;
      // Each pass decrypts one chunk; pos then points at the next length char, which the following
      // pos++ skips.
      while (true) {
        pos++;
        strings[n++] = decodeUtf8(c.doFinal(packed.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
        if ((pos += chunkLength) >= packedLength) {
          break;
        }
        chunkLength = packed.charAt(pos);
      }

      // A second packed source continues filling strings from slot n.
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0010';
      pos = -1;
      while (true) {
        pos++;
        strings[n++] = decodeUtf8(c.doFinal(packed.substring(pos, pos + chunkLength).getBytes("ISO-8859-1"))).intern();
        if ((pos += chunkLength) >= packedLength) {
          break;
        }
        chunkLength = packed.charAt(pos);
      }

      eS = strings;

      // dS is the plaintext cache, with the same size and indexing as eS.
      dS = new String[10];
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }
}
