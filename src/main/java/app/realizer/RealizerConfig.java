package app.realizer;

import app.realizer.model.Bounds;

/**
 * A named set of components that give a RealizedNode its look and behaviour; a missing one is null.
 */
public class RealizerConfig {
    NodeLabelConfig nodeLabelConfig;
    EdgeConfig edgeConfig;
    NodeShapeConfig nodeShapeConfig;
    PortConfig portConfig;
    LayerConfig layerConfig;
    RouteConfig routeConfig;
    UserDataSerializer userDataSerializer;
    BendConfig bendConfig;
    SpacingConfig spacingConfig;
    AnchorConfig anchorConfig;
    CompactionConfig compactionConfig;
    Bounds bounds;
    ObstacleConfig obstacleConfig;
    ListenerConfig listenerConfig;
    RoutingConfig routingConfig;
    ConstraintConfig constraintConfig;
    OrderingConfig orderingConfig;

    public RealizerConfig(String name) {
    }
}
