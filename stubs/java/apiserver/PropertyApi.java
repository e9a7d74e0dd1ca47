/* Part of the small working replacement of the app's backend: notices, guides, bills and other property services (added by their own helper). */
package apiserver;

public class PropertyApi {

	static void register(ApiServer s) {
	}
}
