package app.graph;

import java.util.HashMap;

/**
 * A map from edges to values.
 */
public class EdgeMap extends HashMap<Object, Object> {
}
