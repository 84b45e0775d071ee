/*
 * Receives MessagePresenter's results: an error message, one parsed page of announcements, or the
 * position just marked.
 */
package master.goopai.com.masters.main.home.callback;

import java.util.ArrayList;

import master.goopai.com.masters.main.home.model.MessageBean;

public interface MessageCallback {

    void onError(String msg);

    void onMessages(ArrayList<MessageBean> messageList);

    void onMarked(int position);
}
