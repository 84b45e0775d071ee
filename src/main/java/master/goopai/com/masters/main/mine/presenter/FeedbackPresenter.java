/*
 * Drives the feedback screen. It compresses the chosen photos, uploads them one after another, and
 * gathers the server file ids into a comma-separated string; the feedback text is then sent along
 * with those ids. Results go back through FeedbackView. The instance registers on the default
 * EventBus when built and must be released with onDestroy, which cancels the pending request and
 * upload and unregisters it. While the presenter stays registered, a LoadingDialog posted on the
 * bus cancels the same work.
 */
package master.goopai.com.masters.main.mine.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.base.BaseObject;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.bean.UploadBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.http.callback.UploadCallback;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.mine.view.FeedbackView;
import master.goopai.com.masters.transfer.FileUploader;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.util.ImageBatchCompressor;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackPresenter extends BaseObject {
    private FeedbackView view;
    private BaseActivity baseView;
    private HttpRequester request;
    private String uploadedIds = "";
    /**
     * Set just before each batch starts. Joined to ApiUrls.imageUpload, it forms the key used to
     * cancel that batch's upload task, and it stays 0 until the first batch.
     */
    private long startTime;

    public FeedbackPresenter(FeedbackView view, BaseActivity baseView) {
        this.view = view;
        this.baseView = baseView;
        // Created before registering, because a sticky LoadingDialog already on the bus can be
        // delivered during register, and onEventBus then calls request.cancel.
        request = new HttpRequester(TAG);
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onDestroy() {
        request.cancel();
        FileUploader.getInstance().cancelTask(ApiUrls.imageUpload + startTime);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Sends the feedback text, the current login's user id and the attachment id string, which is
     * expected in the comma-separated form passed to onImagesUploaded.
     */
    public void submitFeedback(final String feedBack, final String img, String contact) {
        request.get(ApiUrls.feedbackPost, new HashMap<String, String>() {
            {
                put("message", feedBack);
                put("user_id", LoginManager.getCurrentLogin().getUserId());
                put("attach_ids", img);

            }
        }, new BaseJsonCallback(baseView, false) {
            @Override
            public void onDataSuccess(Object o) {
                HttpBean httpBean = (HttpBean) o;
                handleSuccess(httpBean);
            }

            @Override
            public void onFailure(Object o, String s) {
                HttpBean httpBean = (HttpBean) o;
                handleFailure(httpBean, s);
            }

            public void handleFailure(HttpBean httpBean, String error) {
                view.showError(error);
            }

            public void handleSuccess(HttpBean httpBean) {
                // On success the view is asked to show loading and is told the submit worked,
                // after which the compressor's cache is cleared.
                view.setLoading(true);
                view.onSubmitSuccess();
                ImageBatchCompressor.clearCache();
            }
        });
    }

    /**
     * Uploads beans[index], and on each success calls itself with index + 1 and the longer id
     * list, so files go strictly one at a time and in order. Index 0 starts a fresh list and
     * ignores ids. For example, with file ids 11, 12 and 13 the list grows from "11" to "11,12" to
     * "11,12,13", and the last step hands it to onImagesUploaded. An empty list, or an index past
     * the end, does nothing and reports nothing.
     */
    public void uploadImages(final ArrayList<UploadBean> beans, final int index, final String ids) {
        HashMap<String, String> map = new HashMap<>();
        if (index < beans.size()) {
            final UploadBean bean = beans.get(index);
            bean.setInterceptor(true);
            FileUploader.getInstance().upload(ApiUrls.imageUpload, bean, map, new UploadCallback(bean.getTag()) {
                @Override
                public void onSuccess(String result, Progress progress) {
                    super.onSuccess(result, progress);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        String info = jsonObject.getString("info");
                        // Any status other than "1", or a reply that is not valid JSON, stops the
                        // chain and reports onUploadFailed, so later images are not sent.
                        if (TextUtils.equals(status, "1")) {
                            String data = jsonObject.getString("data");
                            ImageUploadPresenter.UploadImage image = new Gson().fromJson(data, ImageUploadPresenter.UploadImage.class);
                            String tmpId = ids;
                            if (index == 0) {
                                tmpId = "" + image.getFile_id();
                            } else {
                                tmpId += "," + image.getFile_id();
                            }
                            // Compared against size - 1 so that the final bean reports completion
                            // instead of starting another upload.
                            if (index >= beans.size() - 1) {
                                // 图片全部上传完成
                                if (view != null) {
                                    view.onImagesUploaded(tmpId);
                                }
                            } else {
                                uploadImages(beans, index + 1, tmpId);
                            }
                        } else {
                            if (view != null) {
                                view.onUploadFailed();
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.onUploadFailed();
                        }
                    }
                }

                @Override
                public void onError(Progress progress) {
                    super.onError(progress);
                    Logger.debug(TAG, progress + "上传失败");
                    uploadedIds = "";
                    if (view != null) {
                        view.onUploadFailed();
                    }
                }

                @Override
                public void onFinish(Object result, Progress progress) {
                    // Sends the finished result through the same parsing as onSuccess; the cast
                    // requires the result to be a String.
                    onSuccess((String)result,progress);
                }

            });
        }
    }

    /**
     * Compresses the given paths first, and only the compressor's output paths are uploaded. A
     * compression error reports onUploadFailed without uploading anything.
     */
    public void uploadPhotos(final List<String> paths) {
        ImageBatchCompressor.compressImages(paths, new ImageBatchCompressor.CompressCallback() {
            @Override
            public void onPhotoError() {
                if (view != null) {
                    view.onUploadFailed();
                }
            }

            @Override
            public void onPhotosReady(ArrayList<String> pathList) {
                uploadedIds = "";
                ArrayList<UploadBean> beans = new ArrayList<>();
                for (int i = 0; i < pathList.size(); i++) {
                    String path = pathList.get(i);
                    UploadBean<String> bean = new UploadBean<String>(path);
                    bean.setInterceptor(true);
                    beans.add(bean);
                }
                // Must be set before the first upload so that onDestroy and onEventBus build the
                // same cancel key for this batch.
                startTime = System.currentTimeMillis();
                uploadImages(beans, 0, "");
            }
        });
    }

    /**
     * Marked sticky, so a LoadingDialog posted as sticky before registration is also delivered on
     * register. Either way, the handler runs on the main thread and cancels the request and the
     * current batch's upload task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventBus(LoadingDialog loadingDialog) {
        request.cancel();
        FileUploader.getInstance().cancelTask(ApiUrls.imageUpload + startTime);
    }

}
