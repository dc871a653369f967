package app.layout.penalty;

/**
 * What EdgeCostBase.visit is handed; no term reads it.
 */
class Visit
{
}
