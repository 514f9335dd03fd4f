/*
 * Drives the app's own widgets under Robolectric and checks what their listeners, adapters and
 * state report. Each test builds a fresh activity through activity() and sets up one widget. It
 * then pokes the widget with clicks, touch events or pager moves and records the callbacks in
 * local lists or arrays, which the asserts compare. The main looper is paused, so work the widgets
 * post runs only when a test idles it; that is why idle() sits between an action and any check
 * that depends on it. Views that are queried by adapter position are first measured and laid out
 * by hand at 720 by 1280.
 */
package com.mivoria.z1.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.DevieFirstBean;
import com.mivoria.z1.device.childdevice.MenuEntity;
import com.mivoria.z1.device.tv.FanItem;
import com.mivoria.z1.device.tv.OnFanItemClickListener;
import com.mivoria.z1.device.tv.PieChartView;
import com.mivoria.z1.devicea2.childdevicea2.ViewPagerDelegate2;
import com.mivoria.z1.fragment.scene.ProvinceItemParent;
import com.mivoria.z1.fragment.scene.treerecyclerview.adpater.TreeRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.adpater.TreeRecyclerType;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.BaseRecyclerAdapter;
import com.mivoria.z1.fragment.scene.treerecyclerview.base.ViewHolder;
import com.mivoria.z1.fragment.scene.treerecyclerview.factory.ItemHelperFactory;
import com.mivoria.z1.fragment.scene.treerecyclerview.item.TreeItem;
import com.mivoria.z1.version4.devicelist.CharacterParser;
import com.mivoria.z1.version4.devicelist.SortAdapter;
import com.mivoria.z1.version4.devicelist.SortModel;
import com.mivoria.z1.view.magicindicator.MagicIndicator;
import com.mivoria.z1.view.magicindicator.ViewPagerHelper;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.mivoria.z1.view.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Behaviour of the app's own widgets and helpers: pinyin initials, the switch, the letter-sorted
 * list, the tab strip following a pager, the home page device tree (clicks and drag), the remote
 * direction wheel, the badge and the add-device menu.
 * <pre>mvn -q test -Dtest=WidgetBehaviourTest</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WidgetBehaviourTest {

    /**
     * Each call gives a new activity, so tests share no activity. setup() takes it through create,
     * start and resume before the theme is set, and views built later from this context read their
     * styled attributes from that theme.
     */
    private Activity activity() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        return a;
    }

    @Test
    public void characterParser() {
        CharacterParser p = CharacterParser.getInstance();
        // Each Chinese character maps to its lowercase initial, so 格力 gives g and l. In TCL电视 the
        // Latin letters are lowercased and the two characters add d and s, giving tclds.
        assertEquals("gl", p.getSelling("格力"));
        assertEquals("tclds", p.getSelling("TCL电视"));
    }

    @Test
    public void switchViewTogglesBeforeListener() {
        Activity a = activity();
        SwitchView sv = new SwitchView(a);
        final boolean[] seen = new boolean[1];
        // The listener reads the state at click time. Seeing true after one click from a new view
        // proves that performClick flips the state before the listener runs.
        sv.setOnClickListener(v -> seen[0] = ((SwitchView) v).isOpened());
        sv.performClick();
        assertTrue(seen[0]);
        // setOpened sets the state directly, with no click involved.
        sv.setOpened(false);
        assertFalse(sv.isOpened());
    }

    @Test
    public void sortAdapterSections() {
        List<SortModel> list = new ArrayList<>();
        // Each pair is a name and its sort letter. The rows are already in letter order, with B
        // twice, at indexes 1 and 2.
        for (String[] s : new String[][]{{"a", "A"}, {"b", "B"}, {"b2", "B"}, {"x", "#"}}) {
            SortModel m = new SortModel();
            m.setName(s[0]);
            m.setSortLetters(s[1]);
            list.add(m);
        }
        SortAdapter ad = new SortAdapter(activity(), list);
        // The first row with the letter wins, so B gives 1, not 2. The letter # gives 3, and a
        // letter with no row, such as Z, gives -1.
        assertEquals(1, ad.getPositionForSection('B'));
        assertEquals(3, ad.getPositionForSection('#'));
        assertEquals(-1, ad.getPositionForSection('Z'));
        // A null convertView makes the adapter build a new row rather than reuse one.
        View row = ad.getView(2, null, new LinearLayout(activity()));
        assertNotNull(row);
    }

    @Test
    public void magicIndicatorFollowsPager() {
        Activity a = activity();
        final List<String> events = new ArrayList<>();
        ViewPager pager = new ViewPager(a);
        // Three bare pages, each using the view itself as its key object, are enough for the pager
        // to lay out and change pages.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(View v, Object o) { return v == o; }
            public Object instantiateItem(ViewGroup c, int p) { View v = new View(a); c.addView(v); return v; }
            public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        // The indicator sits above the pager in a vertical layout, and the pager gets a fixed
        // height of 300 px.
        MagicIndicator mi = new MagicIndicator(a);
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(mi, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        a.setContentView(root);
        CommonNavigator nav = new CommonNavigator(a);
        nav.setAdapter(new CommonNavigatorAdapter() {
            public int getCount() { return 3; }
            public IPagerTitleView getTitleView(Context c, int i) {
                CommonPagerTitleView t = new CommonPagerTitleView(c);
                TextView tv = new TextView(c);
                tv.setText("T" + i);
                t.setContentView(tv);
                // Only selection changes are recorded; leave and enter progress is ignored. The
                // list therefore holds sel and desel entries by page index.
                t.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    public void onSelected(int index, int total) { events.add("sel" + index); }
                    public void onDeselected(int index, int total) { events.add("desel" + index); }
                    public void onLeave(int index, int total, float p, boolean l) { }
                    public void onEnter(int index, int total, float p, boolean l) { }
                });
                return t;
            }
            public IPagerIndicator getIndicator(Context c) {
                LinePagerIndicator li = new LinePagerIndicator(c);
                li.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                li.setColors(0xFF24C1DA);
                li.setXOffset(10);
                return li;
            }
        });
        mi.setNavigator(nav);
        // From here on, the pager's page changes are expected to reach the title views, which the
        // following asserts check.
        ViewPagerHelper.bind(mi, pager);
        // Idling runs the posted attach and layout work; page 0 is reported as selected only after
        // this.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Each assert message is the whole event list, so a failure prints the order of calls that
        // were seen.
        assertTrue(events.toString(), events.contains("sel0"));
        // Passing false jumps straight to page 2 without a scroll animation, so one idle is enough
        // for the select and deselect calls.
        pager.setCurrentItem(2, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.contains("sel2"));
        assertTrue(events.toString(), events.contains("desel0"));
        // A WRAP_CONTENT height above zero shows that the navigator gave the indicator a real
        // height during the layout that idling ran.
        assertTrue(mi.getHeight() > 0);
    }

    @Test
    public void deviceTreeClickAndDrag() {
        Activity a = activity();
        // Builds one room holding one gateway with two child devices: d1 of type 004 and d2 of
        // type 001.
        DeviceEntityV4.DataBean gw = new DeviceEntityV4.DataBean();
        gw.setZiId("zi1");
        gw.setZiName("客厅网关");
        gw.setDeviceVersion("2");
        gw.setAddressName("客厅");
        List<DeviceEntityV4.DataBean.DevicesBean> kids = new ArrayList<>();
        for (String[] d : new String[][]{{"d1", "004"}, {"d2", "001"}}) {
            DeviceEntityV4.DataBean.DevicesBean b = new DeviceEntityV4.DataBean.DevicesBean();
            b.setId(d[0]);
            b.setName(d[0]);
            b.setDeviceType(d[1]);
            kids.add(b);
        }
        gw.setChildren(kids);
        DevieFirstBean room = new DevieFirstBean();
        room.setAddressName("客厅");
        room.setCitys(new ArrayList<>(Arrays.asList(gw)));
        // SHOW_ALL expands every level and gives five rows: room 0, gateway 1, d1 2 and d2 3. Row
        // 4 is an add-device row that is not in the input data.
        List<TreeItem> items = ItemHelperFactory.createTreeItemList(Arrays.asList(room), ProvinceItemParent.class, null, 1);
        TreeRecyclerAdapter ad = new TreeRecyclerAdapter();
        ad.setType(TreeRecyclerType.SHOW_ALL);
        ad.setDatas(items);
        assertEquals(5, ad.getItemCount());
        final List<String> clicks = new ArrayList<>();
        ad.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            public void onItemClick(ViewHolder h, int pos, String ziId, int isOwner, String ver, String name, String addrId,
                                    String devPos, String id, String rid, String type, DeviceEntityV4.DataBean db,
                                    DeviceEntityV4.DataBean.DevicesBean dev) {
                // pos is the listener's own value, not the adapter position: clicking row 1
                // reports 2, and rows 3 and 4 both report 3. The gateway row leaves type empty.
                clicks.add(pos + ":" + ziId + ":" + ver + ":" + name + ":" + type);
            }
        });
        // The value -1 marks "not called", so a missing drag-end callback fails the asserts below.
        final int[] range = {-1, -1};
        ad.setOnItemDragCompleteListener((from, to, list) -> { range[0] = from; range[1] = to; });
        RecyclerView rv = new RecyclerView(a);
        // Four spans in a 720 by 1280 box leave room for all five rows. Each row therefore has a
        // bound view holder, and findViewHolderForAdapterPosition does not return null.
        rv.setLayoutManager(new GridLayoutManager(a, 4));
        rv.setAdapter(ad);
        a.setContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The layout is done by hand after idling, so the child views exist when the clicks run.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        assertEquals(5, rv.getChildCount());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(Arrays.asList("2:zi1:2:客厅网关:", "3:zi1:2:d2:001", "3:zi1:2:添加设备:100"), clicks);
        // Device rows can be dragged; the add-device row cannot.
        assertTrue(ad.canDrag(2));
        assertFalse(ad.canDrag(4));
        // A move onto the add-device row is refused, while a move between the two devices is
        // accepted and swaps them.
        assertFalse(ad.onItemMove(2, 4));
        assertTrue(ad.onItemMove(2, 3));
        // Drag end reports the drag's start, 2, and its end, 3, once the moves are done.
        ad.onItemDragEnd();
        assertEquals(2, range[0]);
        assertEquals(3, range[1]);
        // After the move, d2 sits at row 2, where d1was before.
        assertEquals("d2", ((DeviceEntityV4.DataBean.DevicesBean) ad.getDatas().get(2).getData()).getId());
    }

    @Test
    public void pieChartSectors() {
        Activity a = activity();
        PieChartView pie = new PieChartView(a);
        final List<String> ev = new ArrayList<>();
        Handler h = new Handler(Looper.getMainLooper());
        // Four sectors of 90 each. The touches below show their order: 0 down, 1 left, 2 up and 3
        // right of the centre.
        pie.setFanClickAbleData(new double[]{90, 90, 90, 90}, new int[]{0, 0, 0, 0}, 0, h);
        pie.setOnFanClick(new OnFanItemClickListener() {
            public void onFanClick(FanItem f) { ev.add("click" + f.getId()); }
            public void onFanLongClick(FanItem f) { ev.add("long" + f.getId()); }
            // onUp also reads the static PieChartView.isLongPressing, so each up entry shows
            // whether a long press was under way for that touch.
            public void onUp(FanItem f) { ev.add("up" + (f == null ? "null" : f.getId()) + PieChartView.isLongPressing); }
        });
        // Measured at 400 by 400, the centre sits at 200,200. Each touch below lies 180 px from it
        // along one axis.
        pie.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pie.layout(0, 0, 400, 400);
        // All events share one timestamp. The long press in the second touch comes from advancing
        // the looper, not from event times.
        long t = SystemClock.uptimeMillis();
        // below the centre: down (0); left of centre: left (1)
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 380, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 380, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        // Advancing the paused looper by 600 ms runs delayed work, which logs long1 while the
        // finger is still down; the up that follows then sees isLongPressing as true.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 200, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 20, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 20, 0));
        // This down has no up. click3 is the last entry and no up3 follows, which again shows that
        // the click comes on down.
        pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 380, 200, 0));
        assertEquals(Arrays.asList("click0", "up0false", "click1", "long1", "up1true", "click2", "up2false", "click3"), ev);
        // the middle belongs to no sector
        assertFalse(pie.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0)));
    }

    @Test
    public void badgeShowHide() {
        Activity a = activity();
        LinearLayout root = new LinearLayout(a);
        TextView target = new TextView(a);
        root.addView(target, new LinearLayout.LayoutParams(200, 100));
        a.setContentView(root);
        // Creating the badge for a target does not show it.
        BadgeView b = new BadgeView(a, target);
        assertFalse(b.isShown());
        b.setText("3");
        b.setBadgePosition(BadgeView.POSITION_CENTER);
        // show is what makes isShown true; the text and the centre position are set before it.
        b.show();
        assertTrue(b.isShown());
        // After show, the target is still a direct child of root.
        assertSame(root, target.getParent());
        b.hide();
        assertFalse(b.isShown());
    }

    @Test
    public void addDeviceMenu() {
        Activity a = activity();
        FrameLayout group = new FrameLayout(a);
        a.setContentView(group);
        final List<Object> got = new ArrayList<>();
        // The handler records each message's what and obj as one string. It runs only when the
        // looper is idled.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { got.add(msg.what + ":" + msg.obj); }
        };
        List<MenuEntity> menu = new ArrayList<>();
        // Nine titles; the test clicks the second one, 电视, at position 1.
        for (String s : new String[]{"空调", "电视", "风扇", "扫地机", "灯光", "窗帘", "插座", "晾衣架", "其他"}) {
            MenuEntity e = new MenuEntity();
            e.title = s;
            menu.add(e);
        }
        ViewPagerDelegate2 d = new ViewPagerDelegate2();
        // The calls follow the widget's use: first setup with the host group, then the items and
        // the handler that will receive a click, then show.
        d.setup(group);
        d.setMenuList(menu, h);
        d.show();
        assertTrue(d.isShowing());
        // Idling and a manual 720 by 1280 layout let the menu's page build and bind its item views
        // before they are searched.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        group.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 720, 1280);
        RecyclerView page = findRecycler(group);
        assertNotNull(page);
        page.findViewHolderForAdapterPosition(1).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The click sends one message, with what 54 and the clicked title as obj, and the menu
        // stops showing. The idle before the check is what delivers the message.
        assertEquals(Arrays.asList((Object) "54:电视"), got);
        assertFalse(d.isShowing());
    }

    /**
     * Searches depth-first, parent before children. The root itself counts, the first match wins,
     * and null means there is no RecyclerView anywhere under v.
     */
    private RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
