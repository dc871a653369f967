/*
 * Node map that stores nothing and answers each lookup with the node's parent node from the
 * context.
 */
package app.realizer.model;

import app.util.NodeMap;

class LabelMap extends NodeMap {
    private final GraphTreeContext context;

    LabelMap(GraphTreeContext context) {
        this.context = context;
    }

    public Object get(Object nodeObject) {
        return context.getParentNode((app.graph.Vertex) nodeObject);
    }
}
