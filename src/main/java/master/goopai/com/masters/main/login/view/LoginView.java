/*
 * Receives login results; onLoginFail gets either the server's message or a fixed fallback text.
 */
package master.goopai.com.masters.main.login.view;

public interface LoginView {

	void onLoginSuccess();

	void onLoginFail(String msg);
}
