package layout;

import app.graph.Connector;

/**
 * The router's record of one connector. Type 255 marks a connector the router may not route.
 */
public class Edge {
    private final Connector connector;
    private final int type;

    public Edge(Connector connector, int type) {
        this.connector = connector;
        this.type = type;
    }

    public Connector getConnector() {
        return connector;
    }

    public int getType() {
        return type;
    }
}
