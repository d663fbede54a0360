/*
 * Holds a picked address at three levels, each as a display name plus code, filled from the
 * picker's area rows; getAddr concatenates the names with no separator.
 */
package com.briverel.common.widget.optaddress;

/**
 * A chosen address: province, city and district, each by name and code, as a form stores it (JSON).
 * {@link #getAddr()} is the text shown for it.
 */
public class AddressModel {
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String area;
    private String areaCode;

    /**
     * Leaves every field null; getAddr then returns an empty string.
     */
    public AddressModel() {
    }

    /**
     * Package-private and built by the picker dialog. A null level, when picking stopped early,
     * leaves that level's name and code null.
     */
    AddressModel(AreaItem province, AreaItem city, AreaItem area) {
        if (province != null) {
            this.province = province.name;
            this.provinceCode = province.code;
        }
        if (city != null) {
            this.city = city.name;
            this.cityCode = city.code;
        }
        if (area != null) {
            this.area = area.name;
            this.areaCode = area.code;
        }
    }

    /** Province, city and district joined, e.g. "广东省深圳市南山区"; missing parts are left out. */
    public String getAddr() {
        StringBuilder sb = new StringBuilder();
        if (province != null) sb.append(province);
        if (city != null) sb.append(city);
        if (area != null) sb.append(area);
        return sb.toString();
    }

    /** One entry of the area table. */
    static class AreaItem {
        /**
         * The key that child rows reference through parent_code in the area table; name is the
         * text shown for it.
         */
        final String code;
        final String name;

        AreaItem(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }
}
