/*
 * Sends two requests through one HttpRequester and reports their results to a MasterAnalysisView.
 * uploadGoodsData posts a goods id and turns a status of "1" into onGoodsUploaded. requestAnalysis
 * fetches the fortune analysis for the logged-in user and parses the JSON body by hand into an
 * AnalysisGoods: a count, a string list, titled sections of lines and an optional goods record. In
 * both callbacks the untyped Object arguments are forwarded to helpers typed on HttpBean, and
 * every view call is guarded because the view reference may be null.
 */
package master.goopai.com.masters.main.master.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.master.beans.AnalysisGoods;
import master.goopai.com.masters.main.master.contract.MasterAnalysisView;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.JsonWrapper;
import master.goopai.com.masters.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalysisPresenter extends BaseObject {

    /**
     * Passed to the upload callback's BaseJsonCallback constructor; the analysis callback uses the
     * no-argument constructor instead.
     */
    private Context context;
    private HttpRequester httpClient;
    /**
     * May be null; every callback checks it before calling, so results that arrive with no view
     * attached are dropped.
     */
    private MasterAnalysisView view;

    public AnalysisPresenter(Context context, MasterAnalysisView view) {
        this.context = context;
        this.view = view;
        // One client per presenter, tagged with the TAG inherited from BaseObject, which the log
        // lines below also use.
        httpClient = new HttpRequester(TAG);
    }

    /**
     * 提交大师分析推荐大师商品
     */
    public void uploadGoodsData(String goods_id) {
        String url = ApiUrls.cartPost;
        HashMap<String, String> params = new HashMap<>();
        // The id is sent under the key goods_data, and it is the only parameter added here.
        params.put("goods_data",goods_id);

        httpClient.post(url, params, new BaseJsonCallback(context, true) {

            @Override
            public void onDataSuccess(Object data) {
                onHttpBean((HttpBean) data);
            }

            @Override
            public void onFailure(Object data, String error) {
                // The cast selects the HttpBean overload below; without it this call would resolve
                // to this same method and recurse until the stack overflows.
                onFailure((HttpBean) data, error);
            }

            public void onFailure(HttpBean httpBean, String msg) {
                Logger.error(TAG, "onFail===>" + msg);
                if (view != null) {
                    view.onError(msg);
                }
            }

            public void onHttpBean(HttpBean httpBean) {
                // Success is the exact string status "1"; any other status sends the server's info
                // text to onError.
                if (httpBean.getStatus().equals("1")) {
                    if (view != null) {
                        view.onGoodsUploaded();
                    }
                } else {
                    if (view != null) {
                        view.onError(httpBean.getInfo());
                    }
                }
            }
        });
    }

    /**
     * 我的运势
     */
    public void requestAnalysis(String yearDz,String birthday) {
        Logger.error(TAG,"requestMasterAnalysis: "+yearDz+"   "+birthday);
        String url = ApiUrls.fortuneAnalysis;
        HashMap<String, String> params = new HashMap<>();
        // The user id is read from LoginManager when the request is built, so the analysis belongs
        // to whoever is logged in at that moment.
        params.put("user_id", LoginManager.getUserId());
        params.put("mb_birthday", birthday);
        params.put("year_dz", yearDz);

        httpClient.get(url, params, new BaseJsonCallback() {

            @Override
            public void onDataSuccess(Object data) throws JSONException {
                // A JSONException thrown by the parsing below propagates out of this method to
                // BaseJsonCallback.
                onAnalysisBean((HttpBean) data);
            }

            @Override
            public void onFailure(Object data, String error) {
                onFailure((HttpBean) data, error);
            }

            public void onFailure(HttpBean httpBean, String msg) {
                Logger.error(TAG, "onFail2===>" + msg);
                if (view != null) {
                    view.onError(msg);
                }
            }

            public void onAnalysisBean(HttpBean httpBean) throws JSONException {
                // Only status "1" reaches here; BaseJsonCallback hands every other status to
                // onFailure, which tells the view.
                if (httpBean.getStatus().equals("1")) {
                    // Parsing happens only while a view is attached; with no view the response is
                    // discarded unparsed.
                    if (view != null) {
                        JsonWrapper root = new JsonWrapper(new JSONObject(httpBean.getJsonStr()));
                        // A null data object is reported to the view as an error carrying the
                        // server's info text.
                        JSONObject data = root.getJsonObject("data");
                        if(data != null){
                            AnalysisGoods analysisGoods = new AnalysisGoods();
                            // getInt throws JSONException if num is missing or cannot be read as
                            // an int, which abandons the whole parse.
                            analysisGoods.setNum(  data.getInt("num"));

                            // getJSONArray throws when fan_tai_sui is absent; each element must be
                            // a JSON string or the cast throws ClassCastException, and an empty
                            // array leaves the list unset on analysisGoods.
                            JSONArray tempArr = data.getJSONArray("fan_tai_sui");
                            if(tempArr!=null && tempArr.length()>0){
                                List<String> list = new ArrayList<>();
                                for (int j = 0; j <tempArr.length() ; j++) {
                                    list.add((String) tempArr.get(j));
                                }
                                analysisGoods.setFantaisuiList(list);
                            }

                            //分析内容数组：每个元素是一个部分：标题和内容
                            tempArr = data.getJSONArray("content");
                            if(tempArr!=null && tempArr.length()>0){
                                List<AnalysisGoods.Content> list = new ArrayList<>();
                                //循环提取小元素：部分
                                for (int j = 0; j <tempArr.length() ; j++) {
                                    // Each section becomes one Content even when its line array is
                                    // empty:
                                    // [{title:"A",content:["x","y"]},{title:"B",content:[]}]
                                    // yields two sections, A with lines x and y, and B with
                                    // setContent never called.
                                    AnalysisGoods.Content content = new AnalysisGoods.Content();
                                    //获得一个小元素，这是一个标题和内容
                                    JSONObject tempObj = tempArr.getJSONObject(j);
                                    //标题
                                    content.setTitle(tempObj.getString("title"));
                                    //分析内容数组
                                    JSONArray lineArr = tempObj.getJSONArray("content");

                                    List<String> tempList = new ArrayList<>();
                                    if(lineArr!=null && lineArr.length()>0) {

                                        //分析内容数组内部元素为每一行内容
                                        for (int k = 0; k < lineArr.length(); k++) {
                                            tempList.add((String) lineArr.get(k));
                                        }
                                        content.setContent(tempList);

                                    }
                                    list.add(content);

                                }
                                analysisGoods.setContentList(list);
                            }

                            //商品信息
                            JsonWrapper goodsWrapper = new JsonWrapper(data);
                            JSONObject goodsObj = goodsWrapper.getJsonObject("goods");
                            // The goods record is optional: it is built only when a goods object
                            // exists and contains goods_id, and a null from the wrapper skips it.
                            if(goodsObj!=null && goodsObj.has("goods_id")){
                                AnalysisGoods.Goods goods = new AnalysisGoods.Goods();
                                // Once goods_id is present, each of the other twelve keys must be
                                // present too, or getString throws and the whole analysis is lost.
                                goods.setGoods_id(goodsObj.getString("goods_id"));
                                goods.setName(goodsObj.getString("name"));
                                goods.setImage_file_id(goodsObj.getString("image_file_id"));
                                goods.setPrice(goodsObj.getString("price"));
                                goods.setVip_price(goodsObj.getString("vip_price"));
                                goods.setMarket_price(goodsObj.getString("market_price"));
                                goods.setCoin(goodsObj.getString("coin"));
                                goods.setSummary(goodsObj.getString("summary"));
                                goods.setMax_coin(goodsObj.getString("max_coin"));
                                goods.setPostage(goodsObj.getString("postage"));
                                goods.setStock(goodsObj.getString("stock"));
                                goods.setIs_show(goodsObj.getString("is_show"));
                                goods.setImg(goodsObj.getString("img"));
                                analysisGoods.setGoods(goods);
                            }
                            if (view != null)
                            {
                                // The view receives the result only after every section has parsed
                                // without throwing.
                                view.onAnalysisLoaded(analysisGoods);
                            }
                        }else{
                            if (view != null)
                            {
                                view.onError(httpBean.getInfo());
                            }
                        }

                    }
                }
            }
        });
    }
}
