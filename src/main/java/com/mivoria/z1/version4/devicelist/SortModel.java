package com.mivoria.z1.version4.devicelist;

import java.io.Serializable;

/**
 * One row of a letter-sorted list: the shown name, the id sent on when it is chosen, and the
 * section letter it is sorted and indexed under ("A".."Z", "#", or "常用").
 */
public class SortModel implements Serializable {

    private String id;
    private String name;
    private String sortLetters;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
