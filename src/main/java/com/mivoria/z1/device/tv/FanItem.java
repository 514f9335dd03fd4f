package com.mivoria.z1.device.tv;

/**
 * One sector of the round key pad: its id (its index, counted from the first sector) and the
 * angles it covers, in degrees clockwise from the pad's start angle.
 */
public class FanItem {

    private int id;
    private float startAngle;
    private float sweepAngle;

    public FanItem() {
    }

    public FanItem(int id, float startAngle, float sweepAngle) {
        this.id = id;
        this.startAngle = startAngle;
        this.sweepAngle = sweepAngle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }

    /** Whether an angle (degrees, any range) falls inside this sector. */
    public boolean contains(float angle) {
        float a = ((angle - startAngle) % 360f + 360f) % 360f;
        return a < sweepAngle;
    }
}
