/*
 * Receives results of HomePresenter's requests: an error message on failure, the parsed adverts,
 * or one page of parsed articles.
 */
package master.goopai.com.masters.main.home.callback;

import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.main.home.model.AdvertBean;
import master.goopai.com.masters.main.home.model.ArticleBean;

public interface HomeCallback {

    void onError(String msg);

    void onAdverts(ArrayList<AdvertBean> advertList);

    void onArticles(List<ArticleBean> articles);


}
