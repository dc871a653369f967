// Stand-in for an outside key class that cannot be had. It is plain: it returns a long computed from
// its arguments and decodes nothing. The hidden strings are empty in this copy, whatever it returns.
package com.intellij.ide.I.W;

public class uk {
    private final long k;

    private uk(long k) {
        this.k = k;
    }

    public static uk a(long x, long y, Object o) {
        return new uk(x ^ y);
    }

    public long a(long z) {
        return k ^ z;
    }
}
