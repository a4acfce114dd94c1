// Part of the shop server's replacement (see ShopServer): the methods for cart, orders, payment, pay password, addresses, coupons and collections (shared/inventory C).
package shopserver;

public class OrderApi {
	private final Store store;

	public OrderApi(Store store) {
		this.store = store;
	}
}
