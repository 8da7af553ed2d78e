package stubserver;

/**
 * Ad and message pushes, their history, and push addresses.
 */
public class Pushes {

	static void register() {
	}
}
