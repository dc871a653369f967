package app.layout.penalty;

/**
 * Overrides no hooks, so it adds zero cost at every step.
 */
class RouterAdapter extends EdgeCostBase
{
	private final PolylineRouter2 router;

	RouterAdapter(PolylineRouter2 router)
	{
		this.router = router;
	}
}
