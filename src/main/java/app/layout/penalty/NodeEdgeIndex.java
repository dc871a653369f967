/*
 * Counts which routes occupy each edge and compares that count with each slot's capacity in the
 * slot table. addEdge and removeEdge keep an edge-to-routes map up to date. unusedNodes and
 * usedNodes split the table's slot edges by whether the number of routes has reached the slot
 * count, and hasSpareCapacity answers the same question for one edge. Example: a slot with count 2
 * and two routes is used and has no spare capacity; with one route it is unused and has room.
 */
package app.layout.penalty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import layout.Edge;
import layout.Slot;
import layout.SlotTable;

class NodeEdgeIndex
{

    NodeEdgeIndex(SlotTable slotTable)
    {
        this.slotTable = slotTable;
        routesByEdge = new HashMap();
    }

    ArrayList edgesOf(Edge edge)
    {
        // Returns null for an edge that has never been added, which the callers treat as having no
        // routes.
        return (ArrayList)routesByEdge.get(edge);
    }

    List unusedNodes()
    {
        ArrayList result = new ArrayList();
        if(slotTable != null)
        {
            Iterator iterator = slotTable.iterator();
            while(iterator.hasNext())
            {
                Slot slot = (Slot)iterator.next();
                ArrayList routes = edgesOf(slot.getEdge());
                // An edge with no routes at all also counts as unused.
                if(routes != null && slot.getCount() <= routes.size())
                    continue;
                result.add(slot.getEdge());
            }
        }
        return result;
    }

    List usedNodes()
    {
        ArrayList result = new ArrayList();
        if(slotTable != null)
        {
            Iterator iterator = slotTable.iterator();
            while(iterator.hasNext())
            {
                Slot slot = (Slot)iterator.next();
                ArrayList routes = edgesOf(slot.getEdge());
                if(routes != null && slot.getCount() <= routes.size())
                    result.add(slot.getEdge());
            }
        }
        return result;
    }

    /**
     * Removes one occurrence of the route, and does nothing for an edge that was never added.
     */
    void removeEdge(RoutePath route, Edge edge)
    {
        if(routesByEdge.containsKey(edge))
            edgesOf(edge).remove(route);
    }

    void addEdge(RoutePath route, Edge edge)
    {
        if(!routesByEdge.containsKey(edge))
            routesByEdge.put(edge, new ArrayList());
        // The same route can be added twice and then counts twice toward the slot count.
        edgesOf(edge).add(route);
    }

    boolean hasSpareCapacity(Edge edge)
    {
        if(routesByEdge.containsKey(edge))
        {
            Iterator iterator = slotTable.iterator();
            while(iterator.hasNext())
            {
                Slot slot = (Slot)iterator.next();
                if(slot.getEdge() == edge)
                    return slot.getCount() > edgesOf(edge).size();
            }
        }
        // An edge with no recorded routes, or one with no slot in the table, is treated as having
        // room.
        return true;
    }

    private final HashMap routesByEdge;
    private SlotTable slotTable;
}
