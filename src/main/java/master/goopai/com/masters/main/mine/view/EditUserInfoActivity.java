/*
 * Shows the logged-in user's avatar, nickname, gender and birthday, and lets each one be changed,
 * sending every change through updateUserInfo. Taps on the four rows go through onClick. The
 * avatar row opens a popup leading to camera or album screens, whose results come back in
 * onActivityResult. The nickname row opens EditNickActivity, and the new name returns as an
 * EventBus MessageEvent. Gender uses a bottom dialog and birthday uses a date picker. Images are
 * uploaded first by ImageUploadPresenter; after a successful post the login object is updated,
 * saved to shared preferences, and refreshViews redraws the rows from it.
 */
package master.goopai.com.masters.main.mine.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.ApiUrls;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.base.SharedPrefUtils;
import master.goopai.com.masters.http.bean.HttpBean;
import master.goopai.com.masters.http.callback.BaseJsonCallback;
import master.goopai.com.masters.transfer.HttpRequester;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.mine.model.MessageEvent;
import master.goopai.com.masters.main.mine.presenter.ImageUploadPresenter;
import master.goopai.com.masters.main.mine.view.album.PreclipActivity;
import master.goopai.com.masters.model.UserInfo;
import master.goopai.com.masters.util.DateUtils;
import master.goopai.com.masters.util.ImageCompressor;
import master.goopai.com.masters.util.KeyboardUtils;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.ToastUtils;
import master.goopai.com.masters.views.dialog.TextPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改个人资料的Activity
 */
public class EditUserInfoActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * Used only to add a 0–99 number to the photo file names built in openAlbum and openCamera.
     */
    private final Random random = new Random();

    /**
     * Created in initListeners and reused by updateUserInfo for every profile post.
     */
    private HttpRequester netRequest;
    private ImageUploadPresenter photoUploadPresenter;

    private View headLayout;
    private ImageView headImage;
    private View nameLayout;
    private TextView nameText;
    private View genderLayout;
    private TextView genderText;
    private View birthdayLayout;
    private TextView birthdayText;

    /**
     * Set by the upload success callback just before updateUserInfo runs. onDataSuccess stores
     * this URL in the login, while the server only receives the file id.
     */
    private String uploadedFileUrl;
    /**
     * The gender dialog currently on screen, kept so dismissSexDialog can close it after a choice
     * or before a new dialog is built.
     */
    private Dialog sexDialog;

    /**
     * Held in a field so the item lambdas in showPhotoDialog can dismiss the popup they belong to.
     */
    private TextPopup actionSheet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    public void initViews() {
        headLayout = findViewById(R.id.rl_head);
        headImage = (ImageView) findViewById(R.id.iv_head);
        nameLayout = findViewById(R.id.rl_name);
        nameText = (TextView) findViewById(R.id.tv_name);
        genderLayout = findViewById(R.id.rl_gender);
        genderText = (TextView) findViewById(R.id.tv_gender);
        birthdayLayout = findViewById(R.id.rl_birthday);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
    }

    @Override
    public void initListeners() {
        setTitle(getString(R.string.edit_user));

        netRequest = new HttpRequester(TAG);
        // Both callbacks hide the loading dialog opened in onActivityResult. The success callback
        // passes only the file id, so the post carries user_file_id and no other profile field.
        photoUploadPresenter = new ImageUploadPresenter(this, new ImageUploadPresenter.ImageUploadView() {
            @Override
            public void onUploadError(String msg) {
                hideLoading();
                showToast(msg);
            }

            @Override
            public void onUploadSuccess(ImageUploadPresenter.UploadImage image) {
                hideLoading();
                uploadedFileUrl = image.getFile_url();
                // Concatenation turns the file id into a string, e.g. 42 becomes "42", which
                // updateUserInfo then treats as a non-empty value.
                updateUserInfo("", image.getFile_id() + "", "", "");
            }
        });
        // Fills the rows from the current login before any edit; it needs the views that initViews
        // looked up.
        refreshViews();
    }

    @Override
    public void initData() {
        headLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);

        // The check avoids registering twice if initData runs again; onDestroy removes the
        // registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(EditUserInfoActivity.this);
        }
    }

    /**
     * Path of the latest picked or cropped image, shared by all three request codes in
     * onActivityResult.
     */
    private String imgPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled pick or crop changes nothing.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                // Request 5 is the camera started by openCamera. The photo is sent to
                // PreclipActivity first, and the cropped result comes back as request 7.
                case 5:
                    imgPath = data.getStringExtra("getphoto.pathkey");
                    Logger.error(TAG, "imgPath2: " + imgPath);
                    intent = new Intent(EditUserInfoActivity.this, PreclipActivity.class);
                    intent.putExtra("TO_PATH", imgPath);
                    startActivityForResult(intent, 7);
                    break;
                // Request 6 is the album started by openAlbum. Only the first returned path is
                // uploaded, without cropping; if the list is null, imgPath keeps its previous
                // value.
                case 6:
                    ArrayList<String> images = data.getStringArrayListExtra("getphoto.pathkey");
                    if (images != null) {
                        imgPath = images.get(0);
                    }
                    showLoadingDialog(getResources().getString(R.string.photo_uploading), false);
                    Logger.error(TAG, "imgPath1: " + imgPath);
                    photoUploadPresenter.uploadImage(imgPath);
                    break;
                // Request 7 is the cropped image. The file name is the text after the last slash,
                // e.g. "/a/b/c.jpg" gives "c.jpg"; with no slash, lastIndexOf gives -1 and the
                // whole path is used. ImageCompressor runs before the upload starts.
                case 7:
                    imgPath = data.getStringExtra("BACK_PATH");
                    Logger.error(TAG, "imgPath3: " + imgPath);
                    int last = imgPath.lastIndexOf("/");
                    String fileName = imgPath.substring(last + 1, imgPath.length());
                    ImageCompressor.compressThumbnailToCacheDir(imgPath, fileName, 240);
                    showLoadingDialog(getResources().getString(R.string.photo_uploading), false);
                    photoUploadPresenter.uploadImage(imgPath);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                // 跟换头像
                showPhotoDialog(v);
                break;

            case R.id.rl_name:
                // 跟换名字
                EditNickActivity.start(this, LoginManager.getCurrentLogin().getNickName());
                break;

            case R.id.rl_gender:
                // 更换性别
                showSexDialog();
                break;

            case R.id.rl_birthday:
                // 更改生日
                KeyboardUtils.hideKeyboard(v);

                // 时间选择器
                TimePickerView pvTime;

                // 控制时间范围
                Calendar startDate = Calendar.getInstance();
                // The picker range runs from 1 January 1901 to the current moment, so future dates
                // cannot be scrolled to.
                Calendar endDate = Calendar.getInstance();
                Calendar selectedDate = Calendar.getInstance();
                // Calendar months are zero-based, so 0 means January.
                startDate.set(1901, 0, 1, 1, 1);
                endDate.setTime(new Date(System.currentTimeMillis()));
                Logger.error(TAG, "end date2: " + endDate.getTime());
                // The stored birthday is epoch seconds as text, and appending "000" turns it into
                // milliseconds, e.g. "1000" becomes 1000000. An empty or unparsable value falls
                // back to 1 January 1970.
                if (TextUtils.isEmpty(LoginManager.getCurrentLogin().birthday)) {
                    selectedDate.set(1970, 0, 1, 1, 1);
                } else {
                    try {
                        selectedDate.setTime(new Date(Long.parseLong(LoginManager.getCurrentLogin().birthday + "000")));
                    } catch (Exception e) {
                        e.printStackTrace();
                        selectedDate.set(1970, 0, 1, 1, 1);
                    }
                }

                pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // A future date is refused with a toast. Otherwise the last three digits
                        // of the millisecond time are cut off to send seconds, e.g. 1000999
                        // becomes "1000", so the value is truncated, not rounded.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils.showMessage("所选时间大于当前时间");
                        } else {
                            updateUserInfo("", "", "", ("" + date.getTime()).substring(0, ("" + date.getTime()).length() - 3));
                        }
                    }
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setCancelText("")
                        .setSubmitText("")
                        .setContentSize(18)
                        .setTitleSize(18)
                        .setOutSideCancelable(true)
                        .isCyclic(true)
                        .setTitleColor(0xFF000000)
                        .setSubmitColor(0xFF000000)
                        .setCancelColor(Color.parseColor(""))
                        .setTitleBgColor(Color.parseColor(""))
                        .setBgColor(Color.parseColor(""))
                        .setRangDate(startDate, endDate)
                        .setDate(selectedDate)
                        .setLabel("", "", "", "",
                                "", "")
                        .isCenterLabel(false)
                        .build();

                // The date is set again on the built picker before it is shown.
                pvTime.setDate(selectedDate);
                pvTime.show();
                break;

            // These three ids belong to the dialog from showSexDialog, which makes this activity
            // their click listener. The values "1" and "2" match the mapping in refreshViews.
            case R.id.ll_boy:
                dismissSexDialog();
                updateUserInfo("", "", "1", "");
                break;

            case R.id.ll_cancel:
                dismissSexDialog();
                break;

            case R.id.ll_girl:
                dismissSexDialog();
                updateUserInfo("", "", "2", "");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus消息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Only CHANGE_NICK messages cause a post; other message types are ignored.
        if (event.getMessageType() == MessageEvent.CHANGE_NICK) {
            updateUserInfo(event.getMessage(), "", "", "");
        }
    }

    /**
     * Each caller fills in one field and passes empty strings for the rest. Empty arguments are
     * left out of the request, while user_id is always sent.
     */
    private void updateUserInfo(final String nickname, final String photoFileId, final String sex, final String birthday) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoginManager.getCurrentLogin().getUserId());
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nick_name", nickname);
        }
        if (!TextUtils.isEmpty(photoFileId)) {
            params.put("user_file_id", photoFileId);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.put("", sex);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        // The failure callback is empty, so on failure both the views and the stored login keep
        // their old values.
        netRequest.post(ApiUrls.userPost, params, new BaseJsonCallback<HttpBean>(this, true) {

            @Override
            public void onFailure(HttpBean request, String errMsg) {

            }

            @Override
            public void onDataSuccess(HttpBean data) {
                try {
                    // Only status "1" counts as success. Only the fields that were sent are copied
                    // into the login, which is then saved under "login_info" and redrawn.
                    if ("1".equals(data.getStatus())) {
                        if (!TextUtils.isEmpty(nickname)) {
                            LoginManager.getActiveLogin().setNickName(nickname);
                        }
                        if (!TextUtils.isEmpty(photoFileId)) {
                            // The login keeps the image URL from the upload callback, not the file
                            // id that was posted.
                            LoginManager.getActiveLogin().setPhoto(uploadedFileUrl);
                        }
                        if (!TextUtils.isEmpty(sex)) {
                            LoginManager.getActiveLogin().setSex(sex);
                        }
                        if (!TextUtils.isEmpty(birthday)) {
                            LoginManager.getActiveLogin().birthday = birthday;
                        }
                        SharedPrefUtils.putObject("login_info", LoginManager.getActiveLogin());
                        refreshViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Redraws all four rows from the login. Sex "1" shows R.string.nan, "2" shows R.string.nv, and
     * any other value, including null, shows R.string.baomi.
     */
    private void refreshViews() {
        UserInfo info = LoginManager.getCurrentLogin();
        nameText.setText(info.getNickName());
        // The same drawable serves as both the placeholder and the error image.
        ImageLoader.load(this, headImage, info.getPhoto(), R.drawable.image_user_header, R.drawable.image_user_header);
        if (TextUtils.equals(info.getSex(), "1")) {
            genderText.setText(getString(R.string.nan));
        } else if (TextUtils.equals(info.getSex(), "2")) {
            genderText.setText(getString(R.string.nv));
        } else {
            genderText.setText(R.string.baomi);
        }
        if (TextUtils.isEmpty(info.birthday)) {
            birthdayText.setText("");
        } else {
            // The birthday is stored as epoch seconds and is formatted by
            // DateUtils.formatEpochSeconds.
            birthdayText.setText(DateUtils.formatEpochSeconds(info.birthday));
        }
    }

    /**
     * 更新头像
     */
    private void showPhotoDialog(View v) {
        // A new popup is built on every tap, anchored to the tapped row, with camera, album and
        // cancel items.
        actionSheet = new TextPopup(this, v);
        actionSheet.addItem(getString(R.string.take_photo), view -> {
            // The camera item goes through the permission check, which may open the camera now or
            // after the permission answer.
            checkCameraPermission();
            actionSheet.dismiss();
        }, false, true);

        actionSheet.addItem(getString(R.string.select_pictures), view -> {
            openAlbum();
            actionSheet.dismiss();
        }, false, false);

        actionSheet.addItem(getString(R.string.cancel), view -> actionSheet.dismiss(), true, false);
        actionSheet.showPopup();
    }

    private void openAlbum() {
        Intent intent = new Intent();
        // The file name is the time seed plus a random 0–99 number plus ".jpg".
        String str = DateUtils.getTimeSeed() + String.valueOf(random.nextInt(100)) + ".jpg";

        // This is an implicit intent on action "master_client_photo". It differs from openCamera
        // by getphoto.key 2 and an added pictrue_number of 1, and its result arrives as request 6
        // with a list of paths.
        intent.setAction("master_client_photo");
        intent.putExtra("getphoto.key", 2);
        intent.putExtra("pictrue_number", 1);
        intent.putExtra("getphoto.type", 1);
        intent.putExtra("photo.name", str);

        startActivityForResult(intent, 6);
    }

    //动态授权后调用相机
    private void checkCameraPermission() {
        // The request uses code 1, which onRequestPermissionsResult checks before opening the
        // camera.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 1);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        Intent intent = new Intent();
        String str = DateUtils.getTimeSeed() + String.valueOf(random.nextInt(100)) + ".jpg";

        intent.setAction("master_client_photo");
        intent.putExtra("getphoto.key", 0);
        intent.putExtra("getphoto.type", 1);
        intent.putExtra("photo.name", str);

        // Request 5 leads to the crop step in onActivityResult.
        startActivityForResult(intent, 5);
    }

    private void showSexDialog() {
        // Any open dialog is closed first, so at most one gender dialog is shown at a time.
        dismissSexDialog();
        sexDialog = new Dialog(this, R.style.dialog);
        View contentView = View.inflate(this, R.layout.layout_select_sex_dialog, null);
        contentView.findViewById(R.id.ll_girl).setOnClickListener(this);
        contentView.findViewById(R.id.ll_boy).setOnClickListener(this);
        contentView.findViewById(R.id.ll_cancel).setOnClickListener(this);

        // Pre-selects the row matching the stored sex; for any other value neither row is
        // selected.
        UserInfo login = LoginManager.getCurrentLogin();
        if (TextUtils.equals(login.getSex(), "1")) {
            contentView.findViewById(R.id.ll_girl).setSelected(false);
            contentView.findViewById(R.id.ll_boy).setSelected(true);
        } else if (TextUtils.equals(login.getSex(), "2")) {
            contentView.findViewById(R.id.ll_girl).setSelected(true);
            contentView.findViewById(R.id.ll_boy).setSelected(false);
        }

        Window window = sexDialog.getWindow();
        if (window != null) {
            // The dialog sits at the bottom of the screen, with its width set to the display
            // width.
            window.setGravity(Gravity.BOTTOM);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(window.getWindowManager().getDefaultDisplay().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        sexDialog.setContentView(contentView, layoutParams);
        sexDialog.show();
    }

    private void dismissSexDialog() {
        if (sexDialog != null && sexDialog.isShowing()) {
            sexDialog.dismiss();
        }
    }

    // 动态请求权限后调用相机
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1 is handled here. A grant opens the camera; a denial shows
        // R.string.permissions_set formatted with R.string.permissions_camera.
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
}
