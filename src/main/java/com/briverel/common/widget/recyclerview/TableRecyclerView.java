/*
 * Shows tabular data as a grid-styled RecyclerView. Each constructor pads the view, sets a table
 * background and adds a GridItemDecoration. Each setDatas/setData call installs a
 * GridLayoutManager whose span count equals the number of columns, and a new TableSecAdapter
 * filled with the given rows. The list and single-object overloads create a new manager on every
 * call, while the JSONArray overload keeps one manager and reuses it.
 */
package com.briverel.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briverel.base.utils.BaseUtils;
import com.briverel.common.R;
import com.briverel.common.widget.recyclerview.adapter.TableSecAdapter;
import com.briverel.common.widget.recyclerview.decoration.GridItemDecoration;

import java.util.List;

import org.json.JSONArray;

public class TableRecyclerView extends RecyclerView {


    private GridLayoutManager manager;
    private GridItemDecoration decoration;

    public TableRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public TableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Pads all four sides by the same dimension so the cells sit inside the table background.
     */
    private void init(Context context) {
        int dimen = BaseUtils.getDimen(R.dimen.x1);
        setPadding(dimen, dimen, dimen, dimen);
        setBackgroundResource(R.drawable.shape_table_bg);
        if (decoration != null) removeItemDecoration(decoration);
        decoration = new GridItemDecoration(context);
        addItemDecoration(decoration);

    }

    /**
     * Delegates with showTitle true, so the column names appear as the first grid row.
     */
    public <T> void setDatas(List<Column> columnList, List<T> datas) {
        setDatas(columnList, datas, true);
    }


    /**
     * 设置一行数据
     *
     * @param columnList
     * @param data
     * @param <T>
     */
    public <T> void setData(List<Column> columnList, T data) {
        // The span count is the column count, so one record fills one grid row; for example, 4
        // columns give 4 cells per row. An empty column list gives 0, which GridLayoutManager
        // rejects.
        setLayoutManager(new GridLayoutManager(getContext(), columnList.size()));
        // The title row is always shown for a single record.
        TableSecAdapter adapter = new TableSecAdapter(columnList, true);
        adapter.setData(data);
        setAdapter(adapter);
    }

    public <T> void setDatas(List<Column> columnList, List<T> datas, boolean showTitle) {
        // A new manager and adapter replace the current ones on every call, so no cells from
        // earlier data remain.
        setLayoutManager(new GridLayoutManager(getContext(), columnList.size()));
        TableSecAdapter adapter = new TableSecAdapter(columnList,showTitle);
        adapter.setData(datas);
        setAdapter(adapter);
    }

    public void setDatas(List<Column> columnList, JSONArray array) {
        setDatas(columnList, array, true);
    }

    public void setDatas(List<Column> columnList, JSONArray array,boolean showTitle) {
        // Only this overload stores the manager, and only on its first call. Later calls reuse it
        // and set its span count to the current column count.
        if (manager == null)
            setLayoutManager(manager = new GridLayoutManager(getContext(), columnList.size()));
        else
            manager.setSpanCount(columnList.size());
        // A new adapter is still built on each call, so only the layout manager carries over
        // between calls.
        TableSecAdapter adapter = new TableSecAdapter(columnList,showTitle);
        adapter.setDataArr(array);
        setAdapter(adapter);
    }
}
