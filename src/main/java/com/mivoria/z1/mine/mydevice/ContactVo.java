package com.mivoria.z1.mine.mydevice;

import android.graphics.Bitmap;

/**
 * One contact read from the phone's address book: name, mobile number and photo (null when the
 * contact has none).
 */
public class ContactVo {
    private String name;
    private String moble;
    private Bitmap img;

    public ContactVo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoble() {
        return moble;
    }

    public void setMoble(String moble) {
        this.moble = moble;
    }

    public Bitmap getImg() {
        return img;
    }

    public void setImg(Bitmap img) {
        this.img = img;
    }
}
