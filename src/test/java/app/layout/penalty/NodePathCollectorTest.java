/*
 * Tests that the collector records a walk that visits each node and lists its parent again after
 * each child. It then starts over at the next unvisited node, so separate components follow one
 * another.
 */
package app.layout.penalty;

import static org.junit.jupiter.api.Assertions.*;

import app.graph.Graph;
import app.graph.Vertex;
import app.graph.VertexList;
import java.util.List;
import org.junit.jupiter.api.Test;

class NodePathCollectorTest {

    @Test
    void recordsTheWalkOfEachComponent() {
        Graph graph = new Graph();
        Vertex a = graph.createNode(), b = graph.createNode(), c = graph.createNode(), d = graph.createNode();
        Vertex lone = graph.createNode();
        graph.createEdge(a, b);
        graph.createEdge(a, c);
        graph.createEdge(b, d);
        graph.createEdge(d, a);
        VertexList path = new VertexList();
        new NodePathCollector(null, path).traverse(graph);
        // a node lists its newest edge first: down to c and back, down b-d and back; then the second component
        assertEquals(List.of(a, c, a, b, d, b, a, lone), path);
    }

    /**
     * A chain of n = 20000 nodes gives n entries going down and n - 1 coming back, 39999 in all.
     * The far end sits at index 19999, and the first node closes the walk at 39998. The walk must
     * handle a depth of 20000 without failing.
     */
    @Test
    void walksALongChainToItsEndAndBack() {
        Graph graph = new Graph();
        Vertex first = graph.createNode();
        Vertex last = first;
        for (int i = 1; i < 20000; i++) {
            Vertex next = graph.createNode();
            graph.createEdge(last, next);
            last = next;
        }
        VertexList path = new VertexList();
        new NodePathCollector(null, path).traverse(graph);
        assertEquals(39999, path.size());
        assertEquals(last, path.get(19999));
        assertEquals(first, path.get(39998));
    }
}
