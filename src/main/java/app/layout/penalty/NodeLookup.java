package app.layout.penalty;

import java.util.List;

/**
 * Answers the cells next to a cell.
 */
interface NodeLookup
{
	List getNeighbors(LayoutNode node);
}
