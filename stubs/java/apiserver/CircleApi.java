/* Part of the small working replacement of the app's backend: the community circle (posts) (added by their own helper). */
package apiserver;

public class CircleApi {

	static void register(ApiServer s) {
	}
}
