/*
 * Holds the common server reply envelope: status, now, info and code, the whole reply text in
 * jsonStr, and the text of the data field in dataStr. BaseJsonCallback fills it from the response.
 * Callers then turn dataStr into typed objects with the two convert methods, which go through
 * JsonMapper.
 */
package master.goopai.com.masters.http.bean;

import android.util.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import master.goopai.com.masters.util.JsonMapper;
import master.goopai.com.masters.util.StringUtils;

public class HttpBean implements Serializable{
    private String status;
    private String now;
    private String info;
    private String code;
    private String jsonStr;
    private String dataStr;

    /**
     * Every field starts as "", so the getters return "" rather than null until something is set.
     * A bean that is never parsed therefore reads as blank, including its status.
     */
    public HttpBean(){
        status="";
        now="";
        info="";
        code="";
        jsonStr="";
        dataStr="";
    }

    public String getStatus() {
        return status;
    }

    public String getNow() {
        return now;
    }

    public String getInfo() {
        return info;
    }

    public String getCode() {
        return code;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }

    @Override
    public String toString() {
        return "HttpBean{" +
                "status='" + status + '\'' +
                ", now='" + now + '\'' +
                ", Info='" + info + '\'' +
                ", code='" + code + '\'' +
                ", jsonStr='" + jsonStr + '\'' +
                ", dataStr='" + dataStr + '\'' +
                '}';
    }

    /**
     * 功能描述：将dataStr转化为classOfT类型的单个对象
     * @param classOfT 目标类型
     * @return 转换后的对象，失败时返回null
     */
    public <T> T convertData2Bean(Class<T> classOfT)
    {
        // A blank dataStr, as judged by StringUtils.isBlank, returns null without parsing. An
        // IOException from JsonMapper is logged and also returns null, so callers must check for
        // null.
        try {
            if (!StringUtils.isBlank(dataStr))
            {
                return JsonMapper.fromJson(dataStr, classOfT);
            }
        } catch (IOException e) {
            Log.e("ServerResult","--> convertData2Bean() occur : " + e);
        }
        return null;
    }

    /**
     * 功能描述：将dataStr转换为classOfT类型的列表对象
     * @param classOfT 目标类型
     * @return 转换后的列表，失败时返回null
     */
    public <T> List<T> convertData2List(Class<T> classOfT)
    {
        // Catches any Exception, not only IOException, so every parse failure returns null instead
        // of propagating.
        try {
            if (!StringUtils.isBlank(dataStr))
            {
                return JsonMapper.fromJsonList(dataStr, classOfT);
            }
        } catch (Exception e) {
            Log.e("ServerResult","--> convertData2List() occur : " + e);
        }
        return null;
    }

}
