/*
 * Cost term that keeps its own router reference and otherwise uses the base's no-op hooks.
 */
package app.layout.penalty;

class RouterAdapter extends EdgeCostBase
{
	private final PathSearch router;

	RouterAdapter(PathSearch router)
	{
		this.router = router;
	}
}
