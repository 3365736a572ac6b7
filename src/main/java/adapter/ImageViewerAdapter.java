/*
 * Feeds a ViewPager one page per MediaItem, each page being an inflated PhotoView. Glide loads it
 * from the item's path. The inflated view itself serves as the page key, which isViewFromObject
 * compares by identity and destroyItem removes.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.jalveren.ultrahdplayer.video.downloader.R;

import java.util.ArrayList;

import model.MediaItem;

/**
 * Pages of the status image viewer: one zoomable image per status, loaded from its file.
 */
public class ImageViewerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<MediaItem> items;

    public ImageViewerAdapter(Context context, ArrayList<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false, then added to the container below, as PagerAdapter
        // expects instantiateItem to do.
        View view = LayoutInflater.from(context).inflate(R.layout.ur_imageview_row, container, false);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.imgDisplay);
        Glide.with(context).load(items.get(position).getPath()).into(photoView);
        container.addView(view);
        // The returned view is the key the pager passes back to destroyItem and isViewFromObject.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }
}
