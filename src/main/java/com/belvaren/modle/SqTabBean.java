/*
 * A street and the communities in it.
 */
package com.belvaren.modle;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a street can travel in an Intent; the community list and each StreetBean in it
 * are written along with it.
 */
public class SqTabBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String street;
    /**
     * community is null until set, and the setter keeps the caller's list, not a copy.
     */
    private List<StreetBean> community;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public List<StreetBean> getCommunity() {
        return community;
    }

    public void setCommunity(List<StreetBean> community) {
        this.community = community;
    }
}
