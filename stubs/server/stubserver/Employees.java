package stubserver;

/**
 * Employees and their permissions.
 */
public class Employees {

	static void register() {
	}
}
