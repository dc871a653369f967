/*
 * Keeps one shared table of named RealizerConfig objects, each built from a map keyed by component
 * class, and attaches them to RealizedNode instances. addConfig builds and registers a
 * configuration, getConfig and getComponent read it back by name, and applyConfig or assignConfig
 * put a configuration on a node and then refresh it. A refresh calls the configuration's listener
 * component if it has one, then clears the node's cached state and updates the node. The registry
 * is reached only through INSTANCE, since the constructor is private.
 */
package app.realizer;

import app.realizer.model.Bounds;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ConfigRegistry {
    /**
     * This configuration is never put into configs, so getConfig("DEFAULT") does not find it
     * unless addConfig registers a configuration under that name.
     */
    private final RealizerConfig defaultConfig = new RealizerConfig("DEFAULT");

    Map<String, RealizerConfig> configs = new HashMap<>();
    /**
     * This is a live read-only view of the map's keys, so it follows later addConfig and
     * removeConfig calls without being rebuilt, and callers of getConfigNames cannot change the
     * registry through it.
     */
    Set<String> configNames = Collections.unmodifiableSet(configs.keySet());

    private ConfigRegistry() {}

    public static final ConfigRegistry INSTANCE = new ConfigRegistry();

    /**
     * Gives callers an empty map to fill with component-class to component pairs before passing it
     * to addConfig.
     */
    public Map createMap() {
        return new HashMap();
    }

    /**
     * Creates a new configuration with the values in the specified configMap and
     * registers it under the specified name.
     *
     * @param name      The unique name to identify the new configuration.
     * @param configMap A mapping of component class -> component.
     */
    public void addConfig(String name, Map configMap) {
        RealizerConfig config = createConfig(name, configMap);
        // put replaces any configuration already stored under this name, but nodes that hold the
        // old object keep it, because nothing here updates them.
        configs.put(name, config);
    }

    public Object getComponent(String configuration, Class component) {
        // An unknown name returns null here, while getConfig throws IllegalArgumentException for
        // the same case.
        RealizerConfig config = configs.get(configuration);
        if (null == config) {
            return null;
        }

        // Classes are compared by identity, so only these exact classes match; a subclass, a
        // supertype or any class not listed falls through to the final null.
        if (component == NodeLabelConfig.class) {
            return config.nodeLabelConfig;
        } else if (component == EdgeConfig.class) {
            return config.edgeConfig;
        } else if (component == NodeShapeConfig.class) {
            return config.nodeShapeConfig;
        } else if (component == PortConfig.class) {
            return config.portConfig;
        } else if (component == LayerConfig.class) {
            return config.layerConfig;
        } else if (component == RouteConfig.class) {
            return config.routeConfig;
        } else if (component == UserDataSerializer.class) {
            return config.userDataSerializer;
        } else if (component == BendConfig.class) {
            return config.bendConfig;
        } else if (component == SpacingConfig.class) {
            return config.spacingConfig;
        } else if (component == AnchorConfig.class) {
            return config.anchorConfig;
        } else if (component == CompactionConfig.class) {
            return config.compactionConfig;
        } else if (component == Bounds.class) {
            return config.bounds;
        } else if (component == ObstacleConfig.class) {
            return config.obstacleConfig;
        } else if (component == ListenerConfig.class) {
            return config.listenerConfig;
        } else if (component == RoutingConfig.class) {
            return config.routingConfig;
        } else if (component == ConstraintConfig.class) {
            return config.constraintConfig;
        } else if (component == OrderingConfig.class) {
            return config.orderingConfig;
        }
        return null;
    }

    RealizerConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Looks for a configuration with the specified name.
     *
     * @throws IllegalArgumentException if no configuration with that name exists
     */
    RealizerConfig getConfig(String configurationName) {
        RealizerConfig config = configs.get(configurationName);
        if (null == config) {
            throw new IllegalArgumentException("Given configuration for " + "GenericNodeRealizer does not exist:" + " " + "\"" + configurationName + "\"");
        }
        return config;
    }

    /**
     * Attaches the configuration with the specified name to the given node.
     */
    public void applyConfig(RealizedNode rn, String configurationName) {
        RealizerConfig config = getConfig(configurationName);
        // The identity check skips the refresh when the node already holds this exact object, but
        // a configuration re-added under the same name is a new object and so causes a refresh.
        if (rn.configuration != config) {
            rn.configuration = config;
            refresh(rn);
        }
    }

    public Set getConfigNames() {
        return configNames;
    }

    public void removeConfig(String name) {
        configs.remove(name);
    }

    static void refresh(RealizedNode rn) {
        // The listener is told about the node before the cached state is cleared and update runs.
        final ListenerConfig listener = rn.configuration.listenerConfig;
        if (listener != null) {
            listener.refresh(rn);
        }
        rn.clearCachedState();
        rn.update();
    }

    /**
     * Lets the given RealizedNode use a configuration created from component configurations in the specified Map.
     * @param rn the RealizedNode to refresh
     * @param name the name of the configuration
     * @param configMap a Map with component class - component pairs
     */
    static void assignConfig(RealizedNode rn, String name, Map configMap) {
        // A configuration built here is not stored in configs, so getConfigNames does not list it
        // and getConfig cannot find it by name, and the refresh runs even if the node's components
        // are unchanged.
        RealizerConfig config = createConfig(name, configMap);
        rn.configuration = config;
        refresh(rn);
    }

    private static RealizerConfig createConfig(String name, Map configMap) {
        RealizerConfig config = new RealizerConfig(name);
        // A class with no entry in the map leaves its field null, and a value of the wrong type
        // under a key throws ClassCastException here, before the configuration is stored or
        // assigned.
        config.nodeLabelConfig = (NodeLabelConfig) configMap.get(NodeLabelConfig.class);
        config.edgeConfig = (EdgeConfig) configMap.get(EdgeConfig.class);
        config.nodeShapeConfig = (NodeShapeConfig) configMap.get(NodeShapeConfig.class);
        config.portConfig = (PortConfig) configMap.get(PortConfig.class);
        config.layerConfig = (LayerConfig) configMap.get(LayerConfig.class);
        config.routeConfig = (RouteConfig) configMap.get(RouteConfig.class);
        config.userDataSerializer = (UserDataSerializer) configMap.get(UserDataSerializer.class);
        config.bendConfig = (BendConfig) configMap.get(BendConfig.class);
        config.spacingConfig = (SpacingConfig) configMap.get(SpacingConfig.class);
        config.anchorConfig = (AnchorConfig) configMap.get(AnchorConfig.class);
        config.compactionConfig = (CompactionConfig) configMap.get(CompactionConfig.class);
        config.bounds = (Bounds) configMap.get(Bounds.class);
        config.obstacleConfig = (ObstacleConfig) configMap.get(ObstacleConfig.class);
        config.listenerConfig = (ListenerConfig) configMap.get(ListenerConfig.class);
        config.routingConfig = (RoutingConfig) configMap.get(RoutingConfig.class);
        config.constraintConfig = (ConstraintConfig) configMap.get(ConstraintConfig.class);
        config.orderingConfig = (OrderingConfig) configMap.get(OrderingConfig.class);
        return config;
    }
}
