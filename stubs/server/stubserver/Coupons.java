package stubserver;

/**
 * Coupons, voucher requests and group-buying codes.
 */
public class Coupons {

	static void register() {
	}
}
