/* Part of the small working replacement of the app's backend: rental and sale listings (added by their own helper). */
package apiserver;

public class RentalApi {

	static void register(ApiServer s) {
	}
}
