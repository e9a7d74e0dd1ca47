/* Part of the small working replacement of the app's backend: points, bank cards, friends and the points mall (added by their own helper). */
package apiserver;

public class PointsApi {

	static void register(ApiServer s) {
	}
}
