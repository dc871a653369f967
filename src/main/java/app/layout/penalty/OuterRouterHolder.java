package app.layout.penalty;

class OuterRouterHolder extends EdgeCostBase  {


    private final PathSearch router;
    /**
     * Creates an instance for the given router.
     *
     * @param router The owning router.
     */
    OuterRouterHolder(PathSearch router) {
        super();
        this.router = router;
    }

}
