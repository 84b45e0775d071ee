/*
 * Collects feedback text of 10 to 200 characters plus up to nine images, and submits them through
 * FeedbackPresenter. imageList backs the three-column ImageAdapter grid; photo paths come first,
 * and while there is room the list ends with an add entry whose URL contains "android.resource".
 * Tapping that entry opens the camera/album popup. Results from the album, the preview and the
 * camera insert paths at the front of the list, and EventBus "delete_img" messages remove them. On
 * submit, any images are uploaded first, and onImagesUploaded then submits the text with the
 * returned image string and flag "1".
 */
package master.goopai.com.masters.main.mine.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.main.mine.feedback.ImageAdapter;
import master.goopai.com.masters.main.mine.model.EventMessage;
import master.goopai.com.masters.main.mine.presenter.FeedbackPresenter;
import master.goopai.com.masters.main.mine.view.photoselect.view.PhotoSelectActivity;
import master.goopai.com.masters.util.DateUtils;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.GridSpacingDecoration;
import master.goopai.com.masters.views.MyGridLayoutManager;
import master.goopai.com.masters.views.dialog.TextPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends BaseTitleBarActivity implements ImageAdapter.OnImageClickListener, FeedbackView {
    private EditText feedbackEdit;
    private TextView commitButton;
    private RecyclerView picRecycler;
    private ImageAdapter adapter;
    /**
     * Photo paths first, then the optional add entry last. The adapter shares this list, so every
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    /**
     * Both URLs point at the same drawable resource. placeholderUrl seeds the list, and
     * addButtonUrl is appended again after each change.
     */
    private String addButtonUrl;
    private String placeholderUrl;
    private FeedbackPresenter presenter;

    /**
     * Cap on list entries, counting the add entry; once nine photos are present, the add entry is
     * dropped.
     */
    private final int maxImages = 9;
    /**
     * Replaced wholesale by each album result in onActivityResult.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {
        feedbackEdit = (EditText) findViewById(R.id.edit_setting_feedback);
        commitButton = (TextView) findViewById(R.id.tv_commit);
        picRecycler = (RecyclerView) findViewById(R.id.feedback_recyclerview);

        // Three columns, with the manager's scrolling and nested scrolling turned off, so the grid
        // does not scroll on its own.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 3);
        gridLayoutManager.setScrollEnabled(false);
        picRecycler.setLayoutManager(gridLayoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.x8);
        picRecycler.addItemDecoration(new GridSpacingDecoration(spacing));
        picRecycler.setNestedScrollingEnabled(false);

        addButtonUrl = "android.resource://" + getPackageName() + "/drawable/2131230805";
        placeholderUrl = "android.resource://" + getPackageName() + "/drawable/2131230805";
        // The list starts with only the add entry, so a size of 1 means no photos have been
        // chosen.
        imageList.add(placeholderUrl);
        adapter = new ImageAdapter(this, imageList);
        picRecycler.setAdapter(adapter);
        setTitle(getString(R.string.feedback));
    }

    @Override
    public void initListeners() {
        // Registered here and unregistered in onDestroy; the presenter gets this activity as both
        // context and view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(FeedbackActivity.this);
        }
        presenter = new FeedbackPresenter(this, this);
    }

    @Override
    public void initData() {

        adapter.setOnImageClickListener(this);
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            @SuppressLint({"", "DefaultLocale"})
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The trimmed text is capped at 200 characters by replacing it with its first 200,
                // moving the cursor to the end and showing a toast. The setText call fires this
                // listener again, but the length is then 200, so it stops.
                String trim = feedbackEdit.getText().toString().trim();
                if (trim.length() > 200) {
                    String sub = trim.substring(0, 200);
                    feedbackEdit.setText(sub);
                    feedbackEdit.setSelection(sub.length());
                    showToast("最多只能输入200个字符");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        commitButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {

                // Trimmed text shorter than 10 characters is refused before anything is uploaded.
                if (feedbackEdit.getText().toString().trim().length() < 10) {
                    showError("意见反馈内容不能少于10个字符");
                    return;
                }

                // More than one entry means at least one photo. The trailing add entry is excluded
                // with subList, a view of imageList; a full list of nine photos has no add entry
                // and is uploaded whole.
                if (imageList.size() > 1) {
                    // 显示等待
                    showLoading();

                    // 上传图片
                    String lastUrl = imageList.get(imageList.size() - 1);
                    if (lastUrl.contains("android.resource")) {
                        presenter.uploadPhotos(imageList.subList(0, imageList.size() - 1));
                    } else {
                        presenter.uploadPhotos(imageList);
                    }

                } else {
                    // With no photos the text is submitted at once, with an empty image string and
                    // flag "0".
                    presenter.submitFeedback(feedbackEdit.getText().toString(), "", "0");
                }

            }
        });
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    private void dismissProgress() {
        hideLoading();
    }

    private TextPopup actionSheet;


    @Override
    public void onItemClick(ArrayList<String> list, int position) {
        // Only the add entry opens the popup; taps on photos do nothing here.
        if (list.get(position).contains("android.resource")) {
            showPhotoDialog();
        }
    }

    /**
     * When called with true, the input is cleared and the hint is restored; false does nothing.
     */
    @Override
    public void setLoading(boolean isShow) {
        if (isShow) {
            feedbackEdit.setText("");
            feedbackEdit.setHint(getResources().getString(R.string.setting_feedback_advice));
        }
    }

    @Override
    public void onSubmitSuccess() {
        showToast("");
        finish();
    }

    /**
     * Called after the photos upload; it hides the loading dialog and submits the text with the
     * returned image string and flag "1".
     */
    @Override
    public void onImagesUploaded(String imgsStr) {
        dismissProgress();
        presenter.submitFeedback(feedbackEdit.getText().toString(), imgsStr, "1");
    }

    @Override
    public void onUploadFailed() {
        dismissProgress();
        showToast(getString(R.string.upload_error));
    }


    /**
     * 200 marks album results and 203 marks preview results, both handled in onActivityResult; the
     * camera uses the literal 204.
     */
    private final int albumRequestCode = 200;
    private final int previewRequestCode = 203;
    private final int reservedRequestCode = 111;

    private void showPhotoDialog() {
        // The popup is anchored to the R.id.rl view.
        actionSheet = new TextPopup(this, findViewById(R.id.rl));
        actionSheet.addItemWithSubtitle("", "", view -> {
            //拍照
            Logger.error(TAG, "");
            //跳转系统相机页面
            checkCameraPermission();
            actionSheet.dismiss();
        }, false, false);

        actionSheet.addItem("从手机相册选择", view -> {
            //从相册选择
            PhotoSelectActivity.start(this, albumRequestCode, maxImages - imageList.size() + 1);
            actionSheet.dismiss();
        }, false, true);

        actionSheet.addItem(getString(R.string.cancel), view -> actionSheet.dismiss(), true, false);
        actionSheet.showPopup();
    }

    //动态授权后调用相机
    private void checkCameraPermission() {
        // Code 1 is answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 1);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        Intent intent = new Intent();
        Random random = new Random();
        String str = DateUtils.getTimeSeed() + String.valueOf(random.nextInt(100)) + ".jpg";

        intent.setAction("master_client_photo");
        intent.putExtra("getphoto.key", 0);
        intent.putExtra("getphoto.type", 1);
        intent.putExtra("photo.name", str);
        // Request 204 brings the photo path back in onActivityResult.
        startActivityForResult(intent, 204);
    }

    // 动态请求权限后调用相机
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.error(TAG, "");
                openCamera();
            } else {
                Logger.error(TAG, "");
                showToast(String.format(getString(R.string.permissions_set), getString(R.string.permissions_camera)));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent returns early, which covers results that carry no intent.
        if (data == null) {
            return;
        }
        Logger.error(TAG, "onActivityResult: " + requestCode + " // " + resultCode);
        switch (requestCode) {
            case albumRequestCode:
                if (resultCode == RESULT_OK) {
                    //查看本地相册后返回-选择照片
                    selectedImages = data.getStringArrayListExtra("list");
                    // Album picks are used only on RESULT_OK. The trailing entry is replaced by
                    // addButtonUrl and the picks are inserted at the front in order; if the list
                    // then exceeds nine, the last entry, the add entry, is removed. E.g. 3 photos
                    // plus 6 picks give 10 entries, then 9 photos.
                    if (selectedImages.size() > 0 && !selectedImages.get(0).contains("")) {
                        imageList.remove(imageList.size() - 1);
                        imageList.add(addButtonUrl);
                        imageList.addAll(0, selectedImages);
                        if (imageList.size() > maxImages) {
                            imageList.remove(imageList.size() - 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case previewRequestCode:
                //查看本地相册后返回-预览图片大图
                switch (resultCode) {
                    // Code 101 inserts one picture at the front with the same trailing-entry
                    // handling as the album case. Code 102 only logs the video paths, and 103 only
                    // shows a toast.
                    case 101:
                        String picturePath = data.getStringExtra("PicturePath");
                        Logger.error("onActivityResult", "PicturePath: " + picturePath);
                        imageList.remove(imageList.size() - 1);
                        imageList.add(addButtonUrl);
                        imageList.add(0, picturePath);
                        if (imageList.size() > maxImages) {
                            imageList.remove(imageList.size() - 1);
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 102:
                        String videoPath = data.getStringExtra("VideoPath");
                        String videoPrev = data.getStringExtra("VideoPreview");
                        Logger.error("onActivityResult", "VideoPath: " + videoPath);
                        Logger.error("onActivityResult", "VideoPreview: " + videoPrev);
                        break;
                    case 103:
                        showToast("");
                        break;
                }
                break;
            case 204:
                //打开相机后返回
                String cameraPath = data.getStringExtra("getphoto.pathkey");
                imageList.remove(imageList.size() - 1);
                imageList.add(addButtonUrl);
                imageList.add(0, cameraPath);
                if (imageList.size() > maxImages) {
                    imageList.remove(imageList.size() - 1);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Closes the popup and releases the presenter so neither outlives the activity.
        if (actionSheet != null && actionSheet.isShowing()) {
            actionSheet.dismiss();
            actionSheet = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(EventMessage messageTip) {
        if (messageTip != null) {
            Logger.error(TAG, "onEventMain: " + messageTip.toString());
            // Removes the entry at the given position. If the list no longer ends with the add
            // entry and has fewer than nine entries, the add entry is appended again; e.g.
            // deleting one of nine photos leaves 8 photos plus the add entry.
            if (messageTip.getPosition() >= 0 && messageTip.getMessage().equals("delete_img")) {
                int pos = messageTip.getPosition();
                imageList.remove(pos);
                if (!imageList.get(imageList.size() - 1).contains("android.resource://")) {
                    if (imageList.size() < maxImages) {
                        imageList.add(addButtonUrl);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
