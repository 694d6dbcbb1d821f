/*
 * Turns a list of SimpleCMSObject into ViewPager pages. Each page inflates item_carousel_page,
 * shows the image and a blurred bitmap made from it, and opens the object's uri in a browser when
 * tapped. The list is held by reference, so if it changes the pager must be told through
 * notifyDataSetChanged or given a new adapter.
 */
package be.sollenex.gaming1.ui.userpanel.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import be.sollenex.gaming1.R;
import be.sollenex.gaming1.model.SimpleCMSObject;
import be.sollenex.gaming1.utils.BrowserUtils;

import java.util.ArrayList;

/**
 * One carousel page per object: its image, over it a blurred copy that starts fully transparent,
 * and its link, opened in the browser when the page is tapped.
 */
public class CarouselAdapter extends PagerAdapter {
    /**
     * Each side is divided by this before being scaled back up: a 1080x600 image passes through
     * 135x75, so about 8x8 source pixels share one value.
     */
    private static final int BLUR_FACTOR = 8;

    private final Context mContext;
    private final ArrayList<SimpleCMSObject> mCMSObjects;

    public CarouselAdapter(Context context, ArrayList<SimpleCMSObject> cmsObjects) {
        mContext = context;
        mCMSObjects = cmsObjects;
    }

    @Override
    public int getCount() {
        return mCMSObjects.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final SimpleCMSObject cmsObject = mCMSObjects.get(position);
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_carousel_page, container, false);
        ((ImageView) page.findViewById(R.id.user_panel_top_image)).setImageDrawable(cmsObject.getDrawable());
        ((ImageView) page.findViewById(R.id.user_panel_top_image_blurred)).setImageBitmap(blur(cmsObject.getDrawable()));
        // A page without a link gets no listener and does not react to taps.
        if (!TextUtils.isEmpty(cmsObject.getUri())) {
            page.setOnClickListener(v -> BrowserUtils.startBrowserWithURL(mContext, cmsObject.getUri()));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Scales the image down and back up. */
    private static Bitmap blur(Drawable drawable) {
        // Only a BitmapDrawable is accepted; any other Drawable type throws ClassCastException
        // here.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Math.max keeps each side at least one pixel: a 5-pixel-wide image would otherwise scale
        // to width 0, which createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / BLUR_FACTOR),
                Math.max(1, bitmap.getHeight() / BLUR_FACTOR), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
