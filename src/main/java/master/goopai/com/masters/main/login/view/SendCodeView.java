/*
 * Receives SMS code request results; onSuccess gets the response data string, while onFail gets a
 * message.
 */
package master.goopai.com.masters.main.login.view;

public interface SendCodeView {

	void onSuccess(String msg);

	void onFail(String msg);

}
