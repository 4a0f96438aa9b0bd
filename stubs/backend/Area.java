// Stands in for the app's backend (no server of it can be had): a group of endpoints of the
// backend stand-in. See Router for how an area registers its handlers.
package backend;

public interface Area {

	/** Adds this area's endpoints to router and its seed records to state. */
	void register(Router router, State state);
}
