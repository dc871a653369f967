package app.layout.penalty;

/**
 * A time limit checked by counting: each check counts one step and asks the subclass whether the time is up.
 */
abstract class TimerBase {
    private long count;

    /** Counts one step; true once the time is up. */
    boolean check() {
        return tick(++count);
    }

    /** Called with the number of steps counted so far. */
    protected abstract boolean tick(long tick);
}
