package com.lorreno.demo.localvideo.calendar;

/**
 * What was recorded on one day of the shown month: the day of the month, how many items (videos)
 * there are and how many of them are done. The calendar marks such days.
 */
public class DayFinish {

    public int day;
    public int all;
    public int finish;

    public DayFinish(int day, int all, int finish) {
        this.day = day;
        this.all = all;
        this.finish = finish;
    }
}
