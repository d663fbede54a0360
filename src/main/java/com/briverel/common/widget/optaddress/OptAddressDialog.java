/*
 * Walks the user down a three-level area tree held in one database table. showLevel sets the
 * current level, clears the choices at and below it, queries the children of the previous choice
 * and refreshes the tabs. onPicked records the tapped row and either descends a level or finishes.
 * The chosen array and level are the shared state: chosen[i] is set for every i below level, and
 * showLevel relies on that to read the parent code and the tab names.
 */
package com.briverel.common.widget.optaddress;

import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.base.BaseAdapter;
import com.alibaba.android.vlayout.base.BaseViewHolder;
import com.briverel.base.base.widget.BaseDialogFra;
import com.briverel.base.utils.BaseUtils;
import com.briverel.common.R;
import com.briverel.common.helper.db.DaoSession;
import com.briverel.common.helper.db.helper.DbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet to pick a province, then a city, then a district, from the area database the app
 * downloads (opened with DbHelper.initLocal by the callers): table {@code area} with columns
 * {@code code}, {@code name} and {@code parent_code} ("0" for provinces). The level tabs at the top
 * show what is chosen so far; tapping one goes back to that level. Picking the last level (or a
 * place without children) closes the sheet and reports the address.
 */
public class OptAddressDialog extends BaseDialogFra {
    private OnSelectAddrListener listener;
    /**
     * One slot per level (0 province, 1 city, 2 district); the slots from level onward are null.
     */
    private final AddressModel.AreaItem[] chosen = new AddressModel.AreaItem[3];
    /**
     * The level the list currently shows, from 0 to 2.
     */
    private int level;
    private AreaAdapter mAdapter;
    /**
     * Level tabs, indexed like chosen and filled in initView.
     */
    private TextView[] tabs;

    public interface OnSelectAddrListener {
        void onSelectAddr(AddressModel address);
    }

    public void setOnSelectAddrListener(OnSelectAddrListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_opt_address;
    }

    @Override
    protected void initView() {
        tabs = new TextView[]{findVId(R.id.vTvProvince), findVId(R.id.vTvCity), findVId(R.id.vTvArea)};
        for (int i = 0; i < tabs.length; i++) {
            // Copied to a final local so that each anonymous listener captures its own tab index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the current level or an earlier one can be reopened. Reopening clears
                    // the choices from that level down.
                    if (index <= level) showLevel(index);
                }
            });
        }
        findVId(R.id.vTvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView vRvContent = findVId(R.id.vRvContent);
        vRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AreaAdapter();
        vRvContent.setAdapter(mAdapter);
        // Clears choices left in the array by an earlier view of this same dialog instance, so the
        // list starts again from provinces.
        chosen[0] = chosen[1] = chosen[2] = null;
        showLevel(0);
    }

    private void showLevel(int level) {
        this.level = level;
        // Going back to level 1, for example, drops the chosen city and district but keeps the
        // province.
        for (int i = level; i < chosen.length; i++) chosen[i] = null;
        // Provinces are the rows whose parent_code is "0". Other levels list the children of the
        // choice one level up, which must already be set.
        String parent = level == 0 ? "0" : chosen[level - 1].code;
        mAdapter.setDatas(query(parent));
        for (int i = 0; i < tabs.length; i++) {
            TextView tab = tabs[i];
            // Tabs before the current level show the chosen names, the current tab shows a prompt,
            // and later tabs get -1 from setVisible.
            if (i < level) {
                tab.setText(chosen[i].name);
                BaseUtils.setVisible(tab, 1);
            } else if (i == level) {
                tab.setText("请选择");
                BaseUtils.setVisible(tab, 1);
            } else {
                BaseUtils.setVisible(tab, -1);
            }
        }
    }

    private List<AddressModel.AreaItem> query(String parentCode) {
        List<AddressModel.AreaItem> list = new ArrayList<>();
        // Without a session the list is simply empty.
        DaoSession session = DbHelper.getDaoSession();
        if (session == null) return list;
        Cursor cursor = null;
        try {
            // The parent code is passed as a bound argument rather than joined into the SQL text;
            // rows come back ordered by code.
            cursor = session.getDatabase().rawQuery("select code, name from area where parent_code = ? order by code", new String[]{parentCode});
            while (cursor.moveToNext()) {
                list.add(new AddressModel.AreaItem(cursor.getString(0), cursor.getString(1)));
            }
        } catch (RuntimeException e) {
            // A database without the area table lists nothing.
        } finally {
            // Closed in finally, so the cursor is released even when the query throws.
            if (cursor != null) cursor.close();
        }
        return list;
    }

    private void onPicked(AddressModel.AreaItem item) {
        chosen[level] = item;
        // Descends only above the district level and only when the picked place has children,
        // which costs one extra query per pick. A province with no cities therefore ends the pick
        // with city and district null.
        if (level < chosen.length - 1 && !query(item.code).isEmpty()) {
            showLevel(level + 1);
            return;
        }
        // Dismissed before the listener runs, so the listener sees the sheet already closing.
        dismiss();
        if (listener != null) listener.onSelectAddr(new AddressModel(chosen[0], chosen[1], chosen[2]));
    }

    class AreaAdapter extends BaseAdapter<AddressModel.AreaItem> {
        @Override
        public int inflaterItemLayout(int viewType) {
            return R.layout.adapter_bottom_dialog;
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, AddressModel.AreaItem model) {
            TextView vTvTitle = holder.getView(R.id.vTvTitle);
            vTvTitle.setText(model.name);
        }

        @Override
        public void onItemClickListener(View itemView, int pos, AddressModel.AreaItem model) {
            // A row tap hands the item to onPicked, which uses the current level to decide where
            // to store it.
            onPicked(model);
        }
    }
}
