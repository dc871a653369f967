package app.layout.penalty;

/**
 * Held as a zone's content: gives each item of the zone the zone's weight as its cost.
 */
public class CostRule
{
	void apply(ZoneItem item, double weight)
	{
		item.setCost(weight);
	}
}
