package app.layout.penalty;

/**
 * Told of each state the search creates; dir is the direction value of its move, terminal is 2 when the
 * state reaches the target and 1 for any other step.
 */
interface Listener
{
	default void handleState(PathState state, ChangeContext context, byte dir)
	{
	}

	default void filterTerminal(PathState state, ChangeContext context, byte terminal)
	{
	}
}
