package app.realizer;

/**
 * A named set of aspects that configure node ports; a missing one is null.
 */
public class NodePortConfiguration {
    PortStyle style;
    PortLabel label;
    PortPlacement placement;
    PortDecorator decorator;
    PortAppearance appearance;
    PortLayout layout;
    PortGeometry geometry;

    public NodePortConfiguration(String name) {
    }
}
