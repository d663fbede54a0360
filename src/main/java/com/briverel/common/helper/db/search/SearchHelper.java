/*
 * Keeps search-history terms in a database table, one list per search code, through the
 * SearchModelDao of the session that DbHelper hands out. The first call to instance() builds the
 * single helper, and its constructor runs DbHelper's init with "common", so that call comes before
 * any query. Every method then fetches the DAO again from DbHelper.getDaoSession(). insert deletes
 * a matching term before adding it, and queryBySearchId sorts by id descending, so the newest term
 * comes first as long as new rows get larger ids.
 */
package com.briverel.common.helper.db.search;

import com.briverel.common.helper.db.SearchModelDao;
import com.briverel.common.helper.db.helper.DbHelper;

import java.util.List;

/**
 * The search history of CommonSearchAct, kept in the "common" database per search code.
 */
public class SearchHelper {
    private static SearchHelper instance;

    /**
     * Creates the one helper lazily, so the database init in the constructor runs once, on the
     * first call.
     */
    public static SearchHelper instance() {
        if (instance == null) {
            synchronized (SearchHelper.class) {
                if (instance == null) {
                    instance = new SearchHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private, so other code reaches it through instance(); DbHelper's init runs here
     * before any method below asks DbHelper for its DAO session.
     */
    SearchHelper() {
        DbHelper.instance().init("common");
    }

    /**
     * Stores a term under the code. A term already kept under that code is moved to the front
     * rather than stored twice.
     */
    public void insert(String searchId, String value) {
        SearchModelDao dao = DbHelper.getDaoSession().getSearchModelDao();
        // Deletes rows only when both the code and the term match, so the same term under another
        // code stays; it runs without detaching, so entities the session already holds for those
        // rows stay in it.
        dao.queryBuilder()
                .where(SearchModelDao.Properties.SearchId.eq(searchId), SearchModelDao.Properties.Value.eq(value))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The new model has no id, so the DAO assigns one; inserting "abc" under "3" twice leaves
        // one row, carrying the later id.
        dao.insert(new SearchModel(searchId, value));
    }

    /**
     * The terms kept under the code, the latest first.
     */
    public List<SearchModel> queryBySearchId(String searchId) {
        // Gives an empty list when nothing is kept under the code.
        return DbHelper.getDaoSession().getSearchModelDao().queryBuilder()
                .where(SearchModelDao.Properties.SearchId.eq(searchId))
                .orderDesc(SearchModelDao.Properties.Id).list();
    }

    /**
     * Clears the history of this one code; other codes keep theirs.
     */
    public void deleteBySearchId(String searchId) {
        DbHelper.getDaoSession().getSearchModelDao().queryBuilder()
                .where(SearchModelDao.Properties.SearchId.eq(searchId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteAll() {
        DbHelper.getDaoSession().getSearchModelDao().deleteAll();
    }
}
