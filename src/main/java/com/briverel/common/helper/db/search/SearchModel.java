/*
 * Holds one search-history row for SearchHelper: a term and its search code, plus a Long id that
 * stays null until the DAO stores the row.
 */
package com.briverel.common.helper.db.search;

/**
 * One entry of a search history: the term typed on CommonSearchAct, kept under the search code of
 * the screen that opened it.
 */
public class SearchModel {

    /**
     * Null on a new model; SearchHelper orders each history by this value, highest first.
     */
    private Long id;
    /** The search code as text; each code keeps its own history. */
    private String searchId;
    /**
     * The term itself; SearchHelper treats the same value under the same code as one entry.
     */
    private String value;

    public SearchModel() {
    }

    public SearchModel(String searchId, String value) {
        this.searchId = searchId;
        this.value = value;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSearchId() {
        return searchId;
    }

    public void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
