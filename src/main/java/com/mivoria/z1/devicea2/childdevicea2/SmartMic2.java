/*
 * Builds the list of device types that can still be added under a device and hands it to a
 * ViewPagerDelegate2 for display. setMenuList and setDelegate may be called in either order: a
 * list built before a delegate exists is held in mMenuEntities and passed on, with the stored
 * handler, when setDelegate runs. show and disMiss forward to the delegate, so setDelegate must be
 * called before them.
 */
package com.mivoria.z1.devicea2.childdevicea2;

import android.os.Handler;
import android.view.ViewGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.device.childdevice.MenuEntity;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

public class SmartMic2 {
    private final ViewGroup mGroup;
    private ViewPagerDelegate2 mDelegate;
    private List<MenuEntity> mMenuEntities;
    /**
     * Kept so that a list cached before setDelegate reaches the delegate with the same handler.
     */
    private Handler handler;

    public SmartMic2(ViewGroup group) {
        this.mGroup = group;
    }

    public SmartMic2 setMenuList(DeviceEntityV4.DataBean objEntity, Handler handler) {
        this.handler = handler;
        List<MenuEntity> menuEntityFormMenuRes = getMenuEntityFormMenuRes(objEntity);
        // With a delegate already set, the new list goes straight to it and mMenuEntities is left
        // unchanged.
        if (mDelegate != null) {
            mDelegate.setMenuList(menuEntityFormMenuRes, handler);
        } else {
            mMenuEntities = menuEntityFormMenuRes;
        }
        return this;
    }

    /**
     * Starts from ten fixed entries in display order: air conditioner, TV, set-top box, fan, robot
     * vacuum, background music, lights, curtains, socket and clothes airer. It then prunes them by
     * the device's subversion and its existing child devices.
     */
    private List<MenuEntity> getMenuEntityFormMenuRes(DeviceEntityV4.DataBean objEntity) {
        List<MenuEntity> entities = new ArrayList<>();
        MenuEntity kongtiao = new MenuEntity();
        kongtiao.title = "空调";
        kongtiao.iconId = Constans.Img[1];
        kongtiao.deviceType = "001";
        entities.add(kongtiao);

        MenuEntity dianshi = new MenuEntity();
        dianshi.title = "电视";
        dianshi.iconId = Constans.Img[0];
        dianshi.deviceType = "004";
        entities.add(dianshi);

        MenuEntity jidinghe = new MenuEntity();
        jidinghe.title = "机顶盒";
        jidinghe.iconId = R.drawable.icon_set_top_box;
        jidinghe.deviceType = "006";
        entities.add(jidinghe);

        MenuEntity fengshan = new MenuEntity();
        fengshan.title = "风扇";
        fengshan.iconId = Constans.Img[2];
        fengshan.deviceType = "003";
        entities.add(fengshan);

        MenuEntity saodiji = new MenuEntity();
        saodiji.title = "扫地机";
        saodiji.iconId = Constans.Img[3];
        saodiji.deviceType = "005";
        entities.add(saodiji);

        MenuEntity beijingyinyue = new MenuEntity();
        beijingyinyue.title = "背景音乐";
        beijingyinyue.iconId = Constans.Img[13];
        beijingyinyue.deviceType = "017";
        entities.add(beijingyinyue);

        MenuEntity denggqnag = new MenuEntity();
        denggqnag.title = "灯光";
        denggqnag.iconId = Constans.Img[4];
        denggqnag.deviceType = "008";
        entities.add(denggqnag);

        MenuEntity chuanglian = new MenuEntity();
        chuanglian.title = "窗帘";
        chuanglian.iconId = Constans.Img[5];
        chuanglian.deviceType = "009";
        entities.add(chuanglian);

        MenuEntity chazuo = new MenuEntity();
        chazuo.title = "插座";
        chazuo.iconId = Constans.Img[6];
        chazuo.deviceType = "010";
        entities.add(chazuo);

        MenuEntity shaiyiji = new MenuEntity();
        shaiyiji.title = "晾衣机";
        shaiyiji.iconId = R.drawable.icon_airer;
        shaiyiji.deviceType = "019";
        entities.add(shaiyiji);

        // Subversion "Y" adds a scene panel entry, which gets no deviceType here, and drops
        // curtains and socket. getSubVersion() must not return null, or equals throws.
        if (objEntity.getSubVersion().equals("Y")) {
            MenuEntity qingjiangmiankban = new MenuEntity();
            qingjiangmiankban.title = "情景面板";
            qingjiangmiankban.iconId = Constans.Img[14];
            entities.add(qingjiangmiankban);
            entities.remove(chuanglian);
            entities.remove(chazuo);
        }
        // Only types 001, 003, 004, 005, 006 and 017 are pruned when already present, so lights,
        // curtains, socket and airer stay offered. A repeated type just tries to remove an entry
        // that is already gone. Example: subversion "Y" with devices 001 and 004 leaves seven
        // entries: set-top box, fan, robot vacuum, background music, lights, clothes airer and
        // scene panel.
        if (objEntity.getDevices() != null) {
            for (int i = 0; i < objEntity.getDevices().size(); i++) {
                switch (objEntity.getDevices().get(i).getDeviceType()) {
                    case "001":
                        entities.remove(kongtiao);
                        break;
                    case "003":
                        entities.remove(fengshan);
                        break;
                    case "004":
                        entities.remove(dianshi);
                        break;
                    case "006":
                        entities.remove(jidinghe);
                        break;
                    case "005":
                        entities.remove(saodiji);
                        break;
                    case "017":
                        entities.remove(beijingyinyue);
                        break;
                }
            }
        }
        return entities;
    }

    public SmartMic2 setDelegate(ViewPagerDelegate2 delegate) {
        mDelegate = delegate;
        // setup attaches the delegate to the group passed to the constructor before any list is
        // given to it.
        delegate.setup(mGroup);
        if (mMenuEntities != null) {
            mDelegate.setMenuList(mMenuEntities, handler);
        }
        return this;
    }

    public void show() {
        mDelegate.show();
    }

    public void disMiss() {
        mDelegate.disMiss();
    }
}
