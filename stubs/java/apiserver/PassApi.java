/* Part of the small working replacement of the app's backend: visitor passes and parcels (added by their own helper). */
package apiserver;

public class PassApi {

	static void register(ApiServer s) {
	}
}
