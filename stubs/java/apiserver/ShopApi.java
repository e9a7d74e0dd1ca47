/* Part of the small working replacement of the app's backend: merchant shops (added by their own helper). */
package apiserver;

public class ShopApi {

	static void register(ApiServer s) {
	}
}
