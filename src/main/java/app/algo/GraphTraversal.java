package app.algo;

import app.graph.Connector;
import app.graph.ConnectorCursor;
import app.graph.Graph;
import app.graph.Vertex;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * A depth-first walk over a graph whose edges are followed in both directions. Subclasses hear of each
 * step through the visit methods; each does nothing here.
 */
public abstract class GraphTraversal {
    private int[] number;
    private int count;

    /** Walks every component of the graph, starting each at its first node in node order. */
    public void traverse(Graph graph) {
        number = new int[graph.nodeCount()];
        Arrays.fill(number, -1);
        count = 0;
        for (Vertex v : graph.nodeList()) {
            if (number[v.getIndex()] < 0) {
                number[v.getIndex()] = count++;
                visitNode(v, number[v.getIndex()]);
                walk(v);
            }
        }
    }

    /** Walks on from the start node; a stack, not recursion, holds the way back (node, edge cursor, parent's number). */
    private void walk(Vertex start) {
        ArrayDeque<Object[]> stack = new ArrayDeque<>();
        visitNodeIndexed(start, number[start.getIndex()], -1);
        stack.push(new Object[]{start, start.edges(), -1});
        while (!stack.isEmpty()) {
            Vertex v = (Vertex) stack.peek()[0];
            ConnectorCursor ec = (ConnectorCursor) stack.peek()[1];
            if (!ec.ok()) {
                stack.pop();
                if (!stack.isEmpty()) {
                    Vertex parent = (Vertex) stack.peek()[0];
                    visitNodeIndexed(parent, number[parent.getIndex()], (Integer) stack.peek()[2]);
                    ((ConnectorCursor) stack.peek()[1]).next();
                }
                continue;
            }
            Connector e = ec.edge();
            Vertex w = e.opposite(v);
            if (number[w.getIndex()] < 0) {
                number[w.getIndex()] = count++;
                visitPath(e, v);
                visitNodeIndexed(w, number[w.getIndex()], number[v.getIndex()]);
                stack.push(new Object[]{w, w.edges(), number[v.getIndex()]});
            } else {
                ec.next();
            }
        }
    }

    /** A walk starts at the node; idx is its number in visit order. Its visitNodeIndexed follows. */
    protected void visitNode(Vertex node, int idx) {
    }

    /**
     * The walk is at the node: it has just reached it or is back from one of its children. index is its
     * number in visit order, parentIndex its parent's, -1 at a start node.
     */
    protected void visitNodeIndexed(Vertex node, int index, int parentIndex) {
    }

    /** The walk follows the edge from the node to a node it has not reached before, whose visitNodeIndexed follows. */
    protected void visitPath(Connector edge, Vertex fromNode) {
    }
}
