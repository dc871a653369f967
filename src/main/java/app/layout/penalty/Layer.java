package app.layout.penalty;

/**
 * A layer a candidate is made of.
 */
class Layer
{
}
