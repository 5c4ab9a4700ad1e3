/*
 * Full-screen zoomable pager over the parcelable list passed as "gallery", with one ImageViewTouch
 * page per item whose preview Glide loads. A missing list gives an empty pager. The page shown
 * first is the item whose id matches "current_item".
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.eldevio.anwb_birdy.api.models.clubs.GalleryItem;
import com.eldevio.golfy.R;

import java.util.ArrayList;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Full-screen, zoomable pager over a club's gallery, opened at the item whose id came in
 * "current_item" (the first item when none matches).
 */
public class GalleryViewPagerActivity extends BaseActivity {

    private ArrayList<GalleryItem> mGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        mGallery = getIntent().getParcelableArrayListExtra("gallery");
        if (mGallery == null) {
            mGallery = new ArrayList<>();
        }
        // -1 when the extra is absent; if no item has this id the loop below finds nothing and the
        // pager stays on page 0.
        int currentId = getIntent().getIntExtra("current_item", -1);

        ViewPager pager = (ViewPager) findViewById(R.id.gallery_pager);
        // The adapter is set before setCurrentItem so that the chosen index falls within the
        // adapter's count.
        pager.setAdapter(new GalleryAdapter());
        for (int i = 0; i < mGallery.size(); i++) {
            // Stops at the first match, so with duplicate ids the earliest item is shown.
            if (mGallery.get(i).getId() == currentId) {
                pager.setCurrentItem(i);
                break;
            }
        }
    }

    private class GalleryAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mGallery.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is built in code with no attributes and fits the whole image on screen
            // until the user zooms.
            ImageViewTouch image = new ImageViewTouch(GalleryViewPagerActivity.this, null);
            image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            // Glide.with(activity) ties the load to this activity's lifecycle.
            Glide.with(GalleryViewPagerActivity.this).load(mGallery.get(position).getPreview()).into(image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so an identity check is enough.
            return view == object;
        }
    }
}
