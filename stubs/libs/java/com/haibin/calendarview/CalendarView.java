// A stand-in for CalendarView (com.haibin.calendarview), written for this project: a view that
// draws a month as six weeks from Sunday (days of the neighbouring months in grey), today in the
// accent color, the selected day in a filled circle and each day given by setSchemeDate with a dot
// in its scheme color. A tap selects a day; a sideways swipe turns the month, selecting its first
// day (today in the current month). In week mode (CalendarLayout.shrink) only the selected day's
// week shows, and a swipe moves the selection by a week.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One View measures and draws the week bar and the day grid itself here, unlike the library's
 * CalendarView, which is a FrameLayout holding a week bar and ViewPagers of month and week pages.
 */
public class CalendarView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int ACCENT = 0xFF00AC96;

    private final Calendar today = fromGregorian(new GregorianCalendar());
    private Calendar selected = today;
    private int shownYear = today.getYear();
    private int shownMonth = today.getMonth();
    private boolean monthView = true;
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnViewChangeListener viewChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int weekBarHeight;
    private final int itemHeight;
    private final int touchSlop;
    private float downX, downY;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekBarHeight = dp(32);
        itemHeight = dp(46);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static Calendar fromGregorian(GregorianCalendar g) {
        Calendar calendar = new Calendar();
        calendar.setYear(g.get(java.util.Calendar.YEAR));
        calendar.setMonth(g.get(java.util.Calendar.MONTH) + 1);
        calendar.setDay(g.get(java.util.Calendar.DAY_OF_MONTH));
        return calendar;
    }

    private static GregorianCalendar toGregorian(Calendar calendar) {
        return new GregorianCalendar(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
    }

    /** count days from the Sunday on or before the given day. */
    private static List<Calendar> daysFrom(GregorianCalendar g, int count) {
        g.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - g.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            days.add(fromGregorian(g));
            g.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private List<Calendar> shownDays() {
        return monthView ? getCurrentMonthCalendars() : daysFrom(toGregorian(selected), 7);
    }

    /** The 42 days of the shown month's page, neighbouring months' days included. */
    public List<Calendar> getCurrentMonthCalendars() {
        return daysFrom(new GregorianCalendar(shownYear, shownMonth - 1, 1), 42);
    }

    /** Today's year. */
    public int getCurYear() {
        return today.getYear();
    }

    /** Today's month, 1-12. */
    public int getCurMonth() {
        return today.getMonth();
    }

    public Calendar getSelectedCalendar() {
        return selected;
    }

    /** Marks the days whose yyyyMMdd key (Calendar.toString) is in the map. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates != null ? schemeDates : new HashMap<String, Calendar>();
        invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    /** Shows today's month and selects today. */
    public void scrollToCurrent() {
        showMonth(today.getYear(), today.getMonth());
        select(today, false);
    }

    /** Month or week mode, as CalendarLayout expands or shrinks. */
    void setMonthView(boolean month) {
        if (monthView == month) return;
        monthView = month;
        if (month) showMonth(selected.getYear(), selected.getMonth());
        requestLayout();
        invalidate();
        if (viewChangeListener != null) viewChangeListener.onViewChange(month);
    }

    private void showMonth(int year, int month) {
        boolean changed = year != shownYear || month != shownMonth;
        shownYear = year;
        shownMonth = month;
        invalidate();
        if (changed && monthChangeListener != null) monthChangeListener.onMonthChange(year, month);
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(calendar, isClick);
    }

    private void turn(int step) {
        if (monthView) {
            GregorianCalendar g = new GregorianCalendar(shownYear, shownMonth - 1 + step, 1);
            Calendar first = fromGregorian(g);
            showMonth(first.getYear(), first.getMonth());
            boolean current = first.getYear() == today.getYear() && first.getMonth() == today.getMonth();
            select(current ? today : first, false);
        } else {
            GregorianCalendar g = toGregorian(selected);
            g.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
            Calendar day = fromGregorian(g);
            showMonth(day.getYear(), day.getMonth());
            select(day, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = weekBarHeight + itemHeight * (monthView ? 6 : 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        paint.setColor(0xFF7B8290);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellWidth * i + cellWidth / 2, weekBarHeight / 2f - (metrics.ascent + metrics.descent) / 2, paint);
        }
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        metrics = paint.getFontMetrics();
        float radius = Math.min(cellWidth, itemHeight) / 2f - dp(4);
        List<Calendar> days = shownDays();
        for (int i = 0; i < days.size(); i++) {
            Calendar day = days.get(i);
            float cx = cellWidth * (i % 7) + cellWidth / 2;
            float cy = weekBarHeight + itemHeight * (i / 7) + itemHeight / 2f;
            boolean isSelected = day.equals(selected);
            if (isSelected) {
                paint.setColor(ACCENT);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            boolean inMonth = !monthView || (day.getYear() == shownYear && day.getMonth() == shownMonth);
            paint.setColor(isSelected ? 0xFFFFFFFF : day.equals(today) ? ACCENT : inMonth ? 0xFF161722 : 0xFFBBBBBB);
            canvas.drawText(String.valueOf(day.getDay()), cx, cy - (metrics.ascent + metrics.descent) / 2, paint);
            Calendar scheme = schemes.get(day.toString());
            if (scheme != null) {
                paint.setColor(isSelected ? 0xFFFFFFFF : scheme.getSchemeColor());
                canvas.drawCircle(cx, cy + radius - dp(5), dp(2), paint);
            }
        }
    }

    /**
     * Pages only when the finger lifts and with no animation: a swipe wider than a fifth of the
     * view's width, and more sideways than vertical, turns one page, and a press that stays within
     * the touch slop selects the cell under it. The library's CalendarView pages through
     * ViewPagers, whose pages follow the finger while it drags.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(dy)) {
                    turn(dx < 0 ? 1 : -1);
                } else if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop && event.getY() >= weekBarHeight) {
                    int index = (int) ((event.getY() - weekBarHeight) / itemHeight) * 7 + (int) (event.getX() / (getWidth() / 7f));
                    List<Calendar> days = shownDays();
                    if (index >= 0 && index < days.size()) {
                        Calendar day = days.get(index);
                        showMonth(day.getYear(), day.getMonth());
                        select(day, true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnCalendarSelectListener {
        /** A day outside the allowed range was picked; this stand-in has no range and never calls it. */
        void onCalendarOutOfRange(Calendar calendar);

        /** isClick is true for a tap, false for a selection made by code or by turning the page. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }
}
