/*
 * Uploads one image file to the image-upload URL and reports the server's answer through
 * ImageUploadView. When the reply's status is "1", Gson turns its "data" object into an
 * UploadImage, which is passed to onUploadSuccess. Any other status passes the reply's info text
 * to onUploadError. FeedbackPresenter also uses the UploadImage type defined here to read file ids
 * from the same endpoint.
 */
package master.goopai.com.masters.main.mine.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;

import java.io.Serializable;
import java.util.HashMap;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.http.bean.UploadBean;
import master.goopai.com.masters.http.callback.UploadCallback;
import master.goopai.com.masters.transfer.FileUploader;
import master.goopai.com.masters.transfer.HttpRequester;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadPresenter extends BaseObject{
    private ImageUploadView view;
    private HttpRequester request;
    private String filePath;
    private BaseActivity baseView;
    public ImageUploadPresenter(BaseActivity baseView,ImageUploadView view) {
        this.view = view;
        this.baseView = baseView;
        request = new HttpRequester(TAG);
    }

    /**
     * Keeps the path in filePath and wraps it in an UploadBean with setInterceptor(true) before
     * handing it to the shared FileUploader.
     */
    public void uploadImage(String path) {
        HashMap<String, String> map = new HashMap<>();
        UploadBean<String> bean = new UploadBean<>(path);
        filePath = path;
        bean.setInterceptor(true);
        FileUploader.getInstance().upload(ApiUrls.imageUpload, bean, map, new UploadCallback(bean.getTag()) {
            @Override
            public void onSuccess(String result, Progress progress) {
                super.onSuccess(result, progress);
                // A reply that is not JSON, or lacks status or info, throws JSONException here.
                // The exception is only printed, so neither view method runs.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String info = jsonObject.getString("info");
                    if (TextUtils.equals(status, "1")) {
                        String data = jsonObject.getString("data");
                        UploadImage image = new Gson().fromJson(data, UploadImage.class);
                        view.onUploadSuccess(image);
                    } else {
                        view.onUploadError(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Progress progress) {
                super.onError(progress);
                // The view gets the exception's string form, which relies on progress.exception
                // being set whenever onError is called.
                view.onUploadError(progress.exception.toString());
            }

            @Override
            public void onFinish(Object result, Progress progress) {
                // Sends the finished result through the same parsing as onSuccess, and the cast
                // requires it to be a String.
                onSuccess((String)result,progress);
            }

            @Override
            public void onProgress(Progress progress) {
                super.onProgress(progress);
            }

        });
    }

    /**
     * Callbacks for uploadImage. One of them runs for each reply, except when the reply cannot be
     * parsed.
     */
    public interface ImageUploadView {
        void onUploadSuccess(UploadImage image);
        void onUploadError(String message);
    }

    /**
     * Gson fills this from the reply's "data" object, so the field names must match its keys.
     * file_id is the value FeedbackPresenter joins into its attachment id list.
     */
    public class UploadImage implements Serializable {
        private long file_id;
        private String file_url;
        private String id;
        private String name;
        private String path;
        private int size;

        public long getFile_id() {
            return file_id;
        }

        public String getFile_url() {
            return file_url;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public int getSize() {
            return size;
        }

        public void setFile_id(long file_id) {
            this.file_id = file_id;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setSize(int size) {
            this.size = size;
        }

        @Override
        public String toString() {
            return "UploadImage{" +
                    "file_id=" + file_id +
                    ", file_url='" + file_url + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", path='" + path + '\'' +
                    ", size=" + size +
                    '}';
        }
    }
}
