/*
 * Flattens table data into one list of cell strings for a vlayout grid. The cells are the column
 * names when the title is shown, followed by each record's field values in column order. The
 * GridLayoutHelper has one span per column, so the flat list wraps into table rows. For example, 3
 * columns and 2 records with a title give 3 + 6 = 9 cells in three rows. bindData styles the first
 * column-count positions as header cells and every later position as a body cell.
 */
package com.briverel.common.widget.recyclerview.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.base.BaseAdapter;
import com.alibaba.android.vlayout.base.BaseViewHolder;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.briverel.base.utils.BaseUtils;
import com.briverel.common.R;
import com.briverel.common.widget.recyclerview.Column;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableAdapter extends BaseAdapter<String> {

    private List<Column> columnList;
    /**
     * Set from the column count, and read only when the layout helper is created.
     */
    private int spanCount = 1;
    private int margin = 0;
    private boolean showTitle;

    public TableAdapter(List<Column> columnList, int margin,boolean showTitle) {
        this.columnList = columnList;
        this.showTitle = showTitle;
        // The two-argument constructor keeps a margin of 0.
        spanCount = columnList.size();
        this.margin = margin;
    }

    public TableAdapter(List<Column> columnList,boolean showTitle) {
        this.columnList = columnList;
        this.showTitle = showTitle;
        spanCount = columnList.size();
    }

    public <T> void setData(List<T> list) {
        if (list == null) setDataArr(null);
        else {
            // Typed records go through JSON so that fields can be looked up by each Column's field
            // name. If parsing fails, setDataArr is not called and the current cells stay.
            String json = BaseUtils.toJson(list);
            try {
                JSONArray array = new JSONArray(json);
                setDataArr(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public void setDataArr(JSONArray array) {
        // Clearing first makes each call replace the cells instead of appending to them.
        clear();
        if (showTitle) {
            for (int i = 0; i < columnList.size(); i++)
                add(columnList.get(i).getColumnName());
        }
        // A null array leaves only the title cells, or no cells at all when the title is off.
        if (array != null)
            for (int i = 0; i < array.length(); i++) {
                try {
                    // A row that is not a JSONObject throws here before any of its cells are
                    // added, so the row is skipped whole and later rows stay aligned to the
                    // columns.
                    JSONObject object = array.getJSONObject(i);
                    for (int j = 0; j < columnList.size(); j++)
                        add(object.optString(columnList.get(j).getFieldName()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        notifyDataSetChanged();
    }

    @Override
    public int inflaterItemLayout(int viewType) {
        return R.layout.adapter_table;
    }

    @Override
    public void bindData(BaseViewHolder baseViewHolder, int position, String str) {
        LinearLayout vLyTable = (LinearLayout) baseViewHolder.getView(R.id.vLyTable);
        TextView vTvContent = (TextView) baseViewHolder.getView(R.id.vTvContent);
        vTvContent.setText(str);
        // Positions below the column count make up the first grid row, which gets the header
        // background and text color.
        if (position < columnList.size()) {
            vLyTable.setBackgroundResource(R.drawable.shape_table_title);
            BaseUtils.setTvColor(vTvContent, R.color.cl_111928);
        } else {
            vLyTable.setBackgroundResource(R.drawable.shape_table);
            BaseUtils.setTvColor(vTvContent, R.color.cl_7B8290);
        }
    }

    @Override
    public void onItemClickListener(View itemView, int position, String str) {

    }


    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The margin is applied to the left and right edges only.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(spanCount);
        gridLayoutHelper.setMarginLeft(margin);
        gridLayoutHelper.setMarginRight(margin);
        return gridLayoutHelper;
    }


}
