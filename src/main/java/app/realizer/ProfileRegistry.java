/*
 * Keeps a map from profile key to ProfileConfig, where each config holds up to sixteen component
 * objects found by their Class. registerProfile takes a components map keyed by Class objects,
 * such as the one createHandlers returns. getComponent then reads single parts back, and
 * attachProfile binds a whole profile to a Session. Every Class key comes from a static field on
 * Session that Session.loadClass fills on first use and that is reused afterwards, so all methods
 * compare against the same Class objects. The default profile is held apart from the map and never
 * appears among the names.
 */
package app.realizer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
* Registry of named profile configurations.
*/
public final class ProfileRegistry {
	/**
	 * Built once per registry and completed by the constructor with a default bend handler and
	 * path calculator. It is never put into profiles, so registering a key "DEFAULT" creates a
	 * separate config and leaves this one unchanged.
	 */
	private final ProfileConfig defaultProfile = new ProfileConfig("DEFAULT");

	/**
	 * Maps each profile key to its ProfileConfig; a later registerProfile with an existing key
	 * replaces the stored config.
	 */
	Map profiles;
	/**
	 * A read-only view over the key set of profiles, so it follows later registrations and
	 * removals without being rebuilt, and callers cannot add or remove names through it.
	 */
	Set profileNames;

	private ProfileRegistry() {
		defaultProfile.bendHandler = new DefaultBendHandler();
		defaultProfile.pathCalculator = new DefaultPathCalculator();

		// The map must exist before the names view is made, because that view wraps this map's own
		// key set.
		profiles = new HashMap();
		profileNames = Collections.unmodifiableSet(profiles.keySet());
	}

	/**
	 * The shared registry; its constructor has already filled in the default profile by the time
	 * any caller can read this field.
	 */
	public static final ProfileRegistry INSTANCE = new ProfileRegistry();

	/** Returns a new components map holding a default bend handler and a default path calculator. */
	public Map createHandlers() {
		// Both keys are the same cached Class objects that registerProfile reads for bendHandler
		// and pathCalculator, which are the two components it insists on. A fresh map and fresh
		// handler objects are made on every call, so a caller may add entries without affecting
		// other maps.
		Map components = new HashMap();
		Class bendHandlerClass;
		// The Session field works as a lazy cache: the first method that needs this type loads it,
		// and every later lookup reuses it. The catch rethrows the same IllegalArgumentException,
		// so the caller still sees it unchanged.
		try { if (Session.bendHandlerClass == null) Session.bendHandlerClass = Session.loadClass("g.W.s"); bendHandlerClass = Session.bendHandlerClass; } catch (IllegalArgumentException e) {	throw e; }
		components.put(bendHandlerClass, new DefaultBendHandler());
		Class pathCalculatorClass;
		try { if (Session.pathCalculatorClass == null) Session.pathCalculatorClass = Session.loadClass("g.W.gs"); pathCalculatorClass = Session.pathCalculatorClass; } catch (IllegalArgumentException e) {	throw e; }
		components.put(pathCalculatorClass, new DefaultPathCalculator());

		return components;
	}

	/** Registers a profile built from the given components; a path calculator and a bend handler are required. */
	public void registerProfile(String key, Map components) {
		// The config starts with only its key; each component field below is filled from
		// components, and a type missing from the map leaves its field null.
		ProfileConfig config = new ProfileConfig(key);
		Class nodeRouterClass;
		try { if (Session.nodeRouterClass == null) Session.nodeRouterClass = Session.loadClass("g.W.ex"); nodeRouterClass = Session.nodeRouterClass; } catch (IllegalArgumentException e) {	throw e; }
		// Lookup is by exact Class key, so an object stored under any other key is not found. A
		// value of the wrong type fails the cast with ClassCastException before anything is
		// registered.
		config.nodeRouter = (ex) components.get(nodeRouterClass);
		Class edgeRouterClass;
		try { if (Session.edgeRouterClass == null) Session.edgeRouterClass = Session.loadClass("g.W.IL"); edgeRouterClass = Session.edgeRouterClass; } catch (IllegalArgumentException e) {	throw e; }
		config.edgeRouter = (IL) components.get(edgeRouterClass);
		Class nodeLayoutClass;
		try { if (Session.nodeLayoutClass == null) Session.nodeLayoutClass = Session.loadClass("g.W.Qn"); nodeLayoutClass = Session.nodeLayoutClass; } catch (IllegalArgumentException e) {	throw e; }
		config.nodeLayout = (Qn) components.get(nodeLayoutClass);
		Class labelLayoutClass;
		try { if (Session.labelLayoutClass == null) Session.labelLayoutClass = Session.loadClass("g.W.WB"); labelLayoutClass = Session.labelLayoutClass; } catch (IllegalArgumentException e) {	throw e; }
		config.labelLayout = (WB) components.get(labelLayoutClass);
		Class portLayoutClass;
		try { if (Session.portLayoutClass == null) Session.portLayoutClass = Session.loadClass("g.W.Gr"); portLayoutClass = Session.portLayoutClass; } catch (IllegalArgumentException e) {	throw e; }
		config.portLayout = (Gr) components.get(portLayoutClass);
		Class pathCalculatorClass;
		try { if (Session.pathCalculatorClass == null) Session.pathCalculatorClass = Session.loadClass("g.W.gs"); pathCalculatorClass = Session.pathCalculatorClass; } catch (IllegalArgumentException e) {	throw e; }
		config.pathCalculator = (gs) components.get(pathCalculatorClass);
		Class costFunctionClass;
		try { if (Session.costFunctionClass == null) Session.costFunctionClass = Session.loadClass("g.W.Wd"); costFunctionClass = Session.costFunctionClass; } catch (IllegalArgumentException e) {	throw e; }
		config.costFunction = (Wd) components.get(costFunctionClass);
		Class obstacleClass;
		try { if (Session.obstacleClass == null) Session.obstacleClass = Session.loadClass("g.W.Wz"); obstacleClass = Session.obstacleClass; } catch (IllegalArgumentException e) {	throw e; }
		config.obstacle = (Wz) components.get(obstacleClass);
		Class gridClass;
		try { if (Session.gridClass == null) Session.gridClass = Session.loadClass("g.W.Wm"); gridClass = Session.gridClass; } catch (IllegalArgumentException e) {	throw e; }
		config.grid = (Wm) components.get(gridClass);
		Class boundsClass;
		try { if (Session.boundsClass == null) Session.boundsClass = Session.loadClass("g.W.I2"); boundsClass = Session.boundsClass; } catch (IllegalArgumentException e) {	throw e; }
		config.bounds = (I2) components.get(boundsClass);
		Class bendHandlerClass;
		try { if (Session.bendHandlerClass == null) Session.bendHandlerClass = Session.loadClass("g.W.s"); bendHandlerClass = Session.bendHandlerClass; } catch (IllegalArgumentException e) {	throw e; }
		config.bendHandler = (s) components.get(bendHandlerClass);
		Class segmentClass;
		try { if (Session.segmentClass == null) Session.segmentClass = Session.loadClass("g.W.H"); segmentClass = Session.segmentClass; } catch (IllegalArgumentException e) {	throw e; }
		config.segment = (H) components.get(segmentClass);
		Class corridorClass;
		try { if (Session.corridorClass == null) Session.corridorClass = Session.loadClass("g.W.tH"); corridorClass = Session.corridorClass; } catch (IllegalArgumentException e) {	throw e; }
		config.corridor = (tH) components.get(corridorClass);
		Class cellClass;
		try { if (Session.cellClass == null) Session.cellClass = Session.loadClass("g.W.tc"); cellClass = Session.cellClass; } catch (IllegalArgumentException e) {	throw e; }
		config.cell = (tc) components.get(cellClass);
		Class anchorClass;
		try { if (Session.anchorClass == null) Session.anchorClass = Session.loadClass("g.W.Tj"); anchorClass = Session.anchorClass; } catch (IllegalArgumentException e) {	throw e; }
		config.anchor = (Tj) components.get(anchorClass);
		Class spacerClass;
		try { if (Session.spacerClass == null) Session.spacerClass = Session.loadClass("g.W.tW"); spacerClass = Session.spacerClass; } catch (IllegalArgumentException e) {	throw e; }
		config.spacer = (tW) components.get(spacerClass);
		// Both checks run after all lookups and before the put, so a failing map leaves any
		// earlier profile under the same key in place. Example: a map holding only a bend handler
		// fails here with "Need PathCalculator instance!", and an empty map fails on this same
		// check.
		try { if (config.pathCalculator == null) throw new IllegalArgumentException("Need PathCalculator instance!"); } catch (IllegalArgumentException e) {	throw e; }
		try { if (config.bendHandler == null) throw new IllegalArgumentException("Need BendHandler instance!"); } catch (IllegalArgumentException e) {	throw e; }

		// Only now does the profile become visible through profiles and the names view.
		profiles.put(key, config);
	}

	/** Returns the component of the given type for the named profile, or null. */
	public Object getComponent(String profileName, Class componentType) {
		// An unknown profile name returns null, as does a known profile whose requested component
		// is null or whose type matches none of the checks below.
		ProfileConfig config = (ProfileConfig) profiles.get(profileName);

		if (config == null) return null;
		Class nodeRouterClass;
		try { if (Session.nodeRouterClass == null) Session.nodeRouterClass = Session.loadClass("g.W.ex"); nodeRouterClass = Session.nodeRouterClass; } catch (IllegalArgumentException e) {	throw e; }
		// Types are compared by identity with the cached Class objects, so only the exact class
		// used as a key matches, and a supertype or subtype falls through to the final null. The
		// checks run in a fixed order and the first match returns.
		try { if (componentType == nodeRouterClass) return config.nodeRouter; } catch (IllegalArgumentException e) {	throw e; }
		Class edgeRouterClass;
		try { if (Session.edgeRouterClass == null) Session.edgeRouterClass = Session.loadClass("g.W.IL"); edgeRouterClass = Session.edgeRouterClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == edgeRouterClass) return config.edgeRouter; } catch (IllegalArgumentException e) {	throw e; }
		Class nodeLayoutClass;
		try { if (Session.nodeLayoutClass == null) Session.nodeLayoutClass = Session.loadClass("g.W.Qn"); nodeLayoutClass = Session.nodeLayoutClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == nodeLayoutClass) return config.nodeLayout; } catch (IllegalArgumentException e) {	throw e; }
		Class labelLayoutClass;
		try { if (Session.labelLayoutClass == null) Session.labelLayoutClass = Session.loadClass("g.W.WB"); labelLayoutClass = Session.labelLayoutClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == labelLayoutClass) return config.labelLayout; } catch (IllegalArgumentException e) {	throw e; }
		Class portLayoutClass;
		try { if (Session.portLayoutClass == null) Session.portLayoutClass = Session.loadClass("g.W.Gr"); portLayoutClass = Session.portLayoutClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == portLayoutClass) return config.portLayout; } catch (IllegalArgumentException e) {	throw e; }
		Class pathCalculatorClass;
		try { if (Session.pathCalculatorClass == null) Session.pathCalculatorClass = Session.loadClass("g.W.gs"); pathCalculatorClass = Session.pathCalculatorClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == pathCalculatorClass) return config.pathCalculator; } catch (IllegalArgumentException e) {	throw e; }
		Class costFunctionClass;
		try { if (Session.costFunctionClass == null) Session.costFunctionClass = Session.loadClass("g.W.Wd"); costFunctionClass = Session.costFunctionClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == costFunctionClass) return config.costFunction; } catch (IllegalArgumentException e) {	throw e; }
		Class obstacleClass;
		try { if (Session.obstacleClass == null) Session.obstacleClass = Session.loadClass("g.W.Wz"); obstacleClass = Session.obstacleClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == obstacleClass) return config.obstacle; } catch (IllegalArgumentException e) {	throw e; }
		Class gridClass;
		try { if (Session.gridClass == null) Session.gridClass = Session.loadClass("g.W.Wm"); gridClass = Session.gridClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == gridClass) return config.grid; } catch (IllegalArgumentException e) {	throw e; }
		Class boundsClass;
		try { if (Session.boundsClass == null) Session.boundsClass = Session.loadClass("g.W.I2"); boundsClass = Session.boundsClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == boundsClass) return config.bounds; } catch (IllegalArgumentException e) {	throw e; }
		Class bendHandlerClass;
		try { if (Session.bendHandlerClass == null) Session.bendHandlerClass = Session.loadClass("g.W.s"); bendHandlerClass = Session.bendHandlerClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == bendHandlerClass) return config.bendHandler; } catch (IllegalArgumentException e) {	throw e; }
		Class segmentClass;
		try { if (Session.segmentClass == null) Session.segmentClass = Session.loadClass("g.W.H"); segmentClass = Session.segmentClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == segmentClass) return config.segment; } catch (IllegalArgumentException e) {	throw e; }
		Class corridorClass;
		try { if (Session.corridorClass == null) Session.corridorClass = Session.loadClass("g.W.tH"); corridorClass = Session.corridorClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == corridorClass) return config.corridor; } catch (IllegalArgumentException e) {	throw e; }
		Class cellClass;
		try { if (Session.cellClass == null) Session.cellClass = Session.loadClass("g.W.tc"); cellClass = Session.cellClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == cellClass) return config.cell; } catch (IllegalArgumentException e) {	throw e; }
		Class anchorClass;
		try { if (Session.anchorClass == null) Session.anchorClass = Session.loadClass("g.W.Tj"); anchorClass = Session.anchorClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == anchorClass) return config.anchor; } catch (IllegalArgumentException e) {	throw e; }
		Class spacerClass;
		try { if (Session.spacerClass == null) Session.spacerClass = Session.loadClass("g.W.tW"); spacerClass = Session.spacerClass; } catch (IllegalArgumentException e) {	throw e; }
		try { if (componentType == spacerClass) return config.spacer; } catch (IllegalArgumentException e) {	throw e; }

		return null;
	}

	/** Gets the shared default profile. */
	ProfileConfig getDefaultProfile() {
		// The same object is returned on every call, so a change one caller makes to it is seen by
		// every later caller.
		return defaultProfile;
	}

	/** Attaches the named profile to the session.
	 * The profile has to exist for this to work. */
	public void attachProfile(Session session, String key) {
		// The default profile is never stored in profiles, so this method never attaches that
		// object.
		ProfileConfig config = (ProfileConfig) profiles.get(key);

		// A missing key throws IllegalArgumentException with no message, before the session is
		// touched.
		if (config == null) throw new IllegalArgumentException();
		// This is an identity check: attaching the profile a session already holds does nothing,
		// so the cell is not attached again and no refresh happens. Re-registering the key creates
		// a new config, which counts as a change here.
		try { if (Session.getProfile(session) != config) {
			Session.setProfile(session, config);
			// The profile is set first and the cell is read back through Session.getProfile. The
			// cell is attached before the refresh, so refresh runs after the cell has seen the
			// session; a profile without a cell skips the attach.
			try { if (Session.getProfile(session).cell != null) { Session.getProfile(session).cell.attach(session); } } catch (IllegalArgumentException e) {	throw e; }
			session.refresh();
		} } catch (IllegalArgumentException e) {	throw e; }
	}

	/** Returns the names of all profiles. */
	public Set getProfileNames() {
		// The same live view is returned each time, so a set obtained earlier already shows later
		// registrations and removals.
		return profileNames;
	}

	/** Removes a profile. */
	public void removeProfile(String key) {
		// Removing an unknown key does nothing; a removed name also drops out of getProfileNames.
		profiles.remove(key);
	}

	/**
	 * The argument is not used; this builds a separate registry with its own empty profile map and
	 * default profile, independent of INSTANCE.
	 */
	ProfileRegistry(RegistryAccess access) {
		this();
	}
}
