/*
 * Draws the cluster markers of the club map: a round badge holding the number of clubs in the
 * cluster. Badges are cached per count, so clusters of the same size share one bitmap.
 */
package com.eldevio.anwb_birdy.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

/**
 * The android-maps-extensions library calls getClusterOptions for each cluster it forms, passing
 * in that cluster's markers.
 */
public class ClusterHelper implements ClusterOptionsProvider {

    private final float density;
    /**
     * Keyed by marker count. Entries are never removed, so one bitmap for each distinct count seen
     * stays for the life of this helper.
     */
    private final SparseArray<BitmapDescriptor> cache = new SparseArray<>();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClusterHelper(Resources resources) {
        // Pixels per dp; with a density of 2 the text size below becomes 28 px.
        density = resources.getDisplayMetrics().density;
        circlePaint.setColor(Color.rgb(0, 121, 107));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        textPaint.setFakeBoldText(true);
    }

    @Override
    public ClusterOptions getClusterOptions(List<Marker> markers) {
        int count = markers.size();
        BitmapDescriptor icon = cache.get(count);
        if (icon == null) {
            // Bigger clusters get a slightly bigger badge.
            int size = Math.round((count < 10 ? 28 : count < 100 ? 34 : 40) * density);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Radius is half the bitmap size, so the circle touches all four edges.
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint);
            // Ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down far enough to centre the digits vertically on the circle.
            canvas.drawText(String.valueOf(count), size / 2f, size / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            icon = BitmapDescriptorFactory.fromBitmap(bitmap);
            cache.put(count, icon);
        }
        return new ClusterOptions().icon(icon);
    }
}
