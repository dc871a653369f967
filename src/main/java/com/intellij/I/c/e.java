/*
 * Builds a Date for a calendar date in a time zone whose ID is decrypted once, at class load. The
 * static initializer derives a DES key from a long supplied by uk, decrypts the zone ID and
 * decodes it with the private modified-UTF-8 decoder. The token overload creates a new Calendar in
 * that zone with Locale.US and hands it to the four-argument overload. That overload clears the
 * calendar and sets only year, month and day, so the result is the start of that day in the
 * calendar's zone.
 */
package com.intellij.I.c;

import com.intellij.ide.I.W.uk;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class e {
    private static final long a = uk.a(-1926055255629886588L, 3390789024409360146L, null).a(41484846000531L);
    private static final String b;

    static {
        try {
            long seed = a ^ 0x2462c7d066a8L;
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // DES key bytes are the seed's bytes, most significant first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(seed >>> 56);
            for(int k = 1; k < 8; k++) {
                keyBytes[k] = (byte)(int)(seed << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the plaintext is decoded one ISO-8859-1 byte per
            // char.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            String s = a(cipher.doFinal("".getBytes("ISO-8859-1"))).intern();
            b = s;
        }
        catch (Throwable ex) {
            // A failure here leaves the class uninitialised and surfaces as
            // ExceptionInInitializerError unless it is an Error.
            throw rethrow$(ex);
        }
    }

    public static Date I(long token, int year, int month, int day) {
        token = a ^ token;
        // TimeZone.getTimeZone returns GMT if the ID is not recognised, so a bad ID fails
        // silently.
        TimeZone timeZone = TimeZone.getTimeZone(b);
        Locale currentLocale = Locale.US;
        // A fresh Calendar on each call keeps callers from sharing mutable state.
        Calendar calendar = Calendar.getInstance(timeZone, currentLocale);
        return I(year, month, day, calendar);
    }

    public static Date I(int year, int month, int day, Calendar rightNow) {
        // The passed calendar is modified, and clear() also resets the time fields, so the result
        // is midnight and not the current time of day.
        rightNow.clear();
        // Month is zero-based, and a lenient calendar rolls over, so month 12, day 1 of year y
        // becomes January 1 of year y+1.
        rightNow.set(year, month, day);
        return rightNow.getTime();
    }

    // Decodes the bytes as modified UTF-8 (one to three bytes per char)
    private static String a(byte[] input) {
        int count = 0;
        char[] chars = new char[input.length];
        for(int pos = 0; pos < input.length; pos++) {
            int lead = input[pos] & 255;
            // Bytes below 192 are copied as they are; a two-byte lead in the last position throws.
            if(lead < 192) chars[count++] = (char)lead;
            else if(lead < 224) {
                char high = (char)((char)(lead & 31) << 6);
                pos++;
                int low = input[pos] & 63;
                int combined = high | (char)low;
                chars[count++] = (char)combined;
            }
            else if(pos < input.length - 2) {
                // The three-byte form is used only when two bytes follow and combines 4+6+6 bits,
                // so E2 82 AC gives 0x20AC.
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

    private static <T extends Throwable> RuntimeException rethrow$(Throwable th)
            throws T
    {
        // The erased cast rethrows the original Throwable, even a checked one, without wrapping
        // it.
        throw (T)th;
    }
}
