/* Part of the small working replacement of the app's backend: a business failure, answered as respCode 1 + message. */
package apiserver;

public class ApiException extends Exception {
	final int code;

	public ApiException(String msg) {
		this(1, msg);
	}

	public ApiException(int code, String msg) {
		super(msg);
		this.code = code;
	}
}
