package app.layout.penalty;

/**
 * The owner of a node path collector: it reads the path the collector records.
 */
interface PathAnalyzer
{
}
