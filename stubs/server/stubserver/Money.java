package stubserver;

/**
 * Balances, transactions, points, statistics, bank cards, withdrawals and push top-ups.
 */
public class Money {

	static void register() {
	}
}
