// A stand-in for SmartTable's Column (com.bin.david.form), written for this project: a table column
// titled columnName whose cells show the field fieldName of each row object (read by reflection),
// or the values it was given (ArrayTableData).
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.draw.IDrawFormat;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

public class Column<T> {
    private final String columnName;
    private final String fieldName;
    private List<T> datas;
    private IDrawFormat<T> drawFormat;

    public Column(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /** The values of this column by row, when it was given them instead of a field. */
    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public IDrawFormat<T> getDrawFormat() {
        return drawFormat;
    }

    public void setDrawFormat(IDrawFormat<T> drawFormat) {
        this.drawFormat = drawFormat;
    }

    /** What the cell at row shows: one value here, one per element in an ArrayColumn. */
    public List<Object> getCellValues(int row, Object rowObject) {
        if (datas != null) return Collections.<Object>singletonList(row < datas.size() ? datas.get(row) : null);
        // A dotted field path such as "user.name" is looked up here as one field name, so it gives
        // null. The library's Column instead splits the path at each dot and reads each field in
        // turn.
        return Collections.singletonList(readField(rowObject, fieldName));
    }

    /** The field name of target (searched up its classes), or null. */
    protected static Object readField(Object target, String name) {
        if (target == null || name == null) return null;
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
