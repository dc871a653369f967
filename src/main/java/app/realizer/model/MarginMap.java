/*
 * Node map that computes margins per node for a fixed graph through the subclass's computeMargin,
 * answering with a default of 15 on every side when that returns null; the same default object is
 * handed out for every such node.
 */
package app.realizer.model;

import app.realizer.RouteEdge;
import app.util.NodeMap;

abstract class MarginMap extends NodeMap {
    final RouteEdge graph;
    final app.geom.Margins defaultMargin;

    MarginMap(RouteEdge graph) {
        this.graph = graph;
        defaultMargin = new app.geom.Margins(15.0D, 15.0D, 15.0D, 15.0D);
    }

    public Object get(Object nodeObject) {
        app.geom.Margins margin = computeMargin(graph, (app.graph.Vertex) nodeObject);
        return margin == null ? defaultMargin : margin;
    }

    abstract app.geom.Margins computeMargin(RouteEdge graph, app.graph.Vertex node);
}
