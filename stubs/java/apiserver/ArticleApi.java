/* Part of the small working replacement of the app's backend: articles of 惠生活 (added by their own helper). */
package apiserver;

public class ArticleApi {

	static void register(ApiServer s) {
	}
}
