/*
 * Looks a key up in the primary map, which may be null, and falls back to the second map when the
 * primary gives no non-null value.
 */
package app.layout.penalty;

import app.graph.ValueMap;
import app.util.LookupBase;

class ChainedLookup extends LookupBase
{
	private final ValueMap primary;

	private final ValueMap fallback;

	ChainedLookup(ValueMap primary, ValueMap fallback)
	{
		this.primary = primary;
		this.fallback = fallback;
	}

	public Object get(Object key)
	{
		Object result = primary != null ? primary.get(key):null;
		if (result != null) return result;
		return fallback.get(key);
	}
}
