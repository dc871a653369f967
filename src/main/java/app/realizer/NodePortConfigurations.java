package app.realizer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Manages a set of named node port configurations.
 */
public final class NodePortConfigurations {
    /**
     * Keyed by configuration name. names is a live read-only view of the key set, so register and
     * unregister show up in getNames without rebuilding it.
     */
    final Map configurations = new HashMap();
    final NodePortConfiguration defaultConfig;
    final Set names;

    private NodePortConfigurations() {        // prevent external construction
        this.names = Collections.unmodifiableSet(this.configurations.keySet());
        // The default configuration is kept out of the map. getNames does not list it, and apply
        // cannot select it by the name "DEFAULT" unless that name is registered.
        this.defaultConfig = new NodePortConfiguration("DEFAULT");
    }

    public static final NodePortConfigurations INSTANCE = new NodePortConfigurations();

    /**
     * Creates and returns a new, empty port configuration map.
     * @return a new port configuration map.
     */
    public Map newMap() {
        return new HashMap();
    }

    /**
     * Registers a configuration with given <code>name</code> in the receiver's
     * configurations map. The aspects are taken from the <code>config</code> map,
     * keyed by their aspect types.
     * @param name the name (key) of the configuration.
     * @param config the designated port configuration.
     */
    public void register(String name, Map config) {
        // Aspects missing from config stay null, and config must not be null. Registering an
        // existing name replaces the entry, but ports assigned earlier keep the old object.
        final NodePortConfiguration cfg = new NodePortConfiguration(name);
        cfg.style = (PortStyle)config.get(PortStyle.class);
        cfg.label = (PortLabel)config.get(PortLabel.class);
        cfg.placement = (PortPlacement)config.get(PortPlacement.class);
        cfg.decorator = (PortDecorator)config.get(PortDecorator.class);
        cfg.appearance = (PortAppearance)config.get(PortAppearance.class);
        cfg.layout = (PortLayout)config.get(PortLayout.class);
        cfg.geometry = (PortGeometry)config.get(PortGeometry.class);
        this.configurations.put(name, cfg);
    }

    /**
     * Unregister the configuration with the given <code>name</code> from this
     * instance. The <code>Set</code> returned by <code>getNames()</code> will not
     * contain the <code>name</code> after this call is performed.
     * @param name the name of the configuration.
     */
    public void unregister(String name) {
        // Ports that already use this configuration keep it; an unknown name is ignored.
        this.configurations.remove(name);
    }

    /**
     * @return an unmodifiable view of the names of all registered configurations.
     */
    public Set getNames() {
        return this.names;
    }

    /**
     * Assigns the port configuration registered under <code>name</code> to
     * NodePort <code>n</code>.
     * @param n the node port to reassign.
     * @param name the name of the port configuration.
     * @throws IllegalArgumentException if no configuration is registered under <code>name</code>.
     * @see #getDefaultConfig()
     */
    public void apply(NodePort n, String name) {
        final NodePortConfiguration cfg = (NodePortConfiguration)this.configurations.get(name);
        if (cfg == null) {
            throw new IllegalArgumentException(
                              "NodePort configuration does not exist: \"" +
                              name + '"');
        }
        // Compared by identity; assigning the configuration a port already has leaves the port
        // untouched.
        if (n.configuration != cfg) {
            n.configuration = cfg;
        }
    }
    /**
     * Returns the aspect of the given type from the configuration registered under <code>name</code>.
     * @param name the name of the configuration.
     * @param type the aspect to look for.
     * @return the aspect, or <code>null</code> if there is no such configuration or aspect type.
     */
    public Object lookup(String name, Class type) {
        final NodePortConfiguration config = (NodePortConfiguration)this.configurations.get(name);
        if (config == null) {
            return null;
        }
        // Types are matched exactly, so a subclass or interface of an aspect type yields null.
        if (type == PortStyle.class)
        {
            return config.style;
        }
        if (type == PortLabel.class)
        {
            return config.label;
        }
        if (type == PortPlacement.class)
        {
            return config.placement;
        }
        if (type == PortDecorator.class)
        {
            return config.decorator;
        }
        if (type == PortAppearance.class)
        {
            return config.appearance;
        }
        if (type == PortLayout.class)
        {
            return config.layout;
        }
        if (type == PortGeometry.class)
        {
            return config.geometry;
        }
        return null;
    }
    NodePortConfiguration getDefaultConfig() {
        return this.defaultConfig;
    }
}
