package app.realizer.model;

import java.util.Comparator;

class StringComparator implements Comparator {

    /**
     * Orders by toString text, so "10" sorts before "9". A null argument throws
     * NullPointerException.
     */
    public int compare(Object obj1, Object obj2) {
        return obj1.toString().compareTo(obj2.toString());
    }
}
