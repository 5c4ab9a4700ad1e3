/*
 * Feeds a ViewPager with gallery preview images, and each page takes a third of the pager's width.
 * Pages are inflated on demand, their image is loaded with rounded corners, and they are removed
 * again when the pager destroys them, with the page view itself serving as the page key. Tapping a
 * preview opens GalleryViewPagerActivity with the whole gallery list and the id of the tapped
 * item.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.eldevio.anwb_birdy.api.models.clubs.GalleryItem;
import com.eldevio.anwb_birdy.ui.activities.GalleryViewPagerActivity;
import com.eldevio.anwb_birdy.utils.RoundedCornersTransform;
import com.eldevio.golfy.R;

import java.util.ArrayList;

public class PreviewAdater extends PagerAdapter {

    private ArrayList<GalleryItem> galleryItems = new ArrayList<>();
    private Context mContext;

    public PreviewAdater(Context context, ArrayList<GalleryItem> items) {
        // The given list is kept by reference and replaces the empty list from the field
        // initializer. It is also the list sent to the gallery screen.
        galleryItems = items;
        mContext = context;
    }


    @Override
    public int getCount() {
        return galleryItems.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_preview, null);

        // The holder is local to this call and is never stored, so it only names the image view.
        final ViewHolder holder = new ViewHolder();
        holder.previewImage = (ImageView) view.findViewById(R.id.pager_preview_image);
        holder.previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(mContext, GalleryViewPagerActivity.class);
                // "gallery" carries the full list, and "current_item" carries the id of the tapped
                // entry rather than its position.
                galleryIntent.putParcelableArrayListExtra("gallery", galleryItems);
                galleryIntent.putExtra("current_item", galleryItems.get(position).getId());
                mContext.startActivity(galleryIntent);
            }
        });
        Glide.with(mContext)
                .load(galleryItems.get(position).getPreview())
                .transform(new RoundedCornersTransform(mContext))
                .animate(android.R.anim.fade_in)
                .into(holder.previewImage);
        // The view was inflated without a parent, so the root layout params from the XML are not
        // applied, and the page is added with full width and height instead.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the exact view returned by instantiateItem, which is the key the pager
        // stores for each page.
        return view == object;
    }


    @Override
    public float getPageWidth(int position) {
        // Each page takes 0.33 of the pager's width, so three previews fit side by side; in a
        // 900-pixel pager, a page is about 297 pixels wide.
        return 0.33f;
    }

    static class ViewHolder {
        ImageView previewImage;
    }
}
