package app.layout.penalty;

/**
 * The node whose box a cell is; null for a free cell.
 */
final class CellLookup
{
	static Object ownerOf(PathState state, LayoutNode node)
	{
		return node.getOwner();
	}
}
