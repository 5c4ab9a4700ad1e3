// Stand-in for com.flipboard.bottomsheet.BottomSheetLayout (Flipboard bottomsheet), with the int
// state listener the app implements: 0 hidden, 1 peeked, 2 expanded. The first child is the
// content; showWithSheetView lays the sheet over it from the bottom, peeked to half the height
// (expanded at once if it fits). Dragging the sheet up expands it, dragging it down peeks or
// dismisses it, and a tap beside it dismisses it; the content is dimmed meanwhile unless turned off.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(int state);
    }

    private static final int HIDDEN = 0, PEEKED = 1, EXPANDED = 2;

    private OnSheetStateChangeListener onSheetStateChangeListener;
    private boolean shouldDimContentView = true;
    private View sheetView;
    private View dimView;
    private int state = HIDDEN;
    private float downY;
    private boolean downOnSheet;
    private final int touchSlop;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        onSheetStateChangeListener = listener;
    }

    public void setShouldDimContentView(boolean shouldDimContentView) {
        this.shouldDimContentView = shouldDimContentView;
        if (dimView != null) dimView.setBackgroundColor(shouldDimContentView ? 0x66000000 : Color.TRANSPARENT);
    }

    /**
     * A sheet that is already shown is removed and replaced at once. The library first animates
     * the old sheet away and shows the new one after that.
     */
    public void showWithSheetView(View sheet) {
        if (sheetView != null) {
            removeView(sheetView);
            removeView(dimView);
        }
        dimView = new View(getContext());
        dimView.setBackgroundColor(shouldDimContentView ? 0x66000000 : Color.TRANSPARENT);
        dimView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (sheet.getLayoutParams() != null) {
            params.width = sheet.getLayoutParams().width;
            params.height = sheet.getLayoutParams().height;
        }
        if (sheet.getBackground() == null) sheet.setBackgroundColor(Color.WHITE);
        sheet.setClickable(true);
        sheetView = sheet;
        addView(sheet, params);
        setState(PEEKED);
    }

    public void dismissSheet() {
        if (sheetView == null) return;
        removeView(sheetView);
        removeView(dimView);
        sheetView = null;
        dimView = null;
        setState(HIDDEN);
    }

    /**
     * The sheet jumps straight to its new translation, and the dim keeps one fixed shade. The
     * library animates the sheet and fades the dim with the sheet's position, so in the library a
     * listener may see a state only after the motion ends.
     */
    private void setState(int newState) {
        state = newState;
        if (sheetView != null) {
            int peek = getHeight() / 2;
            sheetView.setTranslationY(state == PEEKED && sheetView.getHeight() > peek ? sheetView.getHeight() - peek : 0);
        }
        if (onSheetStateChangeListener != null) onSheetStateChangeListener.onSheetStateChanged(newState);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (sheetView != null && state == PEEKED) {
            if (sheetView.getHeight() <= getHeight() / 2) {
                setState(EXPANDED);
            } else {
                sheetView.setTranslationY(sheetView.getHeight() - getHeight() / 2);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (sheetView == null) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            downOnSheet = downY >= sheetView.getTop() + sheetView.getTranslationY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && downOnSheet && Math.abs(e.getY() - downY) > touchSlop) {
            boolean up = e.getY() < downY;
            if (up && state == PEEKED) {
                setState(EXPANDED);
                return true;
            }
            if (!up && state == PEEKED) {
                dismissSheet();
                return true;
            }
            if (!up && state == EXPANDED && !sheetView.canScrollVertically(-1)) {
                setState(PEEKED);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return sheetView != null || super.onTouchEvent(e);
    }
}
