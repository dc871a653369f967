package app.layout.penalty;

/**
 * The order of edges that a comparator stands for.
 */
interface Ordering
{
}
