/*
 * An edge list that starts with one edge and gives a cursor over its edges.
 */
package app.graph;

/**
 * A list of edges.
 */
public class ConnectorList extends ItemList<Connector> {
    public ConnectorList(Connector first) {
        add(first);
    }

    public ConnectorCursor edges() {
        return new ConnectorCursor(this);
    }
}
