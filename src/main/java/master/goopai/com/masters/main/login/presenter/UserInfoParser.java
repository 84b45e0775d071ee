/*
 * Builds a UserInfo from a login response by reading user_id and token from its nested "data"
 * object through JsonWrapper. It returns null for empty input or for JSON that fails to parse.
 */
package master.goopai.com.masters.main.login.presenter;

import android.text.TextUtils;

import master.goopai.com.masters.model.UserInfo;
import master.goopai.com.masters.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser {

	private static final String TAG = UserInfoParser.class.getSimpleName();

	public static UserInfo parseUserInfo(String result) {
		UserInfo userInfo = null;
		UserInfo info = new UserInfo();
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject responseObj = new JSONObject(result);
				JsonWrapper wrapper = new JsonWrapper(responseObj);

				JSONObject dataObj = wrapper.getJsonObject("data");
				JsonWrapper dataWrapper = new JsonWrapper(dataObj);

				info.setUserId(dataWrapper.getJsonString("user_id"));
				info.setLoginToken(dataWrapper.getJsonString("token"));
				// Assigned only after both fields are set, so a JSONException returns null rather
				// than a half-filled object.
				userInfo = info;

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return userInfo;
	}
}
