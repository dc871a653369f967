package app.util;

import app.graph.EdgeMap;

/**
 * Creates the maps the router keys by graph items.
 */
public final class MapFactory {
    public static EdgeMap createEdgeMap() {
        return new EdgeMap();
    }
}
