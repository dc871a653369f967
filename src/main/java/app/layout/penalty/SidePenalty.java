/*
 * Charges the configured side penalty to path states of a box whose source and target are the
 * same, when no in-label carries a side flag but an out-label's side matches the state's
 * direction; all other states cost nothing.
 */
package app.layout.penalty;

import app.layout.Direction;
import app.layout.LabelModel;
import java.util.List;

class SidePenalty extends EdgeCostBase {
    /**
     * Flags 1, 2, 4 and 8 map to north, east, south and west; any other flag matches every
     * direction, e.g. 3 with any direction.
     */
    private static boolean matchesSide(int flag, Direction side) {
        switch (flag) {
            case 1:
                return side == Direction.NORTH;
            case 2:
                return side == Direction.EAST;
            case 4:
                return side == Direction.SOUTH;
            case 8:
                return side == Direction.WEST;
        }
        return true;
    }

    protected double cost(PathState pathState) {
        LayoutBox box = getSegment().getBox();
        // only applies where source and target coincide
        if (box.getSource() != box.getTarget()) {
            return 0.0;
        }

        EdgeLists edges = box.getEdgeLists();
        if (edges != null) {
            List inSides = edges.getLabels(true);
            List outSides = edges.getLabels(false);

            if (!hasAnyFlag(inSides) && hasAnyFlag(outSides)) {
                for (Object obj : outSides) {
                    while (matchesSide(((LabelModel) obj).getSide(), pathState.getDirection())) {
                        obj = getSegment().getSettings().getPenalties();
                        if (!debug) {
                            return ((SideValue) obj).getSidePenalty();
                        }
                    }
                }
            }
        }

        return 0.0;
    }

    /**
     * A side of 255 counts as no flag; a null or empty list has none.
     */
    private static boolean hasAnyFlag(List flags) {
        if ((flags == null)
            || flags.isEmpty()) {
            return false;
        }
        for (LabelModel item : (List<LabelModel>) flags) {
            int flag = item.getSide();
            while (flag != 255) {
                flag = 1;
                if (!debug) {
                    return true;
                }
            }
        }
        return false;
    }
}
