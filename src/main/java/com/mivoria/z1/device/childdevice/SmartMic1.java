package com.mivoria.z1.device.childdevice;

import android.os.Handler;
import android.view.ViewGroup;

import com.mivoria.z1.R;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.net.Constans;

import java.util.ArrayList;
import java.util.List;

//弹窗类 管理弹窗的数据和显示
public class SmartMic1 {
    private final ViewGroup mGroup;
    private ViewPagerDelegate mDelegate;
    private List<MenuEntity> mMenuEntities;
    private Handler handler;
    private String type;
    
    public SmartMic1(ViewGroup viewGroup, String type) {
        mGroup = viewGroup;
        this.type = type;
    }

    public SmartMic1 setMenuList(DeviceEntityV4.DataBean dataBean,Handler handler) {
        // The handler is stored so that setDelegate can pass it along with a list cached earlier.
        this.handler = handler;
        List<MenuEntity> menuEntities = getMenuEntityFormMenuRes(dataBean);
        // If no delegate is attached yet, the list is kept and handed over in setDelegate, so the
        // two setters may be called in either order.
        if (mDelegate != null) {
            mDelegate.setMenuList(menuEntities,handler);
        } else {
            mMenuEntities = menuEntities;
        }
        return this;
    }


    /**
     * Builds a new list on each call, in a fixed order with the airer always last. dataBean must
     * be non-null.
     */
    private List<MenuEntity> getMenuEntityFormMenuRes(DeviceEntityV4.DataBean dataBean) {
        List<MenuEntity> menuEntities = new ArrayList<>();
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.title = "空调";
        menuEntity.iconId = Constans.Img[1];
        menuEntity.deviceType = "001";
        menuEntities.add(menuEntity);

        MenuEntity menuEntity1 = new MenuEntity();
        menuEntity1.title = "电视";
        menuEntity1.iconId = Constans.Img[0];
        menuEntity1.deviceType = "004";
        menuEntities.add(menuEntity1);


        MenuEntity menuEntity2 = new MenuEntity();
        menuEntity2.title = "机顶盒";
        menuEntity2.iconId = R.drawable.icon_set_top_box;
        menuEntity2.deviceType = "006";
        menuEntities.add(menuEntity2);


        MenuEntity menuEntity6 = new MenuEntity();
        menuEntity6.title = "风扇";
        menuEntity6.iconId = Constans.Img[2];
        menuEntity6.deviceType = "003";
        menuEntities.add(menuEntity6);


        MenuEntity menuEntity3 = new MenuEntity();
        menuEntity3.title = "扫地机";
        menuEntity3.iconId = Constans.Img[3];
        menuEntity3.deviceType = "005";
        menuEntities.add(menuEntity3);


        MenuEntity menuEntity4 = new MenuEntity();
        menuEntity4.title = "背景音乐";
        menuEntity4.iconId = Constans.Img[13];
        menuEntity4.deviceType = "017";
        menuEntities.add(menuEntity4);

        // type must be non-null. "1" adds lights, curtains and sockets with device types; any
        // other value adds lights and sensors with no deviceType set.
        if (type.equals("1")){
            MenuEntity menuEntity5 = new MenuEntity();
            menuEntity5.title = "灯光";
            menuEntity5.iconId = Constans.Img[4];
            menuEntity5.deviceType = "008";
            menuEntities.add(menuEntity5);

            MenuEntity lichuang = new MenuEntity();
            lichuang.title = "窗帘";
            lichuang.iconId = Constans.Img[5];
            lichuang.deviceType = "009";
            menuEntities.add(lichuang);

            MenuEntity chazuo = new MenuEntity();
            chazuo.title = "插座";
            chazuo.iconId = Constans.Img[6];
            chazuo.deviceType = "010";
            menuEntities.add(chazuo);

        }else {
            MenuEntity menuEntity5 = new MenuEntity();
            menuEntity5.title = "灯光";
            menuEntity5.iconId = Constans.Img[4];
            menuEntities.add(menuEntity5);

            MenuEntity renTiHongwai = new MenuEntity();
            renTiHongwai.title = "人体红外";
            renTiHongwai.iconId = Constans.Img[7];
            menuEntities.add(renTiHongwai);

            MenuEntity menJin = new MenuEntity();
            menJin.title = "门磁";
            menJin.iconId = Constans.Img[8];
            menuEntities.add(menJin);

            MenuEntity COmenu = new MenuEntity();
            COmenu.title = "CO";
            COmenu.iconId = Constans.Img[9];
            menuEntities.add(COmenu);

            MenuEntity Shuijinmenu = new MenuEntity();
            Shuijinmenu.title = "水浸";
            Shuijinmenu.iconId = Constans.Img[10];
            menuEntities.add(Shuijinmenu);

            MenuEntity Shidumenu = new MenuEntity();
            Shidumenu.title = "温湿度";
            Shidumenu.iconId = Constans.Img[11];
            menuEntities.add(Shidumenu);

            MenuEntity Yanwumenu = new MenuEntity();
            Yanwumenu.title = "烟雾";
            Yanwumenu.iconId = Constans.Img[12];
            menuEntities.add(Yanwumenu);

        }

        MenuEntity zhaoyi = new MenuEntity();
        zhaoyi.title = "晾衣机";
        zhaoyi.iconId = R.drawable.icon_airer;
        zhaoyi.deviceType = "019";
        menuEntities.add(zhaoyi);

        // 已添加的子设备类型不再出现在菜单中
        if (dataBean.getChildren() !=null){
            for (int i = 0 ; i < dataBean.getChildren().size() ; i++){
                String phoneMac = dataBean.getChildren().get(i).getDeviceType();
                // Removal is by object reference, so only the six entries kept in locals can be
                // dropped, and a repeated child type just removes nothing. Types such as "008",
                // "009", "010" and "019" stay listed even when present. Each child's device type
                // must be non-null, because a switch on a null String throws.
                switch (phoneMac){
                    case "001":
                        menuEntities.remove(menuEntity);
                        break;
                    case "003":
                        menuEntities.remove(menuEntity6);
                        break;
                    case "004":
                        menuEntities.remove(menuEntity1);
                        break;
                    case "005":
                        menuEntities.remove(menuEntity3);
                        break;
                    case "006":
                        menuEntities.remove(menuEntity2);
                        break;
                    case "017":
                        menuEntities.remove(menuEntity4);
                        break;
                }
            }
        }


        return menuEntities;
    }

    public SmartMic1 setDelegate(ViewPagerDelegate delegate) {
        mDelegate = delegate;
        // The delegate is set up with the group before any menu list reaches it.
        delegate.setup(mGroup);
        if (mMenuEntities != null) {
            mDelegate.setMenuList(mMenuEntities,handler);
        }
        return this;
    }

    /**
     * setDelegate must have been called first, otherwise mDelegate is null.
     */
    public void show() {
        mDelegate.show();
    }

    public void disMiss() {
        mDelegate.disMiss();
    }

}
