package app.realizer;

/**
 * A port of a node, where the node's edges attach; it belongs to the node's realizer.
 */
public class NodePort {
    private final Globals realizer;
    NodePortConfiguration configuration;

    public NodePort(Globals realizer) {
        this.realizer = realizer;
    }

    public Globals getRealizer() {
        return realizer;
    }

    public NodePortConfiguration getConfiguration() {
        return configuration;
    }
}
