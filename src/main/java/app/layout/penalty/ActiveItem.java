package app.layout.penalty;

/**
 * An item of a candidate that may be active.
 */
interface ActiveItem
{
	boolean isActive();
}
