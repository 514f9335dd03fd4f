package com.mivoria.z1.baiduai.model;

/**
 * A dialogue scene the user can pick: its scene id and the name shown in the list.
 */
public class Scene {

    private int id;
    private String name;

    public Scene(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
