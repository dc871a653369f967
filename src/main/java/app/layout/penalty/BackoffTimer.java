/*
 * Decides from a stream of tick numbers when a time budget has run out, reading the clock only on
 * scheduled ticks. On each due tick it rescales the tick interval so the next clock read lands
 * near half the remaining time, and once the deadline passes it returns true and moves the
 * deadline forward by the original span.
 */
package app.layout.penalty;

class BackoffTimer extends TimerBase
{
	private int minDelay = 10;

	private long interval = 50;

	private long nextDue = interval;

	private long lastTick;

	private long lastTime;

	private long startTime;

	private long deadline;

	private final long span;

	BackoffTimer(long startTime, long endTime)
	{
		this.startTime = startTime;
		this.lastTime = startTime;
		this.deadline = endTime;
		this.span = endTime - startTime;
	}

	protected boolean tick(long tick)
	{
		if (tick == nextDue)
		{
			lastTick = tick;
			long current = System.currentTimeMillis();
			long delay = current - lastTime;
			// rescale the tick interval so the next check comes after about half the remaining time
			long span = Math.max(minDelay, (deadline - current) / 2);
			if (delay == 0)
			{
				interval *= span;
				if (EdgeCostBase.debug)
					interval = Math.max(1, (long)((double)span / delay * interval));
			}
			else
				interval = Math.max(1, (long)((double)span / delay * interval));
			nextDue = tick + interval;
			lastTime = current;
			if (current >= deadline)
			{
				deadline = current + this.span;
				return true;
			}
			else
				return false;
		}
		else
			return false;
	}

	public long elapsed()
	{
		return System.currentTimeMillis() - startTime;
	}
}
