/*
 * Shows media full screen in a swipeable pager, with a horizontal thumbnail strip, a badge for the
 * current item's selection order, and a done button that shows the selected count. The item list
 * is built once from SelectionManager: either every displayed item or only the selected ones,
 * depending on the launch extra. Swiping the pager moves the badge and the thumbnail highlight,
 * and tapping a thumbnail moves the pager. Toggling the badge edits the selected list, renumbers
 * it and calls SelectionManager.notifyChange. The done button returns RESULT_OK to the caller.
 */
package master.goopai.com.masters.main.mine.view.photoselect.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.tencent.smtt.sdk.VideoActivity;

import java.util.ArrayList;
import java.util.List;

import master.goopai.com.masters.R;
import master.goopai.com.masters.base.BaseActivity;
import master.goopai.com.masters.glide.ImageLoader;
import master.goopai.com.masters.main.mine.view.photoselect.adapter.ItemOffsetDecoration;
import master.goopai.com.masters.main.mine.view.photoselect.adapter.PreviewAdapter;
import master.goopai.com.masters.main.mine.view.photoselect.model.MediaItem;
import master.goopai.com.masters.main.mine.view.photoselect.util.MediaLoader;
import master.goopai.com.masters.main.mine.view.photoselect.util.SelectConfig;
import master.goopai.com.masters.main.mine.view.photoselect.util.SelectionManager;

/**
 * Des: 图片选择预览界面
 */
public class PreviewImageActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private View backButton;
    private TextView selectView;
    private TextView successView;
    private RecyclerView previewList;
    /**
     * Filled into a new ArrayList at load, so deselecting an item does not remove its page, and
     * the pager and thumbnails keep their size.
     */
    private ArrayList<MediaItem> images;
    /**
     * Holds the list returned by SelectionManager; this code keeps each entry's selectPosition
     * equal to its 1-based place in this list.
     */
    private List<MediaItem> selected;  //已选择的图片
    private PreviewAdapter thumbAdapter;

    /**
     * Launches for a result with request code 10. When isOverview is true the pager covers all
     * displayed media, otherwise only the selected ones; currentPos is the index to open at within
     * that list.
     */
    public static void start(Activity activity, boolean isOverview, int currentPos) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("isOverview", isOverview);
        intent.putExtra("position", currentPos);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * A selected item shows the icon for its 1-based order, so selectPosition 3 reads iconIds[2].
     * An unselected item shows the empty photo_nor background.
     */
    private void updateSelectBadge(int currentItem) {
        MediaItem mediaItem = images.get(currentItem);
        if( selected.contains(mediaItem) ){
            selectView.setBackgroundResource( SelectConfig.iconIds[mediaItem.selectPosition-1]);
        } else{
            selectView.setBackgroundResource( R.drawable.photo_nor);
        }
    }

    /**
     * Must run before initThumbList and initPager, which both read images. A missing isOverview
     * extra defaults to false, which previews only the selection.
     */
    private void loadImages() {
        images = new ArrayList<>();
        selected = SelectionManager.getInstance().getSelectedMedias();
        boolean isOverview = getIntent().getBooleanExtra("isOverview", false);
        //为true时预览全部图片，否则只预览已选择的图片
        if (isOverview) {
            images.addAll(SelectionManager.getInstance().getDisplayedMedias());
        } else {
            images.addAll(SelectionManager.getInstance().getSelectedMedias());
        }
    }

    private void initPager() {
        final PreviewPagerAdapter adapter = new PreviewPagerAdapter(images);
        viewPager.setAdapter(adapter);
        //切换当前显示图片
        int currentPosition = getIntent().getIntExtra("position", 0);
        // setCurrentItem runs before any page listener is attached, so the badge for the starting
        // page comes from the direct call below.
        viewPager.setCurrentItem(currentPosition);

        updateSelectBadge(currentPosition);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                //ViewPager滑动的时更新选中标记
                updateSelectBadge(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A second listener keeps the thumbnail strip in step by scrolling it to the new page and
        // moving its highlight. thumbAdapter is null-checked before use.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
                if( thumbAdapter!=null){
                    previewList.scrollToPosition(position);
                    thumbAdapter.setSelectedPosition(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Reads the count from SelectionManager on each call. With one or more items selected,
     * photo_ok2 is formatted with that count; with none, plain photo_ok is shown.
     */
    private void updateSuccessText() {
        if(SelectionManager.getInstance().getSelectedMedias().size()>0){
            successView.setText(String.format(getString(R.string.photo_ok2), SelectionManager.getInstance().getSelectedMedias().size()));
        }else{
            successView.setText(getString(R.string.photo_ok));
        }
    }

    /**
     * Builds a horizontal strip over the same images list as the pager, spaced by the x24
     * dimension. It starts highlighted and scrolled at the launch position so it matches the
     * pager.
     */
    private void initThumbList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        previewList.setLayoutManager(manager);
        int space=getResources().getDimensionPixelSize(R.dimen.x24);
        previewList.addItemDecoration(new ItemOffsetDecoration(space, 0));
        previewList.setNestedScrollingEnabled(false);
        thumbAdapter=new PreviewAdapter(this,images);
        int position=getIntent().getIntExtra("position",0);
        thumbAdapter.setSelectedPosition(position);
        previewList.setAdapter(thumbAdapter);
        previewList.scrollToPosition(position);
        // A tap highlights the tapped thumbnail and moves the pager; when the page actually
        // changes, the pager's listeners then update the badge.
        thumbAdapter.setItemClickListener((v, thumbPosition) -> {
            thumbAdapter.setSelectedPosition(thumbPosition);
            viewPager.setCurrentItem(thumbPosition);
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_photo_preview);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backButton = findViewById(R.id.btn_back);
        selectView = (TextView) findViewById(R.id.iv_select);
        successView = (TextView) findViewById(R.id.tv_success);
        previewList = (RecyclerView) findViewById(R.id.recyclerPreView);
    }

    /**
     * Order matters: data loads first, and the thumbnail strip is built before the pager so
     * thumbAdapter exists for the initial sync. All of it uses views found in initViews.
     */
    @Override
    public void initListeners() {
        loadImages();
        updateSuccessText();
        initThumbList();
        initPager();
    }

    /**
     * Only attaches click handlers; onClick dispatches them by view id.
     */
    @Override
    public void initData() {
        backButton.setOnClickListener(this);
        selectView.setOnClickListener(this);
        successView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_select:
                MediaItem curMediai = null;
                // Toggles the item shown on the current page.
                curMediai = images.get(viewPager.getCurrentItem());
                if( selected.contains( curMediai)) {
                    selected.remove(curMediai);
                    // Renumbers the remaining items 1..n so badges stay contiguous: removing B
                    // from A=1, B=2, C=3 leaves A=1, C=2.
                    int size=selected.size();
                    for (int i=0;i<size;i++) {
                        selected.get(i).selectPosition=i+1;
                    }
                    selectView.setBackgroundResource( R.drawable.photo_nor);
                }else{
                    // When MediaLoader.canSelect rejects the item, break leaves the switch early,
                    // so neither the count text nor SelectionManager is updated.
                    if (MediaLoader.canSelect(curMediai)) {
                        selected.add(curMediai);
                        // The item is appended last, so its order is the new list size: the fourth
                        // pick gets 4 and shows iconIds[3].
                        curMediai.selectPosition = selected.size();
                        selectView.setBackgroundResource(SelectConfig.iconIds[curMediai.selectPosition - 1]);
                    }else{
                        break;
                    }
                }
                updateSuccessText();
                SelectionManager.getInstance().notifyChange();
                break;
            case R.id.tv_success:
                // RESULT_OK tells the caller of start to accept the selection. The back button
                // finishes without setting a result, which Android delivers as RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Inflates a fresh page for each position and removes it on destroy, so no view state carries
     * over between items.
     */
    class PreviewPagerAdapter extends PagerAdapter {

        private List<MediaItem> items;

        public PreviewPagerAdapter(List<MediaItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches a page to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = LayoutInflater.from(PreviewImageActivity.this).inflate(R.layout.item_preview, container, false);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.iv_pager);
            ImageView videoCam=(ImageView) view.findViewById(R.id.play_view);

            // Pinch zoom is capped at five times the fitted size.
            photoView.setMaximumScale(5.0f);
            final MediaItem item = items.get(position);
            //视频
            if( item.mediaType == 3) {
                // Only mediaType 3 shows the play button. Other pages keep the layout's own
                // visibility because each page is newly inflated.
                videoCam.setVisibility(View.VISIBLE);
                // Opens VideoActivity with the item's path and isShowDelete set to true.
                videoCam.setOnClickListener(v -> {
                    Intent intent = new Intent(PreviewImageActivity.this, VideoActivity.class);
                    intent.putExtra("videoPath", item.path);
                    intent.putExtra("isShowDelete",true);
                    startActivity(intent);
                });
            }
            // Requests DiskCacheStrategy.NONE, so Glide does not write this image to its disk
            // cache.
            ImageLoader.loadImage(PreviewImageActivity.this,photoView, item.path, 0, 0,true, DiskCacheStrategy.NONE);
            // The page must be added to the container here, because destroyItem removes it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
