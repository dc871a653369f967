package app.layout.penalty;

/**
 * The weights routes are priced with, as WireRouter hands them on.
 */
interface CostModel
{
}
