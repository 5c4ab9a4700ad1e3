// Stand-in for com.flipboard.bottomsheet.commons.IntentPickerSheetView (Flipboard bottomsheet
// commons, v1.1 form): a sheet with a title and a grid of the activities that resolve the intent
// (PackageManager.queryIntentActivities), kept by the filter and ordered by the sort method.
// Tapping one gives the intent aimed at that activity to the listener.
package com.flipboard.bottomsheet.commons;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntentPickerSheetView extends FrameLayout {

    public interface Filter {
        boolean include(ActvityInfo info);
    }

    public interface OnIntentPickedListener {
        void onIntentPicked(Intent intent);
    }

    public static class ActvityInfo {
        public final Drawable icon;
        public final String label;
        public final ComponentName componentName;

        ActvityInfo(ResolveInfo resolveInfo, PackageManager pm) {
            CharSequence text = resolveInfo.loadLabel(pm);
            label = text != null ? text.toString() : resolveInfo.activityInfo.name;
            icon = resolveInfo.loadIcon(pm);
            componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        }

        public Intent getConcreteIntent(Intent intent) {
            Intent concrete = new Intent(intent);
            concrete.setComponent(componentName);
            return concrete;
        }
    }

    private static final int COLUMNS = 3;

    private final Intent intent;
    private final OnIntentPickedListener listener;
    private final LinearLayout grid;
    private final float density;
    private Filter filter;
    private Comparator<ActvityInfo> sortMethod;

    public IntentPickerSheetView(Context context, Intent intent, String title, OnIntentPickedListener listener) {
        super(context);
        this.intent = intent;
        this.listener = listener;
        density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * density);
        column.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF212121);
        column.addView(titleView);
        // The rows are plain LinearLayouts with no scrolling, unlike the library's GridView, so
        // canScrollVertically stays false and a long list of apps is not scrolled inside the
        // sheet.
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        column.addView(grid);
        addView(column);
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setSortMethod(Comparator<ActvityInfo> sortMethod) {
        this.sortMethod = sortMethod;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PackageManager pm = getContext().getPackageManager();
        List<ActvityInfo> infos = new ArrayList<>();
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
            ActvityInfo info = new ActvityInfo(resolveInfo, pm);
            if (filter == null || filter.include(info)) infos.add(info);
        }
        if (sortMethod != null) Collections.sort(infos, sortMethod);
        grid.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < infos.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(COLUMNS);
                grid.addView(row);
            }
            row.addView(itemView(infos.get(i)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View itemView(final ActvityInfo info) {
        TextView item = new TextView(getContext());
        int side = Math.round(48 * density), pad = Math.round(8 * density);
        if (info.icon != null) {
            info.icon.setBounds(0, 0, side, side);
            item.setCompoundDrawables(null, info.icon, null, null);
        }
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setPadding(pad, pad, pad, pad);
        item.setMaxLines(2);
        item.setTextColor(0xFF424242);
        item.setText(info.label);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIntentPicked(info.getConcreteIntent(intent));
            }
        });
        return item;
    }
}
