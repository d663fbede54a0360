// A stand-in for SmartTable's TableData (com.bin.david.form), written for this project: a table's
// name, its row objects and its columns, and who hears about taps on its cells.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;

import java.util.List;

public class TableData<T> {
    private final String tableName;
    private final List<T> t;
    private final List<Column> columns;
    private OnItemClickListener<T> onItemClickListener;

    public TableData(String tableName, List<T> t, List<Column> columns) {
        this.tableName = tableName;
        this.t = t;
        this.columns = columns;
    }

    public String getTableName() {
        return tableName;
    }

    /** The row objects, or null when the columns hold their own values. */
    public List<T> getT() {
        return t;
    }

    public List<Column> getColumns() {
        return columns;
    }

    /** Number of rows: the row objects, or the longest column. */
    public int getLineSize() {
        if (t != null) return t.size();
        int size = 0;
        for (Column column : columns) {
            if (column.getDatas() != null) size = Math.max(size, column.getDatas().size());
        }
        return size;
    }

    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        /** A tap on a cell: its column, its text, its value, column index and row index. */
        void onClick(Column column, String value, T t, int col, int row);
    }
}
