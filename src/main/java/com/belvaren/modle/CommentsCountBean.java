/*
 * Comment and praise counts of one news item (Stat/getStat), keyed by nid;
 * comflag "0" means commenting is closed.
 */
package com.belvaren.modle;

public class CommentsCountBean {
    private String nid;
    private String c_num;
    private String p_num;
    private String comflag;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getC_num() {
        return c_num;
    }

    public void setC_num(String c_num) {
        this.c_num = c_num;
    }

    public String getP_num() {
        return p_num;
    }

    public void setP_num(String p_num) {
        this.p_num = p_num;
    }

    public String getComflag() {
        return comflag;
    }

    public void setComflag(String comflag) {
        this.comflag = comflag;
    }
}
