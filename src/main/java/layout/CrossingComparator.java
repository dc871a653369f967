package layout;

/**
 * Orders the crossings of a row for track assignment, lowest y first, so that the detours nest.
 */
class CrossingComparator extends CrossingLevelComparator {
    CrossingComparator(AspectRatioLayout layout) {
    }
}
