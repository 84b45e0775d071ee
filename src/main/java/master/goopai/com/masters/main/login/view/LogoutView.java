/*
 * Receives logout results; onLogoutSuccess comes after local login data is cleared.
 */
package master.goopai.com.masters.main.login.view;

public interface LogoutView {

	void onLogoutSuccess();

	void onLogoutFail(String msg);
}
