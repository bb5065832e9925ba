/*
 * A search hit in the community search: the id and type of the post it opens.
 */
package com.belvaren.modle;

public class NewsBeanMore {
    private String nid;
    private String rtype;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }
}
