package app.layout.penalty;

class OuterRouterHolder extends EdgeCostBase  {


    private final PolylineRouter2 router;
    /**
     * Creates an instance for the given router.
     *
     * @param router The owning router.
     */
    OuterRouterHolder(PolylineRouter2 router) {
        super();
        this.router = router;
    }

}
