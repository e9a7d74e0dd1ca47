/* Part of the small working replacement of the app's backend: houses, residents and owner verification (added by their own helper). */
package apiserver;

public class HouseApi {

	static void register(ApiServer s) {
	}
}
