package g.algo;

import app.graph.Connector;
import app.graph.Vertex;
import app.realizer.Heuristics;
import app.realizer.RouteEdge;
import g.W.model.RouteModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Finds for each edge the cheapest path between its end nodes through the nesting: from a node one may step to its
 * parent, to its children and to the nodes with the same parent, among the given nodes only. An A* search whose
 * step costs and estimates come from the heuristics.
 */
public class Pathfinder {
    private final Heuristics heuristics;

    public Pathfinder(Heuristics heuristics) {
        this.heuristics = heuristics;
    }

    /**
     * Searches a path for each edge and records it in the target graph's model. The ends of an edge that the source
     * graph's model has routed are the ends of its route there.
     */
    public void search(RouteEdge source, Set<Vertex> nodes, Set<Connector> connectors, RouteEdge target) {
        RouteModel from = source.getModel();
        for (Connector e : connectors) {
            Vertex u = from.isRouted(e) ? from.sourceOf(e) : e.getSource();
            Vertex v = from.isRouted(e) ? from.targetOf(e) : e.getTarget();
            List<Vertex> path = find(from, nodes, u, v);
            if (path != null) {
                target.getModel().setRoute(e, path);
            }
        }
    }

    private List<Vertex> find(RouteModel model, Set<Vertex> nodes, Vertex start, Vertex goal) {
        Map<Vertex, Double> cost = new HashMap<>();
        Map<Vertex, Vertex> previous = new HashMap<>();
        Set<Vertex> done = new HashSet<>();
        PriorityQueue<Map.Entry<Vertex, Double>> open = new PriorityQueue<>(Map.Entry.comparingByValue());
        cost.put(start, 0.0);
        open.add(Map.entry(start, heuristics.cost(start, goal)));
        while (!open.isEmpty()) {
            Vertex x = open.poll().getKey();
            if (x == goal) {
                List<Vertex> path = new ArrayList<>();
                for (Vertex p = goal; p != null; p = previous.get(p)) {
                    path.add(p);
                }
                Collections.reverse(path);
                return path;
            }
            if (!done.add(x)) {
                continue;
            }
            Vertex parent = model.parentOf(x);
            for (Vertex y : nodes) {
                Vertex yParent = model.parentOf(y);
                if (y == x || done.contains(y) || (y != parent && yParent != x && yParent != parent)) {
                    continue;
                }
                double c = cost.get(x) + heuristics.cost(x, y);
                if (!cost.containsKey(y) || c < cost.get(y)) {
                    cost.put(y, c);
                    previous.put(y, x);
                    open.add(Map.entry(y, c + heuristics.cost(y, goal)));
                }
            }
        }
        return null;
    }
}
