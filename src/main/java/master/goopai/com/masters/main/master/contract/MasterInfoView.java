/*
 * Callbacks a view implements to receive loaded master info or an error.
 */
package master.goopai.com.masters.main.master.contract;

import master.goopai.com.masters.main.master.beans.MasterInfo;

public interface MasterInfoView {

    void onInfoLoaded(MasterInfo info);

    void onError(String error);
}
