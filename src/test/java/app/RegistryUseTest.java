/*
 * Checks three things a user does with the shared registries in one test: a port offset keeps its
 * place on its node when the node moves, attaching a profile refreshes the session exactly once,
 * and applying a re-registered configuration gives the port a new configuration object. The
 * registries are static INSTANCE objects, so the test removes each "user" entry it adds to keep it
 * from reaching later tests.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.geom.Point;
import app.graph.Vertex;
import app.realizer.NodePort;
import app.realizer.NodePortConfiguration;
import app.realizer.NodePortConfigurations;
import app.realizer.PortOffset;
import app.realizer.PortPointFactory;
import app.realizer.ProfileRegistry;
import app.realizer.RouteEdge;
import app.realizer.Session;
import org.junit.jupiter.api.Test;

class RegistryUseTest {
    @Test
    void userPlacesAPortThatFollowsItsNodeAttachesAProfileAndReadsThePortsConfiguration() {
        RouteEdge graph = new RouteEdge();
        Vertex v = graph.createNode(100, 50, 40, 40);
        NodePort port = new NodePort(graph.getNodeRealizer(v));
        PortOffset offset = PortPointFactory.INSTANCE.createEdgeAt(port.getRealizer(), new Point(130, 70));
        assertEquals(new Point(130, 70), PortPointFactory.INSTANCE.getLocation(port, offset));
        // The offset was made at (130, 70) on a node at x 100; moving the node by 100 in x must
        // move the port to (230, 70), so the offset follows the node rather than staying a fixed
        // point.
        graph.getNodeBounds(v).setLocation(200, 50);
        assertEquals(new Point(230, 70), PortPointFactory.INSTANCE.getLocation(port, offset));

        ProfileRegistry profiles = ProfileRegistry.INSTANCE;
        profiles.registerProfile("user", profiles.createHandlers());
        // A one-element array, because the anonymous Session can only capture an effectively final
        // local; it counts the refresh calls.
        int[] refreshed = {0};
        profiles.attachProfile(new Session() {
            public void refresh() {
                refreshed[0]++;
            }
        }, "user");
        assertEquals(1, refreshed[0]);
        profiles.removeProfile("user");

        NodePortConfigurations configs = NodePortConfigurations.INSTANCE;
        assertNull(port.getConfiguration());
        configs.register("user", configs.newMap());
        configs.apply(port, "user");
        NodePortConfiguration applied = port.getConfiguration();
        // Registering a new map under the same name and applying it again must replace the port's
        // configuration rather than keep the one applied before.
        configs.register("user", configs.newMap());
        configs.apply(port, "user");
        assertNotSame(applied, port.getConfiguration());
        configs.unregister("user");
    }
}
