/*
 * Base of the database entities: the auto-numbered id column every table has.
 */
package com.belvaren.modle.db;

import org.xutils.db.annotation.Column;

public class BaseDB {
    @Column(name = "id", isId = true, autoGen = true)
    protected int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
