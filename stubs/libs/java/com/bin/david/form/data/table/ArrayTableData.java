// A stand-in for SmartTable's ArrayTableData (com.bin.david.form), written for this project: a
// table built from arrays, data[i] filling the column titled titleNames[i], every cell sized and
// drawn by one IDrawFormat.
package com.bin.david.form.data.table;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ArrayTableData<T> extends TableData<T> {

    private ArrayTableData(String tableName, List<Column> columns) {
        super(tableName, null, columns);
    }

    public static <T> ArrayTableData<T> create(String tableName, String[] titleNames, T[][] data, IDrawFormat<T> drawFormat) {
        List<Column> columns = new ArrayList<>();
        for (int i = 0; i < titleNames.length; i++) {
            Column<T> column = new Column<>(titleNames[i], null);
            column.setDatas(i < data.length && data[i] != null ? Arrays.asList(data[i]) : Collections.<T>emptyList());
            column.setDrawFormat(drawFormat);
            columns.add(column);
        }
        return new ArrayTableData<>(tableName, columns);
    }
}
