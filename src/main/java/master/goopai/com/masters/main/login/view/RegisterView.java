/*
 * Receives registration results; onSuccess gets the response data string, while onFail may get an
 * empty message.
 */
package master.goopai.com.masters.main.login.view;

public interface RegisterView {

	void onSuccess(String msg);

	void onFail(String msg);
}
