/*
 * A column of the government-affairs page: its id and name. It is Parcelable because
 * the page hands the whole list to its fragments in a Bundle.
 */
package com.belvaren.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class ZY_ZWChannelBean implements Parcelable {
    private String columnid;
    private String name;

    public ZY_ZWChannelBean() {
    }

    protected ZY_ZWChannelBean(Parcel in) {
        columnid = in.readString();
        name = in.readString();
    }

    public static final Creator<ZY_ZWChannelBean> CREATOR = new Creator<ZY_ZWChannelBean>() {
        @Override
        public ZY_ZWChannelBean createFromParcel(Parcel in) {
            return new ZY_ZWChannelBean(in);
        }

        @Override
        public ZY_ZWChannelBean[] newArray(int size) {
            return new ZY_ZWChannelBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(columnid);
        dest.writeString(name);
    }

    public String getColumnid() {
        return columnid;
    }

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
