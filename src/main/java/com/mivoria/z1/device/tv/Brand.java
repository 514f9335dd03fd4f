package com.mivoria.z1.device.tv;

/**
 * An air-conditioner brand of the infrared code library: its name and the library's code groups
 * for it, as a comma-separated list of group indexes ending with a comma ("3,17,42,").
 */
public class Brand {

    public String name;
    public String group_list;

    public Brand() {
    }

    public Brand(String name, String group_list) {
        this.name = name;
        this.group_list = group_list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup_list() {
        return group_list;
    }

    public void setGroup_list(String group_list) {
        this.group_list = group_list;
    }
}
