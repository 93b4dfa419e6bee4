/*
 * Pairs a record count with CusSearchItemInfo results; the ArrayList starts empty, so getItemlist
 * is non-null unless null is passed to the setter.
 */
package com.briravio.entity;

import java.util.ArrayList;

public class CusSearchModelInfo {

    private int recordcount;

    private ArrayList<CusSearchItemInfo> itemlist = new ArrayList<CusSearchItemInfo>();

    public int getRecordcount() {
        return recordcount;
    }

    public void setRecordcount(int recordcount) {
        this.recordcount = recordcount;
    }

    public ArrayList<CusSearchItemInfo> getItemlist() {
        return itemlist;
    }

    public void setItemlist(ArrayList<CusSearchItemInfo> itemlist) {
        this.itemlist = itemlist;
    }
}
