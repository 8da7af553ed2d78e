package stubserver;

/**
 * Baidu web API place search and reverse geocoding for the map screens, answered from a small list of places.
 */
public class Maps {

	static void register() {
	}
}
