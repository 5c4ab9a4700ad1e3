// Stand-in for the map view of Android Maps Extensions / Google's map renderer: a plain view (a
// light background, Web Mercator projection) that places each marker shown by GoogleMap as a
// labelled dot at its position. Dragging pans (unless scroll gestures are off), +/- buttons zoom,
// tapping a marker centres it and opens its info window (through the map's InfoWindowAdapter, else
// title and snippet), tapping that window calls the OnInfoWindowClickListener and tapping the bare
// map closes it.
package com.androidmapsextensions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private static final int[] DOT_COLORS = {0xFFD32F2F, 0xFF1976D2, 0xFF388E3C, 0xFFF57C00, 0xFF7B1FA2};

    private final GoogleMap map;
    private final float density;
    private final int touchSlop;
    private final LinearLayout zoomControls;
    private final List<TextView> markerViews = new ArrayList<>();
    private FrameLayout infoWindow;
    private Marker infoMarker;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Paints one flat colour and no map tiles, unlike Google's map view, which draws tiles
        // under the markers.
        setBackgroundColor(0xFFE8EFE0);
        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton("+", 1));
        zoomControls.addView(zoomButton("\u2212", -1));
        addView(zoomControls);
        map.attach(this);
        onSettingsChanged();
        rebuild();
    }

    public GoogleMap getMap() {
        return map;
    }

    /** Web Mercator: the point as x, y in [0, 1] of the whole world. */
    static double[] project(LatLng p) {
        double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return new double[]{(p.longitude + 180) / 360, 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)};
    }

    static LatLng unproject(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** Pixels across the whole world at the current zoom. */
    private double scale() {
        return 256 * Math.pow(2, map.getZoom()) * density;
    }

    private float[] toScreen(LatLng p) {
        double[] c = project(map.getTarget()), q = project(p);
        double s = scale();
        return new float[]{(float) (getWidth() / 2.0 + (q[0] - c[0]) * s), (float) (getHeight() / 2.0 + (q[1] - c[1]) * s)};
    }

    void onSettingsChanged() {
        zoomControls.setVisibility(map.getUiSettings().isZoomControlsEnabled() ? VISIBLE : GONE);
    }

    void onMarkersChanged() {
        rebuild();
    }

    void onCameraChanged() {
        rebuild();
    }

    /** One view per displayed marker (only those on screen when markers are added dynamically). */
    private void rebuild() {
        for (View v : markerViews) removeView(v);
        markerViews.clear();
        List<Marker> shown = map.getDisplayedMarkers();
        ClusteringSettings clustering = map.getClustering();
        boolean onlyVisible = clustering != null && clustering.addMarkersDynamically && getWidth() > 0;
        float margin = 48 * density;
        for (Marker m : shown) {
            if (onlyVisible) {
                float[] p = toScreen(m.getPosition());
                if (p[0] < -margin || p[1] < -margin || p[0] > getWidth() + margin || p[1] > getHeight() + margin) continue;
            }
            TextView v = markerView(m);
            addView(v, markerViews.size());
            markerViews.add(v);
        }
        if (infoMarker != null && !shown.contains(infoMarker)) hideInfoWindow();
        requestLayout();
        invalidate();
    }

    private TextView markerView(final Marker marker) {
        TextView v = new TextView(getContext());
        Drawable dot;
        int size;
        if (marker.getIcon() != null) {
            dot = new BitmapDrawable(getResources(), marker.getIcon().getBitmap());
            // Draws icon bitmaps at a fixed 20 dp square, whereas Google's map draws a marker icon
            // at the bitmap's own size.
            size = Math.round(20 * density);
        } else {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(DOT_COLORS[(marker.getClusterGroup() % DOT_COLORS.length + DOT_COLORS.length) % DOT_COLORS.length]);
            circle.setStroke(Math.round(2 * density), Color.WHITE);
            dot = circle;
            size = Math.round((marker.isCluster() ? 28 : 16) * density);
        }
        dot.setBounds(0, 0, size, size);
        v.setCompoundDrawables(dot, null, null, null);
        v.setCompoundDrawablePadding(Math.round(3 * density));
        v.setTextSize(12);
        v.setTextColor(0xFF212121);
        v.setSingleLine(true);
        v.setText(marker.isCluster() ? String.valueOf(marker.getMarkers().size()) : marker.getTitle());
        if (marker.isCluster()) v.setTypeface(Typeface.DEFAULT_BOLD);
        v.setTag(marker);
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoWindow(marker);
            }
        });
        return v;
    }

    private TextView zoomButton(String label, final int step) {
        TextView b = new TextView(getContext());
        int side = Math.round(40 * density);
        b.setLayoutParams(new LinearLayout.LayoutParams(side, side));
        b.setGravity(Gravity.CENTER);
        b.setText(label);
        b.setTextSize(20);
        b.setTextColor(0xFF424242);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setStroke(Math.round(density), 0xFF9E9E9E);
        b.setBackground(bg);
        b.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getTarget(), map.getZoom() + step));
            }
        });
        return b;
    }

    /** Centres the marker and shows its info window, if it has one. */
    private void showInfoWindow(final Marker marker) {
        hideInfoWindow();
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        View window = adapter != null ? adapter.getInfoWindow(marker) : null;
        View contents = window == null && adapter != null ? adapter.getInfoContents(marker) : null;
        if (window == null && contents == null && marker.getTitle() != null) contents = defaultContents(marker);
        map.setTarget(marker.getPosition());
        rebuild();
        if (window == null && contents == null) return;
        infoWindow = new FrameLayout(getContext());
        View content = window != null ? window : contents;
        if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
        // Adds the info window as a live view, so views inside it receive their own clicks.
        // Google's map draws the window as a static image, so only the window as a whole takes a
        // click there.
        infoWindow.addView(content);
        if (window == null) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(4 * density);
            bg.setStroke(Math.round(density), 0xFFBDBDBD);
            infoWindow.setBackground(bg);
            int pad = Math.round(8 * density);
            infoWindow.setPadding(pad, pad, pad, pad);
        }
        infoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (map.getOnInfoWindowClickListener() != null) map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
            }
        });
        infoMarker = marker;
        addView(infoWindow);
    }

    private View defaultContents(Marker marker) {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF212121);
        title.setText(marker.getTitle());
        box.addView(title);
        if (marker.getSnippet() != null) {
            TextView snippet = new TextView(getContext());
            snippet.setTextColor(0xFF616161);
            snippet.setText(marker.getSnippet());
            box.addView(snippet);
        }
        return box;
    }

    private void hideInfoWindow() {
        if (infoWindow != null) {
            infoWindow.removeAllViews();
            removeView(infoWindow);
        }
        infoWindow = null;
        infoMarker = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                rebuild();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == infoWindow) {
                child.measure(MeasureSpec.makeMeasureSpec(w * 9 / 10, MeasureSpec.AT_MOST), unspecified);
            } else {
                child.measure(unspecified, unspecified);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (TextView v : markerViews) {
            float[] p = toScreen(((Marker) v.getTag()).getPosition());
            Drawable dot = v.getCompoundDrawables()[0];
            int left = Math.round(p[0]) - v.getPaddingLeft() - dot.getBounds().width() / 2;
            int top = Math.round(p[1]) - v.getMeasuredHeight() / 2;
            v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
        if (infoWindow != null) {
            float[] p = toScreen(infoMarker.getPosition());
            int left = Math.round(p[0]) - infoWindow.getMeasuredWidth() / 2;
            int bottom = Math.round(p[1] - 12 * density);
            infoWindow.layout(left, bottom - infoWindow.getMeasuredHeight(), left + infoWindow.getMeasuredWidth(), bottom);
        }
        int margin = Math.round(12 * density);
        int right = r - l - margin, bottom = b - t - margin;
        zoomControls.layout(right - zoomControls.getMeasuredWidth(), bottom - zoomControls.getMeasuredHeight(), right, bottom);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = e.getX();
            downY = lastY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && startsDrag(e)) {
            lastX = e.getX();
            lastY = e.getY();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Handles only one-finger panning and taps. Google's map also zooms by pinch and double
        // tap, which this view ignores.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(e)) {
                    double s = scale();
                    double[] c = project(map.getTarget());
                    map.setTarget(unproject(c[0] - (e.getX() - lastX) / s, Math.max(0, Math.min(1, c[1] - (e.getY() - lastY) / s))));
                    requestLayout();
                    invalidate();
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) rebuild();
                else hideInfoWindow();
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    private boolean startsDrag(MotionEvent e) {
        if (map.getUiSettings().isScrollGesturesEnabled() && Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }
}
