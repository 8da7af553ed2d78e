package stubserver;

/**
 * The shops' store details, logo and background, and notifications.
 */
public class Stores {

	static void register() {
	}
}
