/*
 * A keyword the user searched for.
 */
package com.belvaren.modle.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Each row of searchrecord holds one keyword. Nothing here stops the same keyword from being saved
 * more than once.
 */
@Table(name = "searchrecord")
public class SearchRecordDB extends BaseDB {
    @Column(name = "keyword")
    private String keyword;

    /**
     * The empty constructor leaves keyword null, and the class has no setter, so such a row keeps
     * a null keyword.
     */
    public SearchRecordDB() {
    }

    public SearchRecordDB(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
