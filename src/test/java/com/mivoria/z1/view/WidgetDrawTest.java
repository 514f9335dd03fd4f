/*
 * Smoke-tests a fixed list of custom views. Each class is loaded by name and built through its
 * public (Context, AttributeSet) constructor with an empty attribute set. The view then gets the
 * data its drawing needs and is measured, laid out and drawn into a bitmap. Native graphics mode
 * makes the canvas calls really render, so a crash in onDraw surfaces here too. The loop stops at
 * the first class that throws, and the only assert is a positive measured width.
 */
package com.mivoria.z1.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Constructor;
import java.util.Arrays;

/**
 * Every custom view named in the layouts can be built from XML attributes, measured and drawn.
 * <pre>mvn -q test -Dtest=WidgetDrawTest</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetDrawTest {
    @Test
    public void everyViewInflatesMeasuresAndDraws() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        String[] names = {
                "com.mivoria.z1.view.StateButton", "com.mivoria.z1.view.SwitchView", "com.mivoria.z1.view.CircleImageView",
                "com.mivoria.z1.view.RoundImageView", "com.mivoria.z1.view.BadgeView", "com.mivoria.z1.view.LineChartView",
                "com.mivoria.z1.view.TextViewVertical", "com.mivoria.z1.view.StickHeadScrollView",
                "com.mivoria.z1.view.SuperSwipeRefreshLayout", "com.mivoria.z1.view.MySwipeRefreshLayout",
                "com.mivoria.z1.view.LoadMoreRecyclerView", "com.mivoria.z1.view.SideAreaBar", "com.mivoria.z1.view.FcousTextView",
                "com.mivoria.z1.view.magicindicator.MagicIndicator", "com.mivoria.z1.fragment.scene.CircularProgressBar",
                "com.mivoria.z1.version4.devicelist.SideBar", "com.mivoria.z1.version4.devicelist.ClearEditText",
                "com.mivoria.z1.version5.weidget.YViewPager", "com.mivoria.z1.version4.fragment.ScrollViewPager",
                "com.mivoria.z1.version5.find.BannerViewPager", "com.mivoria.z1.devicea2.tva2.HorizontalProgressBarWithNumber",
                "com.mivoria.z1.device.tv.PieChartView", "com.lorreno.demo.localvideo.calendar.CustomCalendar",
                "com.mivoria.z1.chat.widget.ExpandGridView", "com.mivoria.z1.chat.widget.HeadIconSelectorView",
                "com.mivoria.z1.devicelog.BarChart.LBaseView"};
        // One empty attribute set serves every view, so each one falls back to its defaults, as if
        // declared in XML with no attributes.
        AttributeSet attrs = Robolectric.buildAttributeSet().build();
        for (String n : names) {
            // A class that is missing, or that has no public constructor of exactly this
            // signature, throws here and fails the test.
            Constructor<?> c = Class.forName(n).getConstructor(android.content.Context.class, AttributeSet.class);
            View v = (View) c.newInstance(a, attrs);
            // Text, chart data and the calendar call are set before measuring, so these views have
            // content to size and draw.
            if (v instanceof TextViewVertical) ((TextViewVertical) v).setText("未设置");
            if (v instanceof LineChartView) {
                ((LineChartView) v).setData(Arrays.asList(new LineChartView.Data(120), new LineChartView.Data(340), new LineChartView.Data(90)));
                ((LineChartView) v).setRulerYSpace(40);
                ((LineChartView) v).setBezierLine(true);
            }
            if (v instanceof com.lorreno.demo.localvideo.calendar.CustomCalendar) {
                ((com.lorreno.demo.localvideo.calendar.CustomCalendar) v).setRenwu("2020-04-12", new java.util.ArrayList<>());
            }
            FrameLayout host = new FrameLayout(a);
            host.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // An exact width with a height of at most 1280 lets WRAP_CONTENT views choose their
            // own height, which may be 0.
            host.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            host.layout(0, 0, 720, host.getMeasuredHeight());
            // Bitmap.createBitmap rejects a height of 0, so an empty host still gets a bitmap one
            // pixel high.
            Bitmap bm = Bitmap.createBitmap(720, Math.max(1, host.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
            host.draw(new Canvas(bm));
            // The class name is the assert message, so a failure names the view that measured to
            // zero width.
            assertTrue(n, v.getMeasuredWidth() > 0);
        }
    }
}
