package app.layout.penalty;

/**
 * Holds the router it was built with and adds no cost logic of its own.
 */
class PenaltyContext extends EdgeCostBase
{

    PenaltyContext(PolylineRouter2 router)
    {
        this.router = router;
    }

    private final PolylineRouter2 router;
}
