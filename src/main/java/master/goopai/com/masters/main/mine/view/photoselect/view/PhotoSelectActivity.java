/*
 * Picker screen that loads folders through MediaLoader, shows one folder in a four-column grid,
 * and flips to a folder list when the title is tapped. The grid adapter is bound to
 * SelectionManager's displayed list, so switching folders copies the folder's items into that
 * shared list and then notifies the adapter. Selection changes reach this screen through the
 * Observer callback and through grid taps, which both refresh the confirm count. Finishing hands
 * back the selected paths under "list" unless intent_type equals MODE_DEFAULT. onDestroy empties
 * the shared lists and unregisters the observer.
 */
package master.goopai.com.masters.main.mine.view.photoselect.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseTitleBarActivity;
import master.goopai.com.masters.main.mine.view.photoselect.adapter.BaseListAdapter;
import master.goopai.com.masters.main.mine.view.photoselect.adapter.FolderListAdapter;
import master.goopai.com.masters.main.mine.view.photoselect.adapter.PhotoGridAdapter;
import master.goopai.com.masters.main.mine.view.photoselect.model.MediaFolder;
import master.goopai.com.masters.main.mine.view.photoselect.model.MediaItem;
import master.goopai.com.masters.main.mine.view.photoselect.util.MediaLoader;
import master.goopai.com.masters.main.mine.view.photoselect.util.SelectConfig;
import master.goopai.com.masters.main.mine.view.photoselect.util.SelectionManager;
import master.goopai.com.masters.util.ClickGuard;

/**
 * 选择图片主界面
 */

public class PhotoSelectActivity extends BaseTitleBarActivity implements View.OnClickListener, Observer {

    private TextView folderTitle;

    private List<MediaFolder> folders;
    //图片列表
    private RecyclerView photoList;
    //图片列表适配器
    private PhotoGridAdapter mediaAdapter;


    //切换图片列表和文件夹列表
    private ViewFlipper viewFlipper;
    //文件夹列表
    private RecyclerView folderList;
    //文件夹列表适配器
    private FolderListAdapter folderAdapter;

    //定义图片加载成功之后的常量
    private final int MSG_LOADED = 11;
    //当前选择的文件夹
    private MediaFolder currentFolder;
    /**
     * 布局管理器
     */
    private StaggeredGridLayoutManager photoLayoutManager;

    //预览和完成按钮
    private TextView previewView;
    private TextView confirmView;

    /**
     * ACTION_RETURN only flips back to the grid; ACTION_SWITCH_FOLDER also reloads the grid from
     * currentFolder.
     */
    private final int ACTION_RETURN = 122;
    private final int ACTION_SWITCH_FOLDER = 123;
    //当前Activity跳转类型
    private int intentType;
    /**
     * start sets no intent_type, so it reads as 0; that differs from 1, so screens opened through
     * start get a result.
     */
    public static int MODE_DEFAULT = 1;

    /**
     * The limit travels as the "max" extra and is copied into SelectConfig.maxCount in
     * initListeners.
     */
    public static void start(Activity activity, int REQUEST_ID, int maxCount) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("max", maxCount);
        activity.startActivityForResult(intent, REQUEST_ID);
    }


    private void setArrowIcon(int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        // setCompoundDrawables draws nothing useful unless the drawable's bounds are set, so they
        // are set to its intrinsic minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        folderTitle.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * 根据选择数量更新确定按钮文字
     */
    private void updateConfirmText() {
        int size = SelectionManager.getInstance().getSelectedMedias().size();
        if (size > 0) {
            // With three items selected, photo_ok2 is formatted with 3; with none, the plain label
            // is shown.
            confirmView.setText(String.format(getString(R.string.photo_ok2), SelectionManager.getInstance().getSelectedMedias().size()));
        } else {
            confirmView.setText(getString(R.string.photo_ok));
        }
    }

    private void finishWithResult() {
        //返回 所有选择的list
        ArrayList<String> selectPaths = new ArrayList<>();

        for (MediaItem item : SelectionManager.getInstance().getSelectedMedias()) {
            selectPaths.add(item.path);
        }

        // In MODE_DEFAULT the activity finishes without setting a result, so the collected paths
        // are not delivered.
        if (intentType == MODE_DEFAULT) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("list", selectPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 刷新图片列表
     */
    protected void refreshPhotos(int action) {
        // folders stays null until the first load message arrives, so before that, taps do
        // nothing.
        if (folders != null) {
            viewFlipper.setDisplayedChild(0);
            setArrowIcon(R.drawable.photo_arrow_btm);
            setTitle(currentFolder.name);
            // ACTION_RETURN leaves the grid contents and scroll position unchanged.
            if (action == ACTION_SWITCH_FOLDER) {
                //重新设置displayedMedias的值
                SelectionManager.getInstance().setDisplayedMedias(currentFolder.medias);
                //更新图片列表
                mediaAdapter.notifyDataSetChanged();

                // Scrolls to the top only when the new folder has items.
                if (mediaAdapter.getItemCount() > 0) {
                    photoLayoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select_index;
    }

    @Override
    public void initViews() {
        photoList = (RecyclerView) findViewById(R.id.photo_rv);
        folderList = (RecyclerView) findViewById(R.id.folder_rv);
        previewView = (TextView) findViewById(R.id.tv_preview);
        confirmView = (TextView) findViewById(R.id.tv_success);
        viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
    }

    @Override
    public void initListeners() {
        setTitle(getString(R.string.photo_all));
        folderTitle = getTitleView();
        setArrowIcon(R.drawable.photo_arrow_btm);
        //注册观察者
        SelectionManager.getInstance().addObserver(this);

        //设置最大照片选择数量
        SelectConfig.maxCount = getIntent().getIntExtra("max", 9);
        //跳转类型
        intentType = getIntent().getIntExtra("intent_type", 0);
        //设置布局管理器 和 动画
        photoLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        photoList.setLayoutManager(photoLayoutManager);
        photoList.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that content changes do not resize the list view itself.
        photoList.setHasFixedSize(true);

        //设置适配器
        mediaAdapter = new PhotoGridAdapter(this, SelectionManager.getInstance().getDisplayedMedias());
        mediaAdapter.setItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Each grid tap refreshes the confirm text so the count follows the selection.
                updateConfirmText();
            }
        });
        photoList.setAdapter(mediaAdapter);

        // The first load is images only; the reloads after request 203 use loadMediaAndVideos,
        // which adds a video folder at index 1.
        MediaLoader.loadImages(this, loadHandler, MSG_LOADED);
    }

    @Override
    public void initData() {

        //按钮事件
        previewView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        folderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 of the flipper is the grid and child 1 is the folder list.
                if (viewFlipper.getDisplayedChild() == 0) {
                    //展示文件夹列表
                    showFolderList();
                } else {
                    //隐藏文件夹列表
                    refreshPhotos(ACTION_RETURN);

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            //预览界面确定返回后，一起finish并返回选择结果
            if (resultCode == RESULT_OK) {
                finishWithResult();
            }
        } else if (requestCode == 203) {
            // Both result codes trigger the same full reload; the handler then finds the current
            // folder again by name.
            if (resultCode == 101) {
                //重新查询数据库
                MediaLoader.loadMediaAndVideos(this, loadHandler, MSG_LOADED);
            } else if (resultCode == 102) {
                //重新查询数据库
                MediaLoader.loadMediaAndVideos(this, loadHandler, MSG_LOADED);
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_preview:
                // Taps reported by ClickGuard.isRapidClick are ignored, so a double tap does not
                // open the preview twice.
                if (!ClickGuard.isRapidClick()) {
                    if (SelectionManager.getInstance().getSelectedMedias().size() > 0) {
                        PreviewImageActivity.start(this, false, 0);
                    } else {
                        showToast(getString(R.string.photo_no_select));
                    }
                }
                break;
            case R.id.tv_success:
                finishWithResult();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空selectionManager
        SelectionManager.getInstance().clearSelectedMedias();
        SelectionManager.getInstance().clearDisplayedMedias();
        SelectionManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object obj) {
        //选中集合变化时刷新列表
        mediaAdapter.notifyDataSetChanged();
        // Runs after every notifyChange, keeping the confirm count in step with changes made
        // elsewhere.
        updateConfirmText();
    }

    /**
     * 图片加载完成后的回调
     */
    Handler loadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOADED:
                    //赋值
                    folders = (List<MediaFolder>) msg.obj;
                    //首次加载，默认选中第一个文件夹，并刷新图片
                    if (currentFolder == null) {
                        // The first load picks index 0, the all folder.
                        currentFolder = folders.get(0);
                        //刷新图片
                        refreshPhotos(ACTION_SWITCH_FOLDER);
                    } else {
                        //其他情况 根据当前文件夹重新查询所在位置
                        int location = folders.indexOf(currentFolder);
                        // indexOf matches by name through MediaFolder.equals, e.g. "Camera", and
                        // the reference is swapped so the grid shows the new folder's items rather
                        // than the stale list.
                        currentFolder = folders.get(location);
                        //刷新图片
                        refreshPhotos(ACTION_SWITCH_FOLDER);
                    }

                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    protected void showFolderList() {
        // The adapter and its layout are built on the first opening only; later openings just hand
        // it the current folders.
        if (folders != null) {
            //显示文件夹列表
            viewFlipper.setDisplayedChild(1);
            //设置下拉箭头
            setArrowIcon(R.drawable.photo_arrow_top);
            //设置适配器
            if (folderAdapter == null) {
                //纵向 摆放
                LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                folderList.setLayoutManager(layoutManager);
                folderList.setItemAnimator(new DefaultItemAnimator());
                folderList.setHasFixedSize(true);

                folderAdapter = new FolderListAdapter(this, folders);
                folderList.setAdapter(folderAdapter);
                //文件夹点击事件
                folderAdapter.setItemClickListener(new BaseListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Folders compare by name, so tapping the folder already shown just
                        // returns to the grid without reloading.
                        if (!folderAdapter.getItems().get(position).equals(currentFolder)) {
                            currentFolder = (MediaFolder) folderAdapter.getItems().get(position);
                            //更换图片
                            refreshPhotos(ACTION_SWITCH_FOLDER);
                        } else {
                            refreshPhotos(ACTION_RETURN);
                        }
                    }
                });
            }
            // Runs on every opening, so after a reload the list shows the folders from the latest
            // load.
            folderAdapter.setItems(folders);
        }
    }

}
