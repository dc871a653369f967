/*
 * Collects the vertices met by a graph traversal into a shared list in visit order, skipping a
 * vertex that equals the one added just before it, so consecutive repeats collapse; visitNode
 * always appends.
 */
package app.layout.penalty;

import app.algo.GraphTraversal;
import app.graph.Connector;
import app.graph.Vertex;
import app.graph.VertexList;

class NodePathCollector extends GraphTraversal {

    Vertex lastNode;
    private final VertexList nodePath;
    private final PathAnalyzer outer;

    NodePathCollector(PathAnalyzer ext, VertexList collector) {
        outer = ext;
        nodePath = collector;
    }

    protected void visitNode(Vertex node, int idx) {
        nodePath.add(node);
        lastNode = node;
    }

    protected void visitNodeIndexed(Vertex node, int index, int parentIndex) {
        if (lastNode != node) {
            nodePath.add(node);
        }
        lastNode = node;
    }

    /**
     * Adds the far end of the traversed edge.
     */
    protected void visitPath(Connector edge, Vertex fromNode) {
        Vertex node = edge.opposite(fromNode);
        if (lastNode != node) {
            nodePath.add(node);
        }
        lastNode = node;
    }
}
