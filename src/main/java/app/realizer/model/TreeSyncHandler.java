/*
 * Keeps a mirror of the graph hierarchy in step with graph events, building it through the
 * context's builder and its node and link maps. Each step is reported to the context as a
 * TreeChange, whose kind TreeModelEventBridge.handleChange switches on. Added nodes get a mirror
 * vertex, removals detach or reattach group members before kind 1 is fired, and chain moves
 * relocate the mirrors. Types 12 and 13 are passed on as kinds 10 and 11, which open and close a
 * nesting level there.
 */
package app.realizer.model;

class TreeSyncHandler implements app.graph.GraphListener {
    private final GraphTreeContext context;

    TreeSyncHandler(GraphTreeContext graphTree) {
        this.context = graphTree;
    }

    @Override
	public void onGraphEvent(final app.graph.GraphEvent event) {
        switch (event.getType()) {
            case 0:
            case 6:
                // Types 0 and 6 take the same path: a new mirror vertex is placed under the vertex
                // graphNodeMap holds for the event's graph, nodeMap and linkMap are both filled
                // for the pair, and kind 0 is fired only after the mirror exists.
                app.graph.Vertex addedNode = (app.graph.Vertex) event.getSubject();
                app.graph.Graph coveringGraph = event.getGraph();
                app.graph.Vertex treeNode = (app.graph.Vertex) GraphTreeContext.graphNodeMap(context).get(coveringGraph);

                app.graph.Vertex linkedNode = GraphTreeContext.builder(context).createVertex();

                GraphTreeContext.nodeMap(context).put(addedNode, linkedNode);
                GraphTreeContext.linkMap(context).link(linkedNode, addedNode);
                GraphTreeContext.builder(context).setParent(linkedNode, treeNode);

                context.fire(new TreeChange(context, (byte) 0, event.getGraph(), event.getSubject()));
                return;
            case 2:
                app.graph.Vertex removingNode = (app.graph.Vertex) event.getSubject();
                // A group node being removed first has its children detached as one chain and is
                // refreshed, and a node whose parent is a group is attached to the owner of the
                // event's graph. The node is then recorded among the graph's departures before
                // kind 1 goes out.
                if (context.isGroupNode(removingNode)) {
                    context.detachChain(new app.graph.VertexChain(context.childrenOf(removingNode)));
                    context.refresh(removingNode);
                }

                app.graph.Vertex parentNode = context.getParentNode(removingNode);
                if (context.isGroupNode(parentNode)) {
                    app.graph.VertexChain singleChain = new app.graph.VertexChain(removingNode);
                    app.graph.Vertex ownerNode = context.getOwnerNode(event.getGraph());
                    context.attach(singleChain, ownerNode);
                }

                GraphTreeContext.departuresOf(context, event.getGraph()).add((app.graph.Vertex) event.getSubject());
                context.fire(new TreeChange(context, (byte) 1, event.getGraph(), event.getSubject()));
                return;
            case 3:
                app.graph.Vertex detachedNode = (app.graph.Vertex) event.getSubject();
                // Only the mirror and its nodeMap entry are removed; no TreeChange is fired for
                // this type.
                app.graph.Vertex detachedMirror = (app.graph.Vertex) GraphTreeContext.nodeMap(context).get(detachedNode);
                GraphTreeContext.builder(context).remove(detachedMirror);
                GraphTreeContext.nodeMap(context).remove(detachedNode);
                return;
            case 11:
                final app.graph.VertexChain changedChain = (app.graph.VertexChain) event.getSubject();
                // An empty chain is ignored, since the target graph is read from its last node.
                if (changedChain.size() > 0) {
                    app.graph.Graph targetGraph = changedChain.last().getGraph();
                    app.graph.Graph sourceGraph = event.getGraph();
                    app.graph.Vertex targetOwner = context.getOwnerNode(targetGraph);
                    app.graph.Vertex sourceOwner = context.getOwnerNode(sourceGraph);
                    // When canMove allows it, the nodes go under the mirror of the owner of their
                    // current graph and keep their expanded state. Otherwise they go under the
                    // mirror of the source graph owner's parent and stay open when expanded or a
                    // group.
                    if (context.canMove(sourceOwner, targetOwner)) {
                        app.graph.Vertex destination = GraphTreeContext.mirrorOf(context, targetOwner);
                        final app.graph.VertexChain movedChain = GraphTreeContext.copyOf(context, changedChain);
                        app.graph.NodeCursor chainCursor = movedChain.cursor();

                        while (chainCursor.hasNext()) {
                            app.graph.Vertex movedNode = chainCursor.next();
                            app.graph.Vertex mirror = GraphTreeContext.mirrorOf(context, movedNode);
                            app.graph.Connector link = mirror.getConnector();
                            GraphTreeContext.moveNode(context, mirror, destination, link, context.isExpanded(movedNode));
                            chainCursor.moveNext();
                        }

                        // This branch names the graph of the node the destination mirrors, while
                        // the other branch names the event's graph.
                        context.fire(new TreeChange(context, (byte) 3,
                                GraphTreeContext.graphOf(context, GraphTreeContext.originalOf(context, destination)), movedChain));
                        return;
                    } else {
                        app.graph.Vertex destination = GraphTreeContext.mirrorOf(context, context.getParentNode(sourceOwner));
                        final app.graph.VertexChain movedChain = GraphTreeContext.copyOf(context, changedChain);
                        app.graph.NodeCursor chainCursor = movedChain.cursor();

                        while (chainCursor.hasNext()) {
                            app.graph.Vertex movedNode = chainCursor.next();
                            app.graph.Vertex mirror = GraphTreeContext.mirrorOf(context, movedNode);
                            app.graph.Connector link = mirror.getConnector();
                            // Example: a collapsed group node is moved with its expanded flag set,
                            // while a collapsed plain node is moved collapsed.
                            boolean keepExpanded = context.isExpanded(movedNode) || context.isGroupNode(movedNode);
                            GraphTreeContext.moveNode(context, mirror, destination, link, keepExpanded);
                            chainCursor.moveNext();
                        }

                        context.fire(new TreeChange(context, (byte) 3, event.getGraph(), movedChain));
                        return;
                    }
                } else {
                    return;
                }
            case 14:
                // A new label is a new text in the tree (kind 4).
                context.fire(new TreeChange(context, (byte) 4, event.getGraph(), event.getSubject()));
                return;
            // The bracket types become kinds 10 and 11; event types not listed in this switch are
            // ignored.
            case 12:
                context.fire(new TreeChange(context, (byte) 10, null, null));
                return;
            case 13:
                context.fire(new TreeChange(context, (byte) 11, null, null));
                return;
        }
    }
}
