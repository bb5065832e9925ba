/*
 * A favourite kept on the device for a user who is not signed in: the id of the
 * collected item (colldataid) and its kind (type, "1" for news).
 */
package com.belvaren.modle;

import com.belvaren.modle.db.BaseDB;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "collection")
public class NewsItemBeanForCollection extends BaseDB {
    @Column(name = "colldataid")
    private String colldataid;
    @Column(name = "type")
    private String type;

    public String getColldataid() {
        return colldataid;
    }

    public void setColldataid(String colldataid) {
        this.colldataid = colldataid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
