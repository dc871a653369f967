package app.layout.penalty;

/**
 * The routes a router found, by edge.
 */
class RouteModel
{
	private final RouterLookup routes;

	RouteModel(SegmentTest router)
	{
		routes = new RouterLookup(router);
	}

	static RouterLookup edgeMap(RouteModel model)
	{
		return model.routes;
	}
}
