package app.layout.penalty;

import java.util.ArrayList;

/**
 * A candidate made of layers and items.
 */
class Candidate
{
	/**
	 * Primary ranking value; higher is better.
	 */
	int rank;

	/**
	 * Secondary ranking value; higher is better.
	 */
	int bends;

	/**
	 * True if this candidate is done.
	 */
	boolean done;
	
	/**
	 * Layers of this candidate.
	 */
	final Layer layers[];
	
	/**
	 * Items of this candidate.
	 */
	final ArrayList items;

	/**
	 * The layers array and the item list are kept as given, not copied.
	 */
	Candidate(Layer[] layers, int rank, int bends, boolean done, ArrayList items)
	{
		this.layers = layers;
		this.bends = bends;
		this.done = done;
		this.items = items;
		this.rank = rank;
	}

	/**
	 * @return True if this candidate is better than the given one.
	 */
	public boolean isBetterThan(Candidate other)
	{
		// Higher rank wins, then more bends. On a full tie fewer items wins, and equal counts give
		// false both ways.
		if (rank > other.rank) {
			return true;
		} else if (rank < other.rank) {
			return false;
		} else {
			if (bends > other.bends) {
				return true;
			} else if (bends < other.bends) {
				return false;
			} else {
				return items.size() < other.items.size();
			}
		}
	}

	/**
	 * @return True if at least one item in this candidate is active.
	 */
	public boolean hasActiveItem()
	{
		for (int i = 0; i < items.size(); i++) {
			// Every item must be an ActiveItem or the cast fails.
			if (((ActiveItem)items.get(i)).isActive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return True if this candidate is done.
	 */
	public boolean isDone()
	{
		return done;
	}
	
}
