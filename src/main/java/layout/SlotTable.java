package layout;

import java.util.ArrayList;

/**
 * The slots of a routing run.
 */
public class SlotTable extends ArrayList<Slot> {
}
