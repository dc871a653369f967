package app.util;

import app.graph.DataLookup;

/**
 * A lookup that answers nothing until a subclass overrides get or getBool.
 */
public abstract class DataAdapter implements DataLookup {
    public Object get(Object key) {
        return null;
    }
}
