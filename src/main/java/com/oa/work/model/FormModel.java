/*
 * Holds one form field as parsed from JSON, together with client-only state that the form screens
 * attach to it. It joins the multi-type list by returning elType as its type name and the same
 * view type for every instance. copy() returns a new object whose references are shared with the
 * source. For Parcelable, the whole object is written as one Gson JSON string and read back, so
 * the parcel uses the same keys as the JSON.
 */
package com.oa.work.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.briverel.common.ui.model.FileModel;
import com.briverel.common.widget.optaddress.AddressModel;
import com.briverel.common.widget.recyclerview.adapter.MultiType;
import com.google.gson.Gson;

import java.util.List;

/**
 * 表单元素 (one field of a dynamic form, from mob/front/genform/get; the form adapters pick the
 * row by elType, which is also the MultiType type name).
 * <p>
 * Fields from the form designer: name, label, elType, type, placeholder, value, opType (1 editable,
 * 2 read only, 3 hidden), required, valueFormat, isCalc, showOpen, items (options), childrenList
 * (the columns of a table, the parts of a compound field). postValue is what the field commits.
 * <p>
 * Kept on the device, never sent: isFilled (required and editable), isHide (hidden by an option
 * rule), isTitle and isChild (rows of a flattened table in the detail), checkList, radio, addr,
 * files, chartList and valueChildrenList (value parsed once), oldName and position (RowBoxAct).
 * The view model clears the parsed ones before a commit.
 */
public class FormModel implements MultiType, Parcelable {

    private String id;
    private String name;
    private String label;
    private String elType;
    private String type;
    private String placeholder;
    private String value;
    private String postValue;
    private String valueFormat;
    /**
     * Boxed, so a key missing from the JSON leaves null rather than 0.
     */
    private Integer opType;
    /**
     * Null when the JSON omits it, so callers tell null apart from false themselves.
     */
    private Boolean required;
    private Boolean isCalc;
    private Boolean showOpen;
    private ItemsModel items;
    /**
     * Nested fields of the same type, so a table or compound field forms a tree of FormModels.
     */
    private List<FormModel> childrenList;
    private String organizationId;

    /**
     * Gson keys JSON by field name, so this is written and read as "filled", whichever accessor
     * the code uses.
     */
    private Boolean filled;
    /**
     * As with filled, the JSON key is "hide", while the accessors offer both the isHide and hide
     * names.
     */
    private Integer hide;
    private Integer title;
    private Integer child;
    private List<OptionsModel> checkList;
    private OptionsModel radio;
    private AddressModel addr;
    private List<FileModel> files;
    /** el-textarea sizing (maxRows: its minimum lines). */
    private AutosizeModel autosize;
    /**
     * A list of lists of fields, one level deeper than childrenList.
     */
    private List<List<FormModel>> chartList;
    private List<FormModel> valueChildrenList;
    private String oldName;
    /**
     * A primitive, so it is 0 when unset, the same value as the first index.
     */
    private int position;

    /**
     * Fields missing from the JSON keep the defaults this constructor leaves: null for objects, 0
     * for position.
     */
    public FormModel() {
    }

    @Override
    public String getTypeName() {
        // Null when the JSON has no elType.
        return elType;
    }

    @Override
    public int getViewType() {
        // The same for every field, so only getTypeName differs between instances.
        return -1;
    }

    /** A shallow copy, as a data class's copy(): lists and options are shared. */
    public FormModel copy() {
        // Changing a shared list on the copy, such as childrenList or files, changes the original
        // too. Replacing the list through a setter affects only the copy.
        FormModel m = new FormModel();
        m.id = id;
        m.name = name;
        m.label = label;
        m.elType = elType;
        m.type = type;
        m.placeholder = placeholder;
        m.value = value;
        m.postValue = postValue;
        m.valueFormat = valueFormat;
        m.opType = opType;
        m.required = required;
        m.isCalc = isCalc;
        m.showOpen = showOpen;
        m.items = items;
        m.childrenList = childrenList;
        m.organizationId = organizationId;
        m.filled = filled;
        m.hide = hide;
        m.title = title;
        m.child = child;
        m.checkList = checkList;
        m.radio = radio;
        m.addr = addr;
        m.files = files;
        m.chartList = chartList;
        m.valueChildrenList = valueChildrenList;
        m.oldName = oldName;
        m.position = position;
        return m;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public String getElType() { return elType; }
    public void setElType(String elType) { this.elType = elType; }

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getPlaceholder() { return placeholder; }
    public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public String getPostValue() { return postValue; }
    public void setPostValue(String postValue) { this.postValue = postValue; }

    public String getValueFormat() { return valueFormat; }
    public void setValueFormat(String valueFormat) { this.valueFormat = valueFormat; }

    public Integer getOpType() { return opType; }
    public void setOpType(Integer opType) { this.opType = opType; }

    public Boolean getRequired() { return required; }
    public void setRequired(Boolean required) { this.required = required; }

    public Boolean getIsCalc() { return isCalc; }
    public void setIsCalc(Boolean isCalc) { this.isCalc = isCalc; }

    public Boolean getShowOpen() { return showOpen; }
    public void setShowOpen(Boolean showOpen) { this.showOpen = showOpen; }

    public ItemsModel getItems() { return items; }
    public void setItems(ItemsModel items) { this.items = items; }

    public List<FormModel> getChildrenList() { return childrenList; }
    public void setChildrenList(List<FormModel> childrenList) { this.childrenList = childrenList; }

    public String getOrganizationId() { return organizationId; }
    public void setOrganizationId(String organizationId) { this.organizationId = organizationId; }

    /** 是否必填; read as isFilled or filled. */
    public Boolean getIsFilled() { return filled; }
    public void setIsFilled(Boolean filled) { this.filled = filled; }
    public Boolean getFilled() { return filled; }
    public void setFilled(Boolean filled) { this.filled = filled; }

    /** 1 = hidden by an option rule; read as isHide or hide. */
    public Integer getIsHide() { return hide; }
    public void setIsHide(Integer hide) { this.hide = hide; }
    public Integer getHide() { return hide; }
    public void setHide(Integer hide) { this.hide = hide; }

    /** 1 = the title row of a flattened table; read as isTitle or title. */
    public Integer getIsTitle() { return title; }
    public void setIsTitle(Integer title) { this.title = title; }
    public Integer getTitle() { return title; }
    public void setTitle(Integer title) { this.title = title; }

    /** 1 = a field inside a flattened table row; read as isChild or child. */
    public Integer getIsChild() { return child; }
    public void setIsChild(Integer child) { this.child = child; }
    public Integer getChild() { return child; }
    public void setChild(Integer child) { this.child = child; }

    public List<OptionsModel> getCheckList() { return checkList; }
    public void setCheckList(List<OptionsModel> checkList) { this.checkList = checkList; }

    public OptionsModel getRadio() { return radio; }
    public void setRadio(OptionsModel radio) { this.radio = radio; }

    public AddressModel getAddr() { return addr; }
    public void setAddr(AddressModel addr) { this.addr = addr; }

    public List<FileModel> getFiles() { return files; }
    /**
     * No setter exists, so autosize is filled only when Gson reads JSON.
     */
    public AutosizeModel getAutosize() { return autosize; }
    public void setFiles(List<FileModel> files) { this.files = files; }

    public List<List<FormModel>> getChartList() { return chartList; }
    public void setChartList(List<List<FormModel>> chartList) { this.chartList = chartList; }

    public List<FormModel> getValueChildrenList() { return valueChildrenList; }
    public void setValueChildrenList(List<FormModel> valueChildrenList) { this.valueChildrenList = valueChildrenList; }

    public String getOldName() { return oldName; }
    public void setOldName(String oldName) { this.oldName = oldName; }

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }

    // A field travels to RowBoxAct and ChartAct as its JSON, the same form the server sends and
    // the table values keep, so nested children, options and files come back whole.
    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        // Nothing but a string is written, so no file descriptors are involved.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes every non-static, non-transient field, client-only ones included, so values
        // such as isHide and position also survive the trip.
        dest.writeString(GSON.toJson(this));
    }

    public static final Creator<FormModel> CREATOR = new Creator<FormModel>() {
        @Override
        public FormModel createFromParcel(Parcel source) {
            // Always returns a new object rebuilt from the string, never the instance that was
            // written.
            return GSON.fromJson(source.readString(), FormModel.class);
        }

        @Override
        public FormModel[] newArray(int size) {
            // The elements start as null.
            return new FormModel[size];
        }
    };
}
