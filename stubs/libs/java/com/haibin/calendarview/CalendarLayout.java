// A stand-in for CalendarView's CalendarLayout (com.haibin.calendarview), written for this project:
// a vertical layout holding a CalendarView and the content below it; shrink() folds the calendar
// to the selected day's week and expand() opens the whole month again, each telling the calendar's
// OnViewChangeListener.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Switches at once and returns nothing; the library's shrink and expand animate the fold and
     * return a boolean.
     */
    public void shrink() {
        CalendarView calendarView = findCalendarView();
        if (calendarView != null) calendarView.setMonthView(false);
    }

    public void expand() {
        CalendarView calendarView = findCalendarView();
        if (calendarView != null) calendarView.setMonthView(true);
    }

    private CalendarView findCalendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) return (CalendarView) child;
        }
        return null;
    }
}
