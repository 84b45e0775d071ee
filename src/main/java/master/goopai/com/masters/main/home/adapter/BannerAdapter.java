package master.goopai.com.masters.main.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import master.goopai.com.masters.base.ThrottledClickListener;
import master.goopai.com.masters.glide.BannerImageLoader;
import master.goopai.com.masters.main.home.model.AdvertBean;

/**
 * Pager over a looping list of adverts; the page count is unbounded and each position maps to an
 * advert by modulo.
 */
public class BannerAdapter extends PagerAdapter {
    private int position = 0;
    private List<AdvertBean> items;
    private Context context;
    public OnBannerClickListener listener;

    public interface OnBannerClickListener {
        void onBannerClick(AdvertBean advert);
    }

    public BannerAdapter(List<AdvertBean> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Return the number of views available; effectively unlimited so the banner can loop.
     */
    @Override
    public int getCount() {
        // Reports an effectively endless count so the pager can keep scrolling forward; the list
        // must be non-empty or the modulo in instantiateItem divides by zero.
        return Integer.MAX_VALUE;
    }

    /**
     * Return true if the given view is the page object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Create the page for the given position; positions wrap around the banner list.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Wraps the pager position onto the list, e.g. position 7 with 3 adverts shows advert 1.
        int index = position % items.size();
        AdvertBean advert = items.get(index);
        String imageUrl = advert.getImg().getPath();
        new BannerImageLoader().displayImage(context, imageUrl, view);
        // Pages that show the same advert get the same id, so the id identifies the advert, not
        // the page.
        view.setId(index);
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                //点击轮播图事件, 实行跳转.
                if (listener != null) {
                    listener.onBannerClick(advert);
                }
            }
        });
        container.addView(view);
        return view;
    }

    /**
     * Remove a page that is no longer needed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes exactly the view returned by instantiateItem, which isViewFromObject treats as
        // the page key.
        container.removeView((View)object);
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
