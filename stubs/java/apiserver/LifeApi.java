/* Part of the small working replacement of the app's backend: life-service orders (added by their own helper). */
package apiserver;

public class LifeApi {

	static void register(ApiServer s) {
	}
}
