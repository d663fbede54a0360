/*
 * Builds a fixed seven-column table of integers and hands it to a SmartTable. set fills the header
 * strings and a grid of seven arrays, wraps them in ArrayTableData with a draw format sized at 50
 * by 50, attaches a click listener, and assigns the result to the table. The class is stateless,
 * and each call builds new data.
 */
package com.oa.buy.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.table.ArrayTableData;
import com.bin.david.form.data.table.TableData;

public class TabHelper {

    static void set(SmartTable table) {
        // The seven header strings match the seven data arrays in count, one header per array.
        String[] col = new String[7];
        col[0] = "日";
        col[1] = "一";
        col[2] = "二";
        col[3] = "三";
        col[4] = "四";
        col[5] = "五";
        col[6] = "六";
        //构建内容
        Integer[][] d = new Integer[7][];
        // Every array has thirteen values, so all seven stay the same length.
        d[0] = new Integer[]{0x0, 0x1, 0x2, 0x1, 0x1, 0x0, 0x1, 0x1, 0x0, 0x1, 0x1, 0x2, 0x3};
        d[1] = new Integer[]{0x4, 0x2, 0x1, 0x1, 0x0, 0x1, 0x1, 0x0, 0x1, 0x1, 0x2, 0x2, 0x3};
        d[2] = new Integer[]{0x2, 0x2, 0x0, 0x1, 0x2, 0x4, 0x1, 0x0, 0x1, 0x3, 0x0, 0x1, 0x1};
        d[3] = new Integer[]{0x2, 0x1, 0x1, 0x0, 0x1, 0x4, 0x0, 0x1, 0x1, 0x2, 0x2, 0x0, 0x3};
        d[4] = new Integer[]{0x0, 0x1, 0x2, 0x4, 0x1, 0x0, 0x1, 0x4, 0x0, 0x1, 0x1, 0x2, 0x2};
        d[5] = new Integer[]{0x1, 0x0, 0x1, 0x3, 0x2, 0x2, 0x0, 0x1, 0x2, 0x1, 0x1, 0x0, 0x4};
        d[6] = new Integer[]{0x3, 0x1, 0x2, 0x4, 0x0, 0x1, 0x2, 0x1, 0x1, 0x0, 0x1, 0x1, 0x0};
        //构建table
        ArrayTableData<Integer> tableData = ArrayTableData.create("日程表", col, d, new IDrawFormat<Integer>() {
            @Override
            public int measureWidth(Column<Integer> column, int position, TableConfig config) {
                return 50;
            }

            @Override
            public int measureHeight(Column<Integer> column, int position, TableConfig config) {
                return 50;
            }

            @Override
            public void draw(Canvas c, Rect rect, CellInfo<Integer> cellInfo, TableConfig config) {
            }
        });
        tableData.setOnItemClickListener(new TableData.OnItemClickListener<Integer>() {
            @Override
            public void onClick(Column column, String value, Integer integer, int col, int row) {

            }
        });
        table.setTableData(tableData);//表格赋值
    }
}
