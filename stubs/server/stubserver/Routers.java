package stubserver;

/**
 * The shops' routers.
 */
public class Routers {

	static void register() {
	}
}
