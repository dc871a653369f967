package layout;

/**
 * A layouter that wraps an inner layouter, which runs first and whose result it changes.
 */
public abstract class DelegatingLayouter implements Layouter {
    private Layouter innerLayouter;

    public Layouter getInnerLayouter() {
        return innerLayouter;
    }

    public void setInnerLayouter(Layouter innerLayouter) {
        this.innerLayouter = innerLayouter;
    }
}
