// Stand-in for an outside key class that cannot be had. It is plain: it returns a long computed from
// its arguments and decodes nothing. The hidden strings are empty in this copy, whatever it returns.
package com.intellij.ide.chain;

public class HashChainKey {
    private final long k;

    private HashChainKey(long k) {
        this.k = k;
    }

    public static HashChainKey create(long x, long y, Object o) {
        return new HashChainKey(x ^ y);
    }

    public long derive(long z) {
        return k ^ z;
    }
}
