// A stand-in for SmartTable (com.bin.david.form), written for this project: a view that draws a
// TableData as a grid. From the top: the table name, a row of column letters (A, B, C...), the
// column titles (on the config's background) and the rows, with a column of row numbers on the
// left; the config turns the name and both sequences off. Columns are as wide as their widest
// text; a row as tall as its most stacked ArrayColumn. A table larger than the view scrolls by
// dragging, and a tap on a cell goes to the table data's OnItemClickListener.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.IBackgroundFormat;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.style.FontStyle;
import com.bin.david.form.data.table.TableData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartTable<T> extends View {
    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final float defaultTextSize;
    private final int horizontalPadding;
    private final int verticalPadding;
    private final int touchSlop;

    // Measured table: widths of the row-number column and of each column, heights of the parts.
    private int sequenceWidth;
    private int[] columnWidths = new int[0];
    private int titleHeight;
    private int xSequenceHeight;
    private int headerHeight;
    /** Per row: per column, the values stacked in its cell. */
    private final List<List<List<Object>>> rows = new ArrayList<>();
    private int[] rowHeights = new int[0];
    private int[] rowSpans = new int[0];
    private int contentWidth;
    private int contentHeight;

    private float lastX, lastY, downX, downY;
    private boolean dragged;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0xFFDDDDDD);
        gridPaint.setStrokeWidth(1f);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    private void useStyle(FontStyle style) {
        textPaint.setTextSize(style.getTextSize() > 0 ? style.getTextSize() : defaultTextSize);
        textPaint.setColor(style.getTextColor());
    }

    private int lineHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    private int textWidth(String text) {
        return (int) Math.ceil(textPaint.measureText(text)) + 2 * horizontalPadding;
    }

    private static String format(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private void measureTable() {
        List<Column> columns = tableData != null ? tableData.getColumns() : Collections.<Column>emptyList();
        int lines = tableData != null ? tableData.getLineSize() : 0;
        columnWidths = new int[columns.size()];
        useStyle(config.getColumnTitleStyle());
        headerHeight = lineHeight() + 2 * verticalPadding;
        titleHeight = config.showTableTitle ? headerHeight : 0;
        for (int c = 0; c < columns.size(); c++) columnWidths[c] = textWidth(format(columns.get(c).getColumnName()));
        useStyle(config.getContentStyle());
        int unit = lineHeight() + 2 * verticalPadding;
        xSequenceHeight = config.showXSequence ? unit : 0;
        sequenceWidth = config.showYSequence ? textWidth(String.valueOf(Math.max(lines, 1))) : 0;
        rows.clear();
        rowHeights = new int[lines];
        rowSpans = new int[lines];
        List<T> objects = tableData != null ? tableData.getT() : null;
        for (int r = 0; r < lines; r++) {
            Object rowObject = objects != null ? objects.get(r) : null;
            List<List<Object>> cells = new ArrayList<>();
            int span = 1;
            int unitHeight = unit;
            for (int c = 0; c < columns.size(); c++) {
                Column column = columns.get(c);
                List<Object> values = column.getCellValues(r, rowObject);
                cells.add(values);
                span = Math.max(span, values.size());
                IDrawFormat format = column.getDrawFormat();
                if (format != null) {
                    columnWidths[c] = Math.max(columnWidths[c], format.measureWidth(column, r, config));
                    unitHeight = Math.max(unitHeight, format.measureHeight(column, r, config));
                } else {
                    for (Object value : values) columnWidths[c] = Math.max(columnWidths[c], textWidth(format(value)));
                }
            }
            rows.add(cells);
            rowSpans[r] = span;
            rowHeights[r] = span * unitHeight;
        }
        contentWidth = sequenceWidth;
        for (int width : columnWidths) contentWidth += width;
        contentHeight = titleHeight + xSequenceHeight + headerHeight;
        for (int height : rowHeights) contentHeight += height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTable();
        setMeasuredDimension(resolveSize(contentWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
    }

    private void drawText(Canvas canvas, Rect rect, String text) {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baseline = rect.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, rect.exactCenterX(), baseline, textPaint);
    }

    private static String letters(int index) {
        StringBuilder builder = new StringBuilder();
        for (int i = index + 1; i > 0; i = (i - 1) / 26) builder.insert(0, (char) ('A' + (i - 1) % 26));
        return builder.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDraw(Canvas canvas) {
        if (tableData == null) return;
        List<Column> columns = tableData.getColumns();
        Rect rect = new Rect();
        int y = 0;
        if (config.showTableTitle) {
            useStyle(config.getColumnTitleStyle());
            rect.set(0, 0, contentWidth, titleHeight);
            drawText(canvas, rect, format(tableData.getTableName()));
            y += titleHeight;
        }
        if (config.showXSequence) {
            useStyle(config.getContentStyle());
            int x = sequenceWidth;
            for (int c = 0; c < columns.size(); c++) {
                rect.set(x, y, x + columnWidths[c], y + xSequenceHeight);
                drawText(canvas, rect, letters(c));
                canvas.drawRect(rect, gridPaint);
                x += columnWidths[c];
            }
            y += xSequenceHeight;
        }
        IBackgroundFormat titleBackground = config.getColumnTitleBackground();
        int x = 0;
        if (config.showYSequence) {
            rect.set(0, y, sequenceWidth, y + headerHeight);
            canvas.drawRect(rect, gridPaint);
            x = sequenceWidth;
        }
        useStyle(config.getColumnTitleStyle());
        for (int c = 0; c < columns.size(); c++) {
            rect.set(x, y, x + columnWidths[c], y + headerHeight);
            if (titleBackground != null) titleBackground.drawBackground(canvas, rect, backgroundPaint);
            drawText(canvas, rect, format(columns.get(c).getColumnName()));
            canvas.drawRect(rect, gridPaint);
            x += columnWidths[c];
        }
        y += headerHeight;
        useStyle(config.getContentStyle());
        for (int r = 0; r < rows.size(); r++) {
            int rowHeight = rowHeights[r];
            int unitHeight = rowHeight / rowSpans[r];
            if (config.showYSequence) {
                rect.set(0, y, sequenceWidth, y + rowHeight);
                drawText(canvas, rect, String.valueOf(r + 1));
                canvas.drawRect(rect, gridPaint);
            }
            x = sequenceWidth;
            for (int c = 0; c < columns.size(); c++) {
                Column column = columns.get(c);
                List<Object> values = rows.get(r).get(c);
                int count = Math.max(values.size(), 1);
                for (int i = 0; i < count; i++) {
                    int top = y + i * unitHeight;
                    // The last value takes what is left of the row.
                    int bottom = i == count - 1 ? y + rowHeight : top + unitHeight;
                    rect.set(x, top, x + columnWidths[c], bottom);
                    Object value = i < values.size() ? values.get(i) : null;
                    IDrawFormat format = column.getDrawFormat();
                    if (format != null) {
                        CellInfo info = new CellInfo();
                        info.data = value;
                        info.row = r;
                        info.col = c;
                        info.column = column;
                        info.value = format(value);
                        format.draw(canvas, new Rect(rect), info, config);
                        useStyle(config.getContentStyle());
                    } else {
                        drawText(canvas, rect, format(value));
                    }
                    canvas.drawRect(rect, gridPaint);
                }
                x += columnWidths[c];
            }
            y += rowHeight;
        }
    }

    /**
     * Dragging only scrolls here; there is no fling or zoom. The library's SmartTable also flings
     * after a drag, and it pinch-zooms once zoom is turned on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) dragged = true;
                int maxX = Math.max(0, contentWidth - getWidth());
                int maxY = Math.max(0, contentHeight - getHeight());
                int toX = Math.max(0, Math.min(maxX, getScrollX() + (int) (lastX - event.getX())));
                int toY = Math.max(0, Math.min(maxY, getScrollY() + (int) (lastY - event.getY())));
                scrollTo(toX, toY);
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                    clickCell(event.getX() + getScrollX(), event.getY() + getScrollY());
                }
                return true;
            default:
                return true;
        }
    }

    @SuppressWarnings("unchecked")
    private void clickCell(float x, float y) {
        if (tableData == null || tableData.getOnItemClickListener() == null) return;
        int c = -1;
        for (int i = 0, left = sequenceWidth; i < columnWidths.length; left += columnWidths[i], i++) {
            if (x >= left && x < left + columnWidths[i]) c = i;
        }
        if (c < 0) return;
        int top = titleHeight + xSequenceHeight + headerHeight;
        for (int r = 0; r < rows.size(); top += rowHeights[r], r++) {
            if (y < top || y >= top + rowHeights[r]) continue;
            List<Object> values = rows.get(r).get(c);
            int index = Math.min((int) ((y - top) / (rowHeights[r] / rowSpans[r])), Math.max(values.size() - 1, 0));
            Object value = index < values.size() ? values.get(index) : null;
            tableData.getOnItemClickListener().onClick(tableData.getColumns().get(c), format(value), (T) value, c, r);
            return;
        }
    }
}
