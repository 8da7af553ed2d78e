package stubserver;

/**
 * Goods, the product library, orders and couriers.
 */
public class Goods {

	static void register() {
	}
}
