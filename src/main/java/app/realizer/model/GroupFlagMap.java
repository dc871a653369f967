/*
 * Node map whose values are computed on each lookup: whether the context treats the node as a
 * group node, as a primitive from getBool or a Boolean from get.
 */
package app.realizer.model;

import app.util.NodeMap;

class GroupFlagMap extends NodeMap {

    private final GraphTreeContext context;

    GroupFlagMap(GraphTreeContext context) {
        this.context = context;
    }

    public boolean getBool(Object nodeObject) {
        return context.isGroupNode((app.graph.Vertex) nodeObject);
    }

    public Object get(Object nodeObject) {
        return context.isGroupNode((app.graph.Vertex) nodeObject) ? Boolean.TRUE : Boolean.FALSE;
    }
}
