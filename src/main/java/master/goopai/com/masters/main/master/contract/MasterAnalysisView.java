/*
 * Callbacks a view implements to receive goods upload results, loaded analysis, or errors.
 */
package master.goopai.com.masters.main.master.contract;

import master.goopai.com.masters.main.master.beans.AnalysisGoods;

public interface MasterAnalysisView {

    void onGoodsUploaded();

    void onAnalysisLoaded(AnalysisGoods goods);

    void onError(String error);
}
