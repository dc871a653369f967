/*
 * Exercises three registries that keep, under a name, a map from a component type to an instance:
 * NodePortConfigurations for ports, ProfileRegistry for profiles attached to sessions, and
 * ConfigRegistry for realized nodes. Each test registers entries, looks components up, applies a
 * name to a target and removes the entries again. NodePortConfigurations.INSTANCE and
 * ConfigRegistry.INSTANCE are shared objects, so the tests using them unregister what they added
 * and expect the name sets empty afterwards.
 */
package app.realizer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class RegistriesTest {
    @Test
    void portConfigurationsRegisterLookUpApplyAndUnregister() {
        NodePortConfigurations configs = NodePortConfigurations.INSTANCE;
        PortStyle style = new PortStyle() { };
        // newMap gives an empty map for the caller to fill before register.
        Map map = configs.newMap();
        map.put(PortStyle.class, style);
        configs.register("styled", map);
        assertEquals(Set.of("styled"), configs.getNames());
        assertSame(style, configs.lookup("styled", PortStyle.class));
        // lookup gives null both for a type the entry lacks and for a name never registered.
        assertNull(configs.lookup("styled", PortGeometry.class));
        assertNull(configs.lookup("other", PortStyle.class));

        NodePort port = new NodePort(null);
        // apply sets the port's configuration from the entry's map, so its style is the registered
        // instance.
        configs.apply(port, "styled");
        assertSame(style, port.configuration.style);
        NodePortConfiguration applied = port.configuration;
        configs.register("styled", configs.newMap());
        // Registering the name again with an empty map leaves a port that already had the old
        // configuration untouched.
        assertSame(applied, port.configuration);
        // Applying a name that was never registered throws, with the name quoted in the message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> configs.apply(port, "DEFAULT"));
        assertEquals("NodePort configuration does not exist: \"DEFAULT\"", e.getMessage());

        configs.unregister("styled");
        assertTrue(configs.getNames().isEmpty());
    }

    @Test
    void profilesRegisterAndGiveTheirComponents() {
        ProfileRegistry registry = new ProfileRegistry(null);
        // createHandlers comes prefilled with defaults under the s.class and gs.class keys, as the
        // instance checks below show, and has nothing under tc.class.
        Map handlers = registry.createHandlers();
        ex router = new ex() { };
        handlers.put(ex.class, router);
        registry.registerProfile("fast", handlers);
        assertEquals(Set.of("fast"), registry.getProfileNames());
        assertInstanceOf(DefaultBendHandler.class, registry.getComponent("fast", s.class));
        assertInstanceOf(DefaultPathCalculator.class, registry.getComponent("fast", gs.class));
        assertSame(router, registry.getComponent("fast", ex.class));
        assertNull(registry.getComponent("fast", tc.class));
        // A type outside the map, like an unknown profile name, gives null instead of an error.
        assertNull(registry.getComponent("fast", Object.class));
        assertNull(registry.getComponent("slow", ex.class));
        registry.removeProfile("fast");
        assertTrue(registry.getProfileNames().isEmpty());
    }

    @Test
    void profileNeedsPathCalculatorAndBendHandler() {
        ProfileRegistry registry = new ProfileRegistry(null);
        Map handlers = registry.createHandlers();
        // Each missing default makes registerProfile throw with its own message, and nothing is
        // registered on either failure.
        handlers.remove(gs.class);
        assertEquals("Need PathCalculator instance!",
                assertThrows(IllegalArgumentException.class, () -> registry.registerProfile("p", handlers)).getMessage());
        handlers.put(gs.class, new DefaultPathCalculator());
        handlers.remove(s.class);
        assertEquals("Need BendHandler instance!",
                assertThrows(IllegalArgumentException.class, () -> registry.registerProfile("p", handlers)).getMessage());
        assertTrue(registry.getProfileNames().isEmpty());
    }

    @Test
    void attachProfileAttachesTheCellAndRefreshesOnlyOnChange() {
        ProfileRegistry registry = new ProfileRegistry(null);
        List<Session> attached = new ArrayList<>();
        Map handlers = registry.createHandlers();
        // The lambda under tc.class records each session it receives, only for profile a.
        handlers.put(tc.class, (tc) attached::add);
        registry.registerProfile("a", handlers);
        registry.registerProfile("b", registry.createHandlers());
        List<Session> refreshed = new ArrayList<>();
        Session session = new Session() {
            public void refresh() {
                refreshed.add(this);
            }
        };

        registry.attachProfile(session, "a");
        // Attaching the same profile twice calls the lambda and refreshes the session only once.
        registry.attachProfile(session, "a");
        assertEquals(List.of(session), attached);
        assertEquals(1, refreshed.size());
        registry.attachProfile(session, "b");
        assertEquals(2, refreshed.size());
        // Switching to b refreshes a second time, and the session's profile then holds b's
        // instance from the s.class key.
        assertSame(registry.getComponent("b", s.class), Session.getProfile(session).bendHandler);
        // An unregistered profile name is refused.
        assertThrows(IllegalArgumentException.class, () -> registry.attachProfile(session, "c"));
    }

    @Test
    void configsAreAddedAndGiveANodeItsLookRefreshingOnlyOnChange() {
        ConfigRegistry registry = ConfigRegistry.INSTANCE;
        List<RealizedNode> refreshed = new ArrayList<>();
        Map map = registry.createMap();
        // The shape config turns the node bounds into an ellipse spanning them; the listener
        // config records each node the config is applied to.
        map.put(NodeShapeConfig.class, (NodeShapeConfig) b -> new Ellipse2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()));
        map.put(ListenerConfig.class, (ListenerConfig) refreshed::add);
        registry.addConfig("round", map);
        assertTrue(registry.getConfigNames().contains("round"));
        assertNull(registry.getComponent("round", NodeLabelConfig.class));
        assertNull(registry.getComponent("square", NodeShapeConfig.class));
        RouteEdge graph = new RouteEdge();
        RealizedNode rn = graph.getNodeRealizer(graph.createNode(0, 0, 40, 20));
        // Before any config is applied, a node's shape is a rectangle.
        assertInstanceOf(Rectangle2D.class, rn.getShape());

        registry.applyConfig(rn, "round");
        registry.applyConfig(rn, "round");
        // Applying the same config twice notifies the listener only once.
        assertEquals(List.of(rn), refreshed);
        Shape shape = rn.getShape();
        assertInstanceOf(Ellipse2D.class, shape);
        // The ellipse spans the node's box at 0,0 of 40 by 20.
        assertEquals(new Rectangle2D.Double(0, 0, 40, 20), shape.getBounds2D());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> registry.applyConfig(rn, "DEFAULT"));
        assertEquals("Given configuration for GenericNodeRealizer does not exist: \"DEFAULT\"", e.getMessage());
        // Removal keeps the shared registry empty for other tests.
        registry.removeConfig("round");
        assertTrue(registry.getConfigNames().isEmpty());
    }
}
