/*
 * Share-with-gift page for a logged-in user. It shows the user's two balances, a one-row preview
 * of invited friends, the top three entries of a ranked list with masked phones, and a QR code.
 * initListeners builds a ShareApi presenter with this activity as its view and starts four loads.
 * The results come back through the ShareView methods below, which fill the fields found in
 * initViews. The QR area can be shared, or drawn into a bitmap and saved to the camera folder,
 * where it is announced to the media store.
 */
package master.goopai.com.masters.main.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseApplication;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.base.FileCacheUtils;
import master.goopai.com.masters.main.login.user.LoginManager;
import master.goopai.com.masters.main.login.view.LoginCodeActivity;
import master.goopai.com.masters.util.DirUtils;
import master.goopai.com.masters.util.Logger;
import master.goopai.com.masters.views.ToastUtils;

public class ShareGiftActivity extends BaseTitleBarActivity implements View.OnClickListener, ShareView {
    private TextView expandedButton;
    private TextView goInviteButton;
    private TextView getCount1Text;
    private TextView getCount2Text;
    private TextView ydMoneyText;
    private TextView cashMoneyText;
    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    private LinearLayout layoutThree;
    private TextView phone1Text;
    private TextView money1Text;
    private TextView phone2Text;
    private TextView money2Text;
    private TextView phone3Text;
    private TextView money3Text;
    private ImageView qrCodeImage;
    private ImageView qrCodeView;
    private TextView shareFriendButton;
    private LinearLayout qrLayout;
    private TextView countText;
    private RecyclerView friendRecycler;
    private LinearLayout invitationLayout;
    private FriendAdapter friendAdapter;
    private List<FriendBean> invitedFriends = new ArrayList<>();
    private ShareApi sharePresenter;
    private Bitmap qrBitmap;

    /**
     * 跳转到该页面
     */
    public static void start(Context context) {
        // A logged-out user is sent to the code login page instead, and this page is not opened.
        if (LoginManager.isLoggedIn()) {
            Intent intent = new Intent(context, ShareGiftActivity.class);
            context.startActivity(intent);
        } else {
            // 去登录
            LoginCodeActivity.launch(context, false);
        }
    }

    /**
     * 获取XML视图布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_gift;
    }

    /**
     * 初始化视图控件
     */
    @Override
    public void initViews() {
        setTitle("分享有礼"); // 设置title

        invitationLayout = findViewById(R.id.layout_invitation);
        countText = findViewById(R.id.tv_count);
        friendRecycler = findViewById(R.id.recyclerView);
        // Five columns match the adapter's five-item cap in mode 1, so the preview fits one row.
        friendRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        // The grid does not take part in nested scrolling with its parent.
        friendRecycler.setNestedScrollingEnabled(false);
        expandedButton = findViewById(R.id.tv_expanded);
        goInviteButton = findViewById(R.id.tv_go_invite);
        getCount1Text = findViewById(R.id.tv_get_count1);
        getCount2Text = findViewById(R.id.tv_get_count2);
        ydMoneyText = findViewById(R.id.tv_yd_money);
        cashMoneyText = findViewById(R.id.tv_cash_money);
        layoutOne = findViewById(R.id.layout_one);
        layoutTwo = findViewById(R.id.layout_two);
        layoutThree = findViewById(R.id.layout_three);
        phone1Text = findViewById(R.id.tv_phone1);
        money1Text = findViewById(R.id.tv_money1);
        phone2Text = findViewById(R.id.tv_phone2);
        money2Text = findViewById(R.id.tv_money2);
        phone3Text = findViewById(R.id.tv_phone3);
        money3Text = findViewById(R.id.tv_money3);
        qrCodeImage = findViewById(R.id.iv_qrcode);
        qrCodeView = findViewById(R.id.tv_qr_code);
        shareFriendButton = findViewById(R.id.tv_share_friend);
        qrLayout = findViewById(R.id.layout3);
    }

    /**
     * 加载视图数据
     */
    @Override
    public void initListeners() {
        // Starts with the empty invitedFriends list. showFriends later swaps in the loaded list.
        friendAdapter = new FriendAdapter(this, 1, invitedFriends);
        friendRecycler.setAdapter(friendAdapter);
        sharePresenter = new ShareApi(this, this);
        sharePresenter.loadWealth();
        sharePresenter.loadSubordinates();
        sharePresenter.loadRichList();
        sharePresenter.loadQrCode();
    }

    /**
     * 视图控件添加事件监听
     */
    @Override
    public void initData() {
        expandedButton.setOnClickListener(this);
        goInviteButton.setOnClickListener(this);
        shareFriendButton.setOnClickListener(this);
        qrCodeView.setOnClickListener(this);
        // Returning false leaves the long click counted as not consumed.
        qrLayout.setOnLongClickListener(v -> {
                    saveQrCode();
                    return false;
                }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_expanded:
                // Passes whatever invitedFriends holds at this moment. Before showFriends has run,
                // that is the empty initial list.
                HaveInvitedActivity.start(this, invitedFriends);
                break;
            case R.id.tv_go_invite:
            case R.id.tv_share_friend:
                sharePresenter.shareInvite(context, shareFriendButton);
                break;
            case R.id.tv_qr_code:
                // The cached bitmap exists only once showQrCode's load has finished. The save
                // still runs without it.
                if (qrBitmap != null) {
                    qrCodeView.setImageBitmap(qrBitmap);
                }
                saveQrCode();
                break;
        }
    }

    /**
     * 截图
     */
    public static Bitmap captureView(View view) {
        // Uses the view's current size, so the view must already be laid out. A zero width or
        // height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    private void saveQrCode() {
        Bitmap bitmap = captureView(qrLayout);
        // The same file path is used on every save.
        String filePath = FileCacheUtils.getExternalStoragePath() + "/DCIM/Camera/QRCODE_IMAGE.png";
        if (bitmap != null) {
            String path = DirUtils.saveBitmap(bitmap, filePath);
            File file = new File(path);
            // Success is judged only by whether a file exists at the returned path.
            if (file.exists()) {
                ToastUtils.showMessage("二维码已保存到相册");
                try {
                    // 保存图片后发送广播通知更新数据库
                    MediaStore.Images.Media.insertImage(BaseApplication.getInstance().getContentResolver(),
                            file.getAbsolutePath(), filePath, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                BaseApplication.getInstance().sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            }
        }
    }

    @Override
    public void showQrCode(String qrUrl) {
        // The QR code is loaded as a Bitmap so it can be kept in qrBitmap for later taps.
        // qrCodeImage only anchors the Glide request, and the image is drawn into qrCodeView.
        Glide.with(qrCodeImage).asBitmap().load(Uri.parse(qrUrl)).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                qrBitmap = resource;
                qrCodeView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void showMoney(String amount, String coin) {
        // Concatenating with "" turns a null argument into the text "null".
        ydMoneyText.setText("" + coin);
        cashMoneyText.setText("" + amount);
    }

    @Override
    public void showFriends(List<FriendBean> friends) {
        // friends must not be null, because size() is called on it.
        Logger.error(TAG, "onGetHasInvitedSuc: " + friends.size());
        // Replaces the reference that later expand taps pass to HaveInvitedActivity. The adapter
        // receives the same list through setFriends.
        invitedFriends = friends;
        expandedButton.setVisibility(View.VISIBLE);
        if (invitedFriends.size() > 0) {
            countText.setText("已邀请" + invitedFriends.size() + "人");
            invitationLayout.setVisibility(View.VISIBLE);
            friendAdapter.setFriends(invitedFriends);
        } else {
            // For an empty list the adapter keeps whatever list it held before, and the section is
            // hidden.
            invitationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showMessage(msg);
    }

    @Override
    public void showInvitees(List<RichUserInfo> userInfoList) {
        if (userInfoList != null) {
            if (userInfoList.size() > 0) {
                // Sorts in place by RichUserInfo's natural order. The first three entries then
                // fill rows one to three.
                Collections.sort(userInfoList);

                layoutOne.setVisibility(View.VISIBLE);
                // 手机号中间四位打码
                String replacePhone = userInfoList.get(0).getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                phone1Text.setText(replacePhone);
                // 金额
                money1Text.setText(userInfoList.get(0).getWealth());

                // Rows two and three are only ever made visible here, never hidden. With one
                // entry, those rows keep the visibility they had before.
                if (userInfoList.size() > 1) {
                    layoutTwo.setVisibility(View.VISIBLE);
                    replacePhone = userInfoList.get(1).getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    phone2Text.setText(replacePhone);
                    // 金额
                    money2Text.setText(userInfoList.get(1).getWealth());
                }
                if (userInfoList.size() > 2) {
                    layoutThree.setVisibility(View.VISIBLE);
                    replacePhone = userInfoList.get(2).getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    phone3Text.setText(replacePhone);
                    // 金额
                    money3Text.setText(userInfoList.get(2).getWealth());
                }
            }
        }
    }
}
