// Stand-in for me.lorsavia.silkcal.DayPickerView (silkcal calendar): a vertical RecyclerView of
// months (a year either side of the current one, opened on the current month). Days carry the
// dots of setCountMap; tapping a day selects it and calls DatePickerController.onDayOfMonthSelected
// with a zero-based month.
package me.lorsavia.silkcal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.HashMap;

public class DayPickerView extends RecyclerView {
    private final SimpleMonthAdapter adapter;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new SimpleMonthAdapter();
        setAdapter(adapter);
        scrollToPosition(SimpleMonthAdapter.MONTHS_BEFORE);
    }

    public void setController(DatePickerController controller) {
        adapter.setController(controller);
    }

    public void setCountMap(HashMap<SimpleMonthAdapter.CalendarDay, Dot> countMap) {
        adapter.setCountMap(countMap);
    }
}
