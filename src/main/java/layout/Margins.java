package layout;

import app.graph.DataLookup;
import app.graph.Vertex;

/**
 * The room kept free around a node, per side. A graph gives each node its margins through the
 * lookup under KEY (node to Margins); a node without one has none.
 */
public class Margins {
    public static final Object KEY = "layout.Margins";

    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    public Margins(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Margins forVertex(Graph graph, Vertex v) {
        DataLookup lookup = graph.getLookup(KEY);
        Object margins = lookup == null ? null : lookup.get(v);
        return margins instanceof Margins ? (Margins) margins : new Margins(0, 0, 0, 0);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Margins)) {
            return false;
        }
        Margins m = (Margins) o;
        return m.left == left && m.top == top && m.right == right && m.bottom == bottom;
    }

    public int hashCode() {
        return Double.hashCode(left) + 31 * (Double.hashCode(top) + 31 * (Double.hashCode(right) + 31 * Double.hashCode(bottom)));
    }
}
