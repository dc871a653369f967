package app.realizer;

/**
 * A named set of aspects that configure node ports; a missing one is null.
 */
public class NodePortConfiguration {
    final String name;
    PortStyle style;
    PortLabel label;
    PortPlacement placement;
    PortDecorator decorator;
    PortAppearance appearance;
    PortLayout layout;
    PortGeometry geometry;

    public NodePortConfiguration(String name) {
        this.name = name;
    }
}
