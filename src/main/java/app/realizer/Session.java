package app.realizer;

/**
 * A session that works with the profile attached to it. The static fields keep the class of each profile slot
 * once it has been looked up.
 */
public class Session {
    static Class nodeRouterClass;
    static Class edgeRouterClass;
    static Class nodeLayoutClass;
    static Class labelLayoutClass;
    static Class portLayoutClass;
    static Class pathCalculatorClass;
    static Class costFunctionClass;
    static Class obstacleClass;
    static Class gridClass;
    static Class boundsClass;
    static Class bendHandlerClass;
    static Class segmentClass;
    static Class corridorClass;
    static Class cellClass;
    static Class anchorClass;
    static Class spacerClass;

    private ProfileConfig profile;

    /**
     * The class of a profile slot: the last part of the name is the slot's type in this package.
     * @throws IllegalArgumentException when there is no such type.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(Session.class.getPackageName() + name.substring(name.lastIndexOf('.')));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    static ProfileConfig getProfile(Session session) {
        return session.profile;
    }

    static void setProfile(Session session, ProfileConfig profile) {
        session.profile = profile;
    }

    /** Takes up the profile anew; a session that works with its profile overrides this. */
    public void refresh() {
    }
}
