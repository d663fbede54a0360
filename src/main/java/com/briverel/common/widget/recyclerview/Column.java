/*
 * Immutable pair linking a table header's title to the row field shown under it; both are set once
 * in the constructor.
 */
package com.briverel.common.widget.recyclerview;

/**
 * One column of a table: the title shown in its header cell and the name of the field each row
 * supplies for it.
 */
public class Column {
    private final String columnName;
    private final String fieldName;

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
}
