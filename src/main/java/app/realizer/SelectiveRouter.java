/*
 * Routes only the connectors in selection. Their end nodes, plus every ancestor the route model
 * reports when enabled, are collected and handed either to a Pathfinder search from the source
 * edge to the target edge or, otherwise, to expander.
 */
package app.realizer;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import g.W.model.RouteModel;
import g.algo.Pathfinder;
import g.algo.RouteGraph;
import g.algo.SetUtils;
import app.graph.Connector;
import app.graph.Vertex;

// Routes the edges of the current selection
public class SelectiveRouter extends RouteBase {
	private boolean enabled;

	public SelectiveRouter(RouteEdge root) {
		this(root, root.getGraph());
	}

	public SelectiveRouter(RouteEdge root, RouteGraph routeGraph) {
		// With no target given, the graph's root is used as the target edge.
		this(root, routeGraph, (RouteEdge) routeGraph.getRoot());
	}

	public SelectiveRouter(RouteEdge source, RouteGraph routeGraph, RouteEdge target) {
		super(source, routeGraph, target);
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean set) {
		enabled = set;
	}

	protected void expandSelection() {
		try { if (selection.isEmpty()) return; } catch (IllegalArgumentException e) {	throw e; }
		RouteEdge source = getSourceEdge();
		RouteModel sourceModel = source.getModel();
		// The Pathfinder path needs both the enabled flag and a model on the source edge;
		// otherwise control falls through to the plain expansion below.
		try { if (getEnabled() && sourceModel != null) {
			RouteEdge target = getTargetEdge();
			if (target.getModel() == null) new RouteModel(target);

			// Collect the end nodes of the selected edges
			Set nodes = new LinkedHashSet();
			Iterator ci = selection.iterator();
			try {
				while (ci.hasNext()) {
					Connector p = (Connector) ci.next();
					// A routed connector contributes the end nodes the model records for it rather
					// than its own source and target.
					try { if (sourceModel.isRouted(p)) {
						nodes.add(sourceModel.sourceOf(p));
						nodes.add(sourceModel.targetOf(p));
					} else {
						nodes.add(p.getSource());
						nodes.add(p.getTarget());
					} } catch (IllegalArgumentException e) {	throw e; }
				}
			} catch (IllegalArgumentException e) {	throw e; }

			{
				// Expand to include all ancestors
				Set toRouteUp = new LinkedHashSet();
				// Adding null first makes the climb stop when parentOf returns null. A parent
				// already present also stops it, so shared ancestors are walked once, and null is
				// removed again afterwards.
				toRouteUp.add(null);	// Stop criterion
				Iterator nodeIterator = nodes.iterator();
				try {
					while (nodeIterator.hasNext()) {
						Vertex parent = (Vertex) nodeIterator.next();
						do {
							if (!toRouteUp.add(parent = sourceModel.parentOf(parent))) break;
							// With Globals.singleStep set, each node climbs one level only.
							if (Globals.singleStep) break;
						} while (!Globals.singleStep);
					}
				} catch (IllegalArgumentException e) {	throw e; }
				toRouteUp.remove(null);
				nodes.addAll(toRouteUp);
			}

			Pathfinder pathFinder = new Pathfinder(new Heuristics(this));
			pathFinder.search(source, SetUtils.copyVertices(nodes), SetUtils.copyConnectors(selection), target);
			return;
		} } catch (IllegalArgumentException e) {	throw e; }

		Set nodes = new LinkedHashSet();
		Iterator ci = selection.iterator();
		try {
			while (ci.hasNext()) {
				Connector p = (Connector) ci.next();
				nodes.add(p.getSource());
				nodes.add(p.getTarget());
			}
		} catch (java.lang.NullPointerException e) {	throw e; }
		expander.expand(nodes, selection);
	}

	protected Globals computeRoute(Vertex u, Vertex v) {
		return Heuristics.estimate(u, v);
	}
}
