package app.layout.penalty;

/**
 * An EdgeCostBase subclass that keeps the PathSearch passed to its constructor in a final field.
 */
class PenaltyContext extends EdgeCostBase
{

    PenaltyContext(PathSearch router)
    {
        this.router = router;
    }

    private final PathSearch router;
}
