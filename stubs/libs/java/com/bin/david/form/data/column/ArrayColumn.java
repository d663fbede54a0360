// A stand-in for SmartTable's ArrayColumn (com.bin.david.form), written for this project: a column
// whose field path starts at a list (or array) of the row object, "list.field"; the row gets one
// cell per element, stacked, and the other columns' cells span them all.
package com.bin.david.form.data.column;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArrayColumn<T> extends Column<T> {

    public ArrayColumn(String columnName, String fieldName) {
        super(columnName, fieldName);
    }

    @Override
    public List<Object> getCellValues(int row, Object rowObject) {
        String path = getFieldName();
        int dot = path.indexOf('.');
        Object list = readField(rowObject, dot < 0 ? path : path.substring(0, dot));
        List<Object> elements = new ArrayList<>();
        if (list instanceof Collection) {
            elements.addAll((Collection<?>) list);
        } else if (list != null && list.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(list); i++) elements.add(Array.get(list, i));
        }
        if (dot < 0) return elements;
        String[] rest = path.substring(dot + 1).split("\\.");
        List<Object> values = new ArrayList<>();
        for (Object element : elements) {
            Object value = element;
            for (String name : rest) value = readField(value, name);
            values.add(value);
        }
        return values;
    }
}
