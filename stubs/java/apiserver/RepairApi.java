/* Part of the small working replacement of the app's backend: repairs and complaints (added by their own helper). */
package apiserver;

public class RepairApi {

	static void register(ApiServer s) {
	}
}
