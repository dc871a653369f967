package app.layout.penalty;

/**
 * Wraps a layout descriptor as a segment test.
 */
class PortLabelWrapper extends SegmentTest {
    private final LayoutItem labelData;

    /**
     * Keeps the given descriptor; getLabelData returns it unchanged.
     */
    PortLabelWrapper(LayoutItem labelData) {
        super();
        this.labelData = labelData;
    }

    public LayoutItem getLabelData() {
        return labelData;
    }
}
