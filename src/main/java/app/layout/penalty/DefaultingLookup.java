/*
 * Maps a key through the given map, and returns the key itself when the map holds no non-null
 * value for it.
 */
package app.layout.penalty;

import app.graph.ValueMap;
import app.util.LookupBase;

class DefaultingLookup extends LookupBase
{
	private final ValueMap primary;

	DefaultingLookup(ValueMap primary)
	{
		this.primary = primary;
	}

	public Object get(Object key)
	{
		Object result = primary.get(key);
		return result != null ? result:key;
	}
}
