/*
 * Turns string codes for rooms, device types, light modes and automation conditions into Chinese
 * display labels and icons. Many lookups fall back to data held in static fields. Callers first
 * pass parsed entities through the setInstance overloads and setDatas, and the lookup methods then
 * scan those entities in order. When the matching entity has not been set, a lookup returns an
 * empty string, "0", an empty list or a fixed default label. All state is static and shared by
 * every caller, so the latest setInstance call for each entity type decides what later lookups
 * see. The icon methods write straight into the ImageView they are given, using bundled drawables
 * or, for room codes with no built-in case, a URL loaded through the shared ImageLoader.
 */
package com.mivoria.z1.utils;

import android.content.Context;
import android.widget.ImageView;

import com.common.openapi.entity.DeviceDetailListData;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivoria.z1.R;
import com.mivoria.z1.UniKongApp;
import com.mivoria.z1.database.entity.entity5.AllDeviceEntity;
import com.mivoria.z1.database.entity.entity5.AutomationEntity;
import com.mivoria.z1.database.entity.entity5.ThemeEntity;
import com.mivoria.z1.database.entity.entitya2.DeviceEntityV4;
import com.mivoria.z1.database.entity.entitya2.TimeSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state. Every member is static, so the cached entities act as process-wide
 * globals that each screen reads and overwrites.
 */
public class AddressNameUtil {
    /**
     * Device list read only by isVirtual, which matches entries whose wifi name is "wifi_virtual".
     * Stays null until setInstance(DeviceEntityV4) is called, and isVirtual then returns false.
     */
    private static DeviceEntityV4 entityV4;
    /**
     * Icon catalogue read only by getThemeIcon. While it is null, that method returns an empty
     * string for every theme id.
     */
    private static ThemeEntity themeEntity;
    /**
     * Model list used by getModelId and getModelList. While it is null, they return an empty
     * string and an empty list.
     */
    private static TimeSetEntity modelEntity;
    /**
     * Grouped address and device data. It backs the default branches of the address lookups, all
     * the getAi* lookups and getDevicePosition. While it is null, those branches fall back to
     * their starting values.
     */
    private static AllDeviceEntity allDeviceEntity;
    /**
     * Device list stored by setDatas and returned as-is by getDatas. Nothing else in this class
     * reads it.
     */
    private static List<DeviceDetailListData.ResponseData.DeviceListBean> datas;
    /**
     * Never returns null. When nothing has been stored, it returns a fresh empty list that is not
     * kept, so items added to that list are lost on the next call. When a list has been stored,
     * callers get that same list object, and changes to it are seen by every later caller.
     */
    public static List<DeviceDetailListData.ResponseData.DeviceListBean> getDatas() {
        if (datas == null) {
            return new ArrayList<>();
        }
        return datas;
    }

    /**
     * Replaces the shared list for all callers. Passing null makes getDatas hand out fresh empty
     * lists again.
     */
    public static void setDatas(List<DeviceDetailListData.ResponseData.DeviceListBean> datas) {
        AddressNameUtil.datas = datas;
    }

    /**
     * Each of the four overloads replaces one cached entity. Java picks the overload from the
     * argument's static type. A call for one type leaves the other three cached entities as they
     * were.
     */
    public static void setInstance(DeviceEntityV4 entityV4) {
        AddressNameUtil.entityV4 = entityV4;
    }

    public static void setInstance(ThemeEntity themeEntity) {
        AddressNameUtil.themeEntity = themeEntity;
    }

    public static void setInstance(TimeSetEntity modelEntity) {
        AddressNameUtil.modelEntity = modelEntity;
    }
    public static void setInstance(AllDeviceEntity allDeviceEntity) {
        AddressNameUtil.allDeviceEntity = allDeviceEntity;
    }

    /**
     * Finds the id of the model whose name equals modelName exactly (case-sensitive). Returns an
     * empty string when the model entity is unset or no name matches.
     */
    public static String getModelId(String modelName) {
        String modelId = "";
        if (modelEntity != null) {
            // The loop does not stop at the first hit. If two models share a name, the id of the
            // last one in the list is returned.
            for (int i = 0; i < modelEntity.getObj().size(); i++) {
                if (modelEntity.getObj().get(i).getModelName().equals(modelName)) {
                    modelId = modelEntity.getObj().get(i).getModelId();
                }
            }
        }
        return modelId;
    }

    /**
     * Looks up the icon for a numeric theme code in the cached icon catalogue. themeId must parse
     * as an int: null or non-numeric text throws NumberFormatException before the null check on
     * themeEntity is reached.
     */
    public static String getThemeIcon(String themeId) {
        // Every code above 200 is folded into the single code "254". For example, "230" and "254"
        // both look up "254", while "200" is looked up as "200".
        if (Integer.parseInt(themeId) > 200) {
            themeId = "254";
        }
        String icon = "";
        if (themeEntity != null) {
            for (int i = 0; i < themeEntity.getData().getIcons().size(); i++) {
                // Codes are compared as strings after that folding. A padded value such as "07"
                // therefore does not match a catalogue code "7", even though it parses to the same
                // int.
                if (themeEntity.getData().getIcons().get(i).getCode().equals(themeId)) {
                    icon = themeEntity.getData().getIcons().get(i).getIcon();
                }
            }
            // When no code matches, the last icon in the catalogue is used instead, so a known
            // catalogue always yields some icon. If the icon list is empty, the index is size()-1
            // = -1, and get throws IndexOutOfBoundsException.
            if (icon.isEmpty()) {
                icon = themeEntity.getData().getIcons().get(themeEntity.getData().getIcons().size()-1).getIcon();
            }
        }
        return icon;
    }

    /**
     * Collects every model name in catalogue order, duplicates included. Each call returns a new
     * list, empty when the model entity is unset.
     */
    public static ArrayList<String> getModelList() {
        ArrayList<String> regionList = new ArrayList<>();
        if (modelEntity != null) {
            for (int i = 0; i < modelEntity.getObj().size(); i++) {
                regionList.add(modelEntity.getObj().get(i).getModelName());
            }
        }
        return regionList;
    }

    /**
     * Maps a room code to its Chinese label using the fixed table below. Codes with no fixed case
     * are looked up in the cached address types. Despite the parameter name, the input is the code
     * and the output is the label. A null argument throws NullPointerException from the string
     * switch.
     */
    public static String getAddressName(String addressName) {
        String addressId = "";
        switch (addressName) {
            case "0":
                addressId = "其他";
                break;
            case "1":
                addressId = "客厅";
                break;
            case "2":
                addressId = "主卧";
                break;
            case "3":
                addressId = "次卧";
                break;
            case "4":
                addressId = "儿童房";
                break;
            case "5":
                addressId = "书房";
                break;
            case "6":
                addressId = "厨房";
                break;
            case "7":
                addressId = "餐厅";
                break;
            case "8":
                addressId = "阳台";
                break;
            // Both "9" and "61" give the same label. The reverse lookup getAddressId turns that
            // label back into "9", so code "61" does not survive a label round trip.
            case "9":
            case "61":
                addressId = "门口";
                break;
            case "10":
                addressId = "卫生间";
                break;
            case "11":
                addressId = "洗手间";
                break;
            case "12":
                addressId = "公司";
                break;
            case "13":
                addressId = "车库";
                break;
            case "50":
                addressId = "客房";
                break;
            case "51":
                addressId = "老人房";
                break;
            case "52":
                addressId = "娱乐室";
                break;
            case "53":
                addressId = "影音室";
                break;
            case "54":
                addressId = "休息室";
                break;
            case "55":
                addressId = "工作室";
                break;
            case "56":
                addressId = "游戏室";
                break;
            case "57":
                addressId = "浴室";
                break;
            case "58":
                addressId = "地下室";
                break;
            case "59":
                addressId = "楼梯间";
                break;
            case "60":
                addressId = "杂物间";
                break;
            case "62":
                addressId = "走廊";
                break;
            case "63":
                addressId = "前院";
                break;
            case "64":
                addressId = "后院";
                break;
            case "65":
                addressId = "花园";
                break;
            // Custom room codes start from the generic label also used for "0". That label is
            // replaced only when some cached address type carries the same code. With
            // allDeviceEntity unset, every unknown code yields that generic label.
            default:
                addressId = "其他";
                if (allDeviceEntity != null) {
                    // Scans every group without stopping, so if two groups carry the same code,
                    // the name from the later group wins. Each group's getAddressType() is used
                    // directly, and the code does not check it for null.
                    for(int i=0;i<allDeviceEntity.getData().size();i++){
                        if (allDeviceEntity.getData().get(i).getAddressType().getCode().equals(addressName)) {
                            addressId = allDeviceEntity.getData().get(i).getAddressType().getName();
                        }
                    }
                }
                break;
        }
        return addressId;
    }

    /**
     * Sets the room icon for addressName in addressIcon. AppIdUtil.isStandard() picks between two
     * drawable tables that differ for some codes. In both tables, unknown codes fall through to a
     * remote icon from the cached address types. A null addressName throws NullPointerException
     * from the switch.
     */
    public static void setAddressIcon(Context context, ImageView addressIcon, String addressName) {
        // The standard table uses the icon_position_* drawables for the common rooms. The other
        // table uses plainer drawables such as icon_saloon and icon_kitchen for the same codes.
        if(AppIdUtil.isStandard()) {
            switch (addressName) {
                case "0":
                    addressIcon.setImageResource(R.drawable.icon_not_set);
                    break;
                case "1":
                    addressIcon.setImageResource(R.drawable.icon_position_parlour);
                    break;
                case "2":
                    addressIcon.setImageResource(R.drawable.icon_position_bedroom);
                    break;
                case "3":
                    addressIcon.setImageResource(R.drawable.icon_position_second_lie);
                    break;
                case "4":
                    addressIcon.setImageResource(R.drawable.icon_position_children);
                    break;
                case "5":
                    addressIcon.setImageResource(R.drawable.icon_position_study);
                    break;
                case "6":
                    addressIcon.setImageResource(R.drawable.icon_position_kitchen);
                    break;
                case "7":
                    addressIcon.setImageResource(R.drawable.icon_position_restaurant);
                    break;
                case "8":
                    addressIcon.setImageResource(R.drawable.icon_position_balcony);
                    break;
                case "9":
                    addressIcon.setImageResource(R.drawable.icon_doorway);
                    break;
                case "10":
                    addressIcon.setImageResource(R.drawable.icon_position_toilet);
                    break;
                case "11":
                    addressIcon.setImageResource(R.drawable.icon_position_restroom);
                    break;
                case "12":
                    // Codes "12" and "13" share one drawable here, although getAddressName gives
                    // them different labels.
                    addressIcon.setImageResource(R.drawable.icon_lavatory);
                    break;
                case "13":
                    addressIcon.setImageResource(R.drawable.icon_lavatory);
                    break;
                case "50":
                    addressIcon.setImageResource(R.drawable.icon_guest_room);
                    break;
                case "51":
                    addressIcon.setImageResource(R.drawable.icon_elderly_house);
                    break;
                case "52":
                    addressIcon.setImageResource(R.drawable.icon_dayroom);
                    break;
                case "53":
                    addressIcon.setImageResource(R.drawable.icon_video_studio);
                    break;
                case "54":
                    addressIcon.setImageResource(R.drawable.icon_lounge);
                    break;
                case "55":
                    addressIcon.setImageResource(R.drawable.icon_studio);
                    break;
                case "56":
                    addressIcon.setImageResource(R.drawable.icon_playroom);
                    break;
                case "57":
                    addressIcon.setImageResource(R.drawable.icon_bathroom);
                    break;
                case "58":
                    addressIcon.setImageResource(R.drawable.icon_cellar);
                    break;
                case "59":
                    addressIcon.setImageResource(R.drawable.icon_staircase);
                    break;
                // Codes "60" and "61" share icon_varia in both tables. This differs from
                // getAddressName, which groups "61" with "9" instead.
                case "60":
                    addressIcon.setImageResource(R.drawable.icon_varia);
                    break;
                case "61":
                    addressIcon.setImageResource(R.drawable.icon_varia);
                    break;
                case "62":
                    addressIcon.setImageResource(R.drawable.icon_corridor);
                    break;
                case "63":
                    addressIcon.setImageResource(R.drawable.icon_foreyard);
                    break;
                case "64":
                    addressIcon.setImageResource(R.drawable.icon_backyard);
                    break;
                case "65":
                    addressIcon.setImageResource(R.drawable.icon_garden);
                    break;
                // For custom codes, the icon URL of each address type with a matching code is
                // passed to ImageLoader, which loads it into the view. If several groups match,
                // several loads are started for the same view. If none match, or allDeviceEntity
                // is unset, the view keeps whatever image it already showed.
                default:
                    if (allDeviceEntity != null) {
                        for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                            AllDeviceEntity.DataBean.AddressTypeBean addressTypeBean = allDeviceEntity.getData().get(i).getAddressType();
                            if (addressTypeBean.getCode().equals(addressName)) {
                                ImageLoader.getInstance().displayImage(addressTypeBean.getIcon(), addressIcon, UniKongApp.getHiApp().getImageLoaderOption());
                            }
                        }
                    }
                    break;
            }
        }else {
            // Non-standard app table. It matches the standard one for codes 50 to 65 and differs
            // in the drawables for the core rooms and for codes 11 to 13.
            switch (addressName) {
                // Code "0" sets nothing in this table, so the view keeps its previous image. In
                // the standard table, the same code shows icon_not_set.
                case "0":
                    break;
                case "1":
                    addressIcon.setImageResource(R.drawable.icon_saloon);
                    break;
                case "2":
                    addressIcon.setImageResource(R.drawable.icon_master_bedroom);
                    break;
                case "3":
                    addressIcon.setImageResource(R.drawable.icon_bedroom);
                    break;
                case "4":
                    addressIcon.setImageResource(R.drawable.icon_children);
                    break;
                case "5":
                    addressIcon.setImageResource(R.drawable.icon_study);
                    break;
                case "6":
                    addressIcon.setImageResource(R.drawable.icon_kitchen);
                    break;
                case "7":
                    addressIcon.setImageResource(R.drawable.icon_restaurant);
                    break;
                case "8":
                    addressIcon.setImageResource(R.drawable.icon_balcony);
                    break;
                case "9":
                    addressIcon.setImageResource(R.drawable.icon_doorway);
                    break;
                case "10":
                    addressIcon.setImageResource(R.drawable.icon_toilet);
                    break;
                case "11":
                    addressIcon.setImageResource(R.drawable.icon_lavatory);
                    break;
                case "12":
                    addressIcon.setImageResource(R.drawable.icon_lavatory);
                    break;
                case "13":
                    addressIcon.setImageResource(R.drawable.icon_lavatory);
                    break;
                case "50":
                    addressIcon.setImageResource(R.drawable.icon_guest_room);
                    break;
                case "51":
                    addressIcon.setImageResource(R.drawable.icon_elderly_house);
                    break;
                case "52":
                    addressIcon.setImageResource(R.drawable.icon_dayroom);
                    break;
                case "53":
                    addressIcon.setImageResource(R.drawable.icon_video_studio);
                    break;
                case "54":
                    addressIcon.setImageResource(R.drawable.icon_lounge);
                    break;
                case "55":
                    addressIcon.setImageResource(R.drawable.icon_studio);
                    break;
                case "56":
                    addressIcon.setImageResource(R.drawable.icon_playroom);
                    break;
                case "57":
                    addressIcon.setImageResource(R.drawable.icon_bathroom);
                    break;
                case "58":
                    addressIcon.setImageResource(R.drawable.icon_cellar);
                    break;
                case "59":
                    addressIcon.setImageResource(R.drawable.icon_staircase);
                    break;
                case "60":
                    addressIcon.setImageResource(R.drawable.icon_varia);
                    break;
                case "61":
                    addressIcon.setImageResource(R.drawable.icon_varia);
                    break;
                case "62":
                    addressIcon.setImageResource(R.drawable.icon_corridor);
                    break;
                case "63":
                    addressIcon.setImageResource(R.drawable.icon_foreyard);
                    break;
                case "64":
                    addressIcon.setImageResource(R.drawable.icon_backyard);
                    break;
                case "65":
                    addressIcon.setImageResource(R.drawable.icon_garden);
                    break;
                default:
                    if(allDeviceEntity!=null) {
                        for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                            AllDeviceEntity.DataBean.AddressTypeBean addressTypeBean = allDeviceEntity.getData().get(i).getAddressType();
                            if (addressTypeBean.getCode().equals(addressName)) {
                                ImageLoader.getInstance().displayImage(addressTypeBean.getIcon(), addressIcon, UniKongApp.getHiApp().getImageLoaderOption());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds a "name(在线)" or "name(离线)" label for the device whose ZiId equals deviceId. Only
     * devices of type "000" are considered. Returns an empty string when allDeviceEntity is unset
     * or nothing matches.
     */
    public static String getAiNameAndState(String deviceId) {
        String Name = "";
        if (allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> deviceBeans = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < deviceBeans.size(); j++) {
                    // The type check comes before the id check, so a device of another type with
                    // the same ZiId is skipped. getDeviceType, getZiId and getOnline are called on
                    // each entry without null checks.
                    if (deviceBeans.get(j).getDeviceType().equals("000")) {
                        if (deviceBeans.get(j).getZiId().equals(deviceId)) {
                            // Only the exact string "1" counts as online. Any other value,
                            // including "0" or an empty string, gives the offline suffix. For
                            // example, a device named "Hub" with online "1" becomes "Hub(在线)".
                            if (deviceBeans.get(j).getOnline().equals("1")) {
                                Name = deviceBeans.get(j).getName()+"(在线)";
                            } else {
                                Name = deviceBeans.get(j).getName()+"(离线)";
                            }
                        }
                    }
                }
            }
        }
        return Name;
    }

    /**
     * Returns the raw online flag of the type-"000" device whose ZiId equals deviceId. It uses the
     * same match rules as getAiNameAndState but does not convert the value. An empty string means
     * no match or no cached data, which the caller cannot tell apart from a device whose flag is
     * itself empty.
     */
    public static String getAiOnlineState(String deviceId) {
        String onLine = "";
        if (allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> deviceBeans = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < deviceBeans.size(); j++) {
                    if (deviceBeans.get(j).getDeviceType().equals("000")) {
                        if (deviceBeans.get(j).getZiId().equals(deviceId)) {
                            onLine = deviceBeans.get(j).getOnline();
                        }
                    }
                }
            }
        }
        return onLine;
    }

    /**
     * Reverse of getAddressName: turns a Chinese room label into its code. The result starts as
     * "0", so an unknown label with no cached match returns "0", not an empty string. A null label
     * throws NullPointerException from the switch.
     */
    public static String getAddressId(String addressName) {
        String addressId = "0";
        switch (addressName) {
            case "其他":
                addressId = "0";
                break;
            case "客厅":
                addressId = "1";
                break;
            case "主卧":
                addressId = "2";
                break;
            case "次卧":
                addressId = "3";
                break;
            case "儿童房":
                addressId = "4";
                break;
            case "书房":
                addressId = "5";
                break;
            case "厨房":
                addressId = "6";
                break;
            case "餐厅":
                addressId = "7";
                break;
            case "阳台":
                addressId = "8";
                break;
            // The label shared by codes "9" and "61" always maps back to "9", because this switch
            // has a single case for it.
            case "门口":
                addressId = "9";
                break;
            case "卫生间":
                addressId = "10";
                break;
            case "洗手间":
                addressId = "11";
                break;
            case "公司":
                addressId = "12";
                break;
            case "车库":
                addressId = "13";
                break;
            case "客房":
                addressId = "50";
                break;
            case "老人房":
                addressId = "51";
                break;
            case "娱乐室":
                addressId = "52";
                break;
            case "影音室":
                addressId = "53";
                break;
            case "休息室":
                addressId = "54";
                break;
            case "工作室":
                addressId = "55";
                break;
            case "游戏室":
                addressId = "56";
                break;
            case "浴室":
                addressId = "57";
                break;
            case "地下室":
                addressId = "58";
                break;
            case "楼梯间":
                addressId = "59";
                break;
            case "杂物间":
                addressId = "60";
                break;
            case "走廊":
                addressId = "62";
                break;
            case "前院":
                addressId = "63";
                break;
            case "后院":
                addressId = "64";
                break;
            case "花园":
                addressId = "65";
                break;
            // Custom labels are matched by exact name against the cached address types, and the
            // code of the last match wins. For example, if a group named "Loft" has code "70",
            // then "Loft" returns "70". Without a match, the starting "0" stays.
            default:
                if(allDeviceEntity!=null) {
                    for(int i=0;i<allDeviceEntity.getData().size();i++){
                        if (allDeviceEntity.getData().get(i).getAddressType().getName().equals(addressName)) {
                            addressId = allDeviceEntity.getData().get(i).getAddressType().getCode();
                        }
                    }
                }
                break;
        }
        return addressId;
    }

    /**
     * Returns the model string of the type-"000" device whose ZiId equals deviceId. It uses the
     * same nested scan as the other getAi* methods, and the last match wins. Returns an empty
     * string when nothing matches or allDeviceEntity is unset.
     */
    public static String getAiModel(String deviceId) {
        String Model = "";
        if (allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> deviceBeans = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < deviceBeans.size(); j++) {
                    if (deviceBeans.get(j).getDeviceType().equals("000")) {
                        if (deviceBeans.get(j).getZiId().equals(deviceId)) {
                            Model = deviceBeans.get(j).getDeviceModel();
                        }
                    }
                }
            }
        }
        return Model;
    }

    /**
     * Returns the icon value stored on the matching type-"000" device. This method only reads the
     * value; unlike setAddressIcon, it loads nothing into a view. The result is empty when no
     * device matches.
     */
    public static String getAiIcon(String deviceId) {
        String Icon = "";
        if (allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> deviceBeans = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < deviceBeans.size(); j++) {
                    if (deviceBeans.get(j).getDeviceType().equals("000")) {
                        if (deviceBeans.get(j).getZiId().equals(deviceId)) {
                            Icon = deviceBeans.get(j).getIcon();
                        }
                    }
                }
            }
        }
        return Icon;
    }

    /**
     * Reads getDeviceModel() from the matching device, so for any deviceId it returns the same
     * string as getAiModel.
     */
    public static String getAiStandardCode(String deviceId) {
        String standardCode = "";
        if (allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> deviceBeans = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < deviceBeans.size(); j++) {
                    if (deviceBeans.get(j).getDeviceType().equals("000")) {
                        if (deviceBeans.get(j).getZiId().equals(deviceId)) {
                            standardCode = deviceBeans.get(j).getDeviceModel();
                        }
                    }
                }
            }
        }
        return standardCode;
    }


    /**
     * Returns true only when allDeviceEntity's counterpart, the DeviceEntityV4 list, holds an
     * entry whose wifi name is exactly "wifi_virtual" and whose ZiId equals deviceId. With
     * entityV4 unset, every device is reported as not virtual.
     */
    public static boolean isVirtual(String deviceId) {
        boolean isVirtual = false;
        if (entityV4 != null) {
            for (int i = 0; i < entityV4.getData().size(); i++) {
                if (entityV4.getData().get(i).getWifiName().equals("wifi_virtual")) {
                    if (entityV4.getData().get(i).getZiId().equals(deviceId)) {
                        isVirtual = true;
                    }
                }
            }
        }
        return isVirtual;
    }
    /**
     * Maps a three-digit device type code to its Chinese category name. The codes are zero-padded
     * strings, so "1" does not match "001". Types with no case, such as "000" or "013"'s
     * neighbours that are absent here, return an empty string, and a null argument throws
     * NullPointerException from the switch.
     */
    public static String getDeviceTypeName(String deviceType) {
        String name = "";
        switch (deviceType) {
            case "001":
                name = "空调";
                break;
            case "003":
                name = "风扇";
                break;
            case "004":
                name = "电视";
                break;
            case "005":
                name = "扫地机";
                break;
            case "006":
                name = "机顶盒";
                break;
            case "008":
                name = "灯光";
                break;
            case "009":
                name = "窗帘";
                break;
            case "010":
                name = "插座";
                break;
            case "011":
                name = "安防设备";
                break;
            case "012":
                name = "门磁";
                break;
            case "013":
                name = "红外";
                break;
            case "014":
                name = "烟雾";
                break;
            case "015":
                name = "燃气";
                break;
            case "016":
                name = "水浸";
                break;
            case "017":
                name = "背景音乐";
                break;
            case "018":
                name = "情景面板";
                break;
            case "019":
                name = "晾衣架";
                break;
            case "020":
                name = "摄像头";
                break;
            case "021":
                name = "开窗器";
                break;
            case "022":
                name = "网关";
                break;
            case "023":
                name = "智能门锁";
                break;
            case "024":
                name = "无线紧急按钮";
                break;
            case "025":
                name = "红外帘幕探测器";
                break;
            case "026":
                name = "多功能控制器";
                break;
            case "030":
                name = "插卡取电";
                break;
            case "028":
                name = "投影仪";
                break;
            case "040":
                name = "空调控制器";
                break;
            case "041":
                name = "情景触发器";
                break;
            case "042":
                name = "485";
                break;
            case "047":
                name = "RGB灯带";
                break;
            case "048":
                name = "安防触发器";
                break;
            case "049":
                name = "新风控制器";
                break;
            case "050":
                name = "地暖控制器";
                break;
            case "051":
                name = "猫眼门铃";
                break;
            case "052":
                name = "阀门控制器";
                break;
            case "053":
                name = "安防机械手";
                break;
            case "054":
                name = "酷奇面板";
                break;
            case "056":
                name = "创维大屏";
                break;
            case "057":
                name = "独立空调";
                break;
            case "029":
                name = "净化器";
                break;
        }
        return name;
    }

    //通过deviceId获取所在位置
    public static String getDevicePosition(String deviceId) {
        // Returns the room label of the device whose getId() equals deviceId. The room code is
        // passed through getAddressName, so custom rooms resolve through the cached address types
        // and unknown codes give that method's generic label.
        String addressId = "";
        if (allDeviceEntity != null) {
            for (int i = 0; i < allDeviceEntity.getData().size(); i++) {
                List<AllDeviceEntity.DataBean.DeviceBean> deviceBeans = allDeviceEntity.getData().get(i).getDevices();
                for (int j = 0; j < deviceBeans.size(); j++) {
                    // Unlike the getAi* lookups, this matches on getId rather than getZiId and
                    // checks no device type, so devices of every type are searched. An empty
                    // result means no device matched; a device found in an unknown room gives the
                    // generic label instead.
                    if (deviceBeans.get(j).getId().equals(deviceId)) {
                        addressId = getAddressName(deviceBeans.get(j).getAddressId());
                    }
                }
            }
        }
        return addressId;
    }


    /**
     * Maps a light or colour mode key to its Chinese button label. Matching is exact and
     * case-sensitive.
     */
    public static String getModelColorName(String mode) {
        // The default is the same label as "red", so an unknown key such as "Red" or "teal" cannot
        // be told apart from a real "red" mode by the result alone.
        String name = "红";
        switch (mode) {
            case "redPurple":
                name = "红紫";
                break;
            case "blueLess":
                name = "蓝色-";
                break;
            case "vividBlue":
                name = "碧蓝";
                break;
            case "greenPlus":
                name = "绿色+";
                break;
            case "greenLess":
                name = "绿色-";
                break;
            case "redPlus":
                name = "红色+";
                break;
            case "redLess":
                name = "红色-";
                break;
            case "bluePlus":
                name = "蓝色+";
                break;
            case "brightnessPlus":
                name = "亮度+";
                break;
            case "brightnessLess":
                name = "亮度-";
                break;
            case "brightnessSpeedPlus":
                name = "亮/速度+";
                break;
            case "brightnessSpeedLess":
                name = "亮/速度-";
                break;
            case "orangeYellow":
                name = "橙黄";
                break;
            case "blue":
                name = "蓝";
                break;
            case "strobe":
                name = "频闪";
                break;
            case "red":
                name = "红";
                break;
            case "pink":
                name = "粉色";
                break;
            case "green":
                name = "绿";
                break;
            case "white":
                name = "白";
                break;
            case "amber":
                name = "琥珀";
                break;
            case "vermilion":
                name = "朱砂红";
                break;
            case "azure":
                name = "蔚蓝";
                break;
            case "orange":
                name = "橙";
                break;
            case "purple":
                name = "紫";
                break;
            case "lemonYellow":
                name = "柠檬黄";
                break;
            case "flash":
                name = "白光屏闪";
                break;
            case "gradient":
                name = "渐变";
                break;
            case "stop":
                name = "暂停";
                break;
            case "jump":
                name = "跳变";
                break;
            case "gradient3":
                name = "渐变3";
                break;
            case "jump3":
                name = "跳变3";
                break;
            case "gradient7":
                name = "渐变7";
                break;
            case "jump7":
                name = "跳变7";
                break;
            // "power" and "poweroff" give the same labels that getOperName gives for "open" and
            // "close".
            case "power":
                name = "开";
                break;
            case "poweroff":
                name = "关";
                break;
            case "modelCycle":
                name = "模式循环";
                break;
            case "skyBlue":
                name = "天蓝";
                break;
            case "acidBlue":
                name = "湖蓝";
                break;
            case "speedPlus":
                name = "速度+";
                break;
            case "speedLess":
                name = "速度-";
                break;
            case "diy1":
                name = "DIY1";
                break;
            case "diy2":
                name = "DIY2";
                break;
            case "diy3":
                name = "DIY3";
                break;
            case "diy4":
                name = "DIY4";
                break;
            case "diy5":
                name = "DIY5";
                break;
            case "diy6":
                name = "DIY6";
                break;
            case "grassGreen":
                name = "草绿";
                break;
            case "bluishViolet":
                name = "蓝紫";
                break;
            case "smoothGradient":
                name = "平滑渐变";
                break;
            case "blackishgreen":
                name = "墨绿";
                break;
            case "darkBlue":
                name = "深蓝";
                break;
        }
        return name;
    }

    /**
     * Maps the three movement commands "open", "stop" and "close" to one-character labels. Any
     * other command returns an empty string, and null throws NullPointerException.
     */
    public static String getOperName(String oper) {
        String operName = "";
        switch (oper) {
            case "open":
                operName = "开";
                break;
            case "stop":
                operName = "停";
                break;
            case "close":
                operName = "关";
                break;
        }
        return operName;
    }

    /**
     * Turns one automation condition into a short label ending in "、", so that callers can join
     * several conditions into one line. The condition name picks a prefix, and the value then
     * picks a suffix. A null name or value throws NullPointerException from the matching switch.
     */
    public static String getStateString(AutomationEntity.DataBean.ExecConditionsBean execCondition) {
        String name = "";
        String operName = "";
        // "switch", "key" and "safetySwitch" share the same prefix, so their conditions differ
        // only in the suffix the value switch adds.
        switch (execCondition.getName()) {
            case "switch":
                operName = "开关:";
                break;
            // Brightness copies the symbol as given, so symbol ">" and value "50" give "亮度:>50、".
            // Unlike tempSet, a comparison symbol here is not turned into words.
            case "brightness":
                operName = "亮度:" + execCondition.getSymbol() + execCondition.getValue() + "、";
                return operName;
            case "tempSet":
                String symbolText2;
                // Only ">" and "<" are turned into words. Any other symbol, such as "=", is
                // dropped, so "=" with value "26" gives "温度:26、".
                if (execCondition.getSymbol().equals(">")) {
                    symbolText2 = "大于";
                } else if (execCondition.getSymbol().equals("<")) {
                    symbolText2 = "小于";
                } else {
                    symbolText2 = "";
                }
                operName = "温度:" + symbolText2 + execCondition.getValue() + "、";
                return operName;
            case "windSpeed":
                operName = "风速:";
                break;
            case "mode":
                operName = "模式:";
                break;
            // Uses the same symbol rules as tempSet, so "<" with "30" gives "行程:小于30、".
            case "travelControl":
                String symbolText3;
                if (execCondition.getSymbol().equals(">")) {
                    symbolText3 = "大于";
                } else if (execCondition.getSymbol().equals("<")) {
                    symbolText3 = "小于";
                } else {
                    symbolText3 = "";
                }
                operName = "行程:" + symbolText3 + execCondition.getValue() + "、";
                return operName;
            // Key conditions usually carry a button number as the value. The value switch then
            // adds the button word plus that number, for example name "key" with value "3" gives
            // "开关:按键3、".
            case "key":
                operName = "开关:";
                break;
            case "safetyAlarm":
                operName = "安防报警:";
                break;
            case "safetySwitch":
                operName = "开关:";
                break;
        }

        // The label is built from two parts: a prefix chosen by the condition name, then a text
        // chosen by the value. For brightness, tempSet and travelControl, the prefix already holds
        // the value and is returned as it is. For example, tempSet with ">" and "26" gives
        // "温度:大于26、". For other names the value switch adds more only if the value matches one of
        // its cases.
        name = name + operName;
        // Names with no prefix case still reach this switch with an empty prefix, so an unknown
        // name with value "up" gives just "上升、". A value with no case here leaves only the prefix,
        // for example "mode" with value "auto" gives "模式:".
        switch (execCondition.getValue()) {
            case "remove":
                name = name + "解除、";
                break;
            case "heat":
                name = name + "制热、";
                break;
            case "cold":
                name = name + "制冷、";
                break;
            case "stoving":
                name = name + "烘干开、";
                break;
            case "stovingoff":
                name = name + "烘干关、";
                break;
            case "dehumidification":
                name = name + "除湿、";
                break;
            case "disinfect":
                name = name + "消毒开、";
                break;
            case "disinfectoff":
                name = name + "消毒关、";
                break;
            case "windSpeedAuto":
                name = name + "自动风、";
                break;
            case "windSpeedHigh":
                name = name + "高速风、";
                break;
            case "windSpeedMedium":
                name = name + "中速风、";
                break;
            case "windSpeedLow":
                name = name + "低速风、";
                break;
            // "alarmTrigger" and "trigger" produce the same suffix.
            case "alarmTrigger":
                name = name + "触发、";
                break;
            case "airdrying":
                name = name + "风干开、";
                break;
            case "airdryingoff":
                name = name + "风干关、";
                break;
            case "trigger":
                name = name + "触发、";
                break;
            case "anion":
                name = name + "负离子开、";
                break;
            case "anionoff":
                name = name + "负离子关、";
                break;
            case "power":
                name = name + "开启、";
                break;
            case "poweroff":
                name = name + "关闭、";
                break;
            case "up":
                name = name + "上升、";
                break;
            case "down":
                name = name + "下降、";
                break;
            // Cases "1" to "6" all append the button word followed by the value itself. A value
            // "7" has no case and adds nothing.
            case "1":
                name = name + "按键" + execCondition.getValue() + "、";
                break;
            case "2":
                name = name + "按键" + execCondition.getValue() + "、";
                break;
            case "3":
                name = name + "按键" + execCondition.getValue() + "、";
                break;
            case "4":
                name = name + "按键" + execCondition.getValue() + "、";
                break;
            case "5":
                name = name + "按键" + execCondition.getValue() + "、";
                break;
            case "6":
                name = name + "按键" + execCondition.getValue() + "、";
                break;
        }
        return name;
    }


    /**
     * Picks a drawable for a device from its type code, then from deviceModel and subType for the
     * types that come in several forms. Some branches also check AppIdUtil flags. An unknown type
     * code leaves the view's current image unchanged. Most branches call equals or switch on
     * deviceModel or subType without a null check, so only type "056" accepts a null subType.
     */
    public static void setdeviceIcon(ImageView deviceIcon, String deviceType, String deviceModel, String subType) {
        // The temperature-style controllers "040", "049" and "050" share one icon and ignore the
        // model and subtype.
        switch (deviceType) {
            case "040":
            case "049":
            case "050":
                deviceIcon.setImageResource(R.drawable.icon_device_temperature);
                break;
            // For the sensor types "013", "012", "016", "014" and "015", model "1" and model "2"
            // each select their own picture, and every other model value uses the type's generic
            // icon.
            case "013":
                if (deviceModel.equals("1")) {
                    deviceIcon.setImageResource(R.drawable.pic_infrared_dh);
                } else if (deviceModel.equals("2")) {
                    deviceIcon.setImageResource(R.drawable.icon_infrared_jd);
                } else {
                    deviceIcon.setImageResource(R.drawable.icon_infrared);
                }
                break;
            case "033":
                deviceIcon.setImageResource(R.drawable.icon_infrared);
                break;
            // On work-mode apps, every light gets the plain light icon. Otherwise model "7" is
            // checked first, so it overrides subType. After that, subType picks the lamp style,
            // and unknown subtypes fall back to the plain light icon.
            case "008":
                if (AppIdUtil.isWork()) {
                    deviceIcon.setImageResource(R.drawable.icon_light);
                } else {
                    if(deviceModel.equals("7")){
                        deviceIcon.setImageResource(R.drawable.icon_b4);
                    }else{
                        switch (subType) {
                            case "0":
                                deviceIcon.setImageResource(R.drawable.icon_light);
                                break;
                            case "1":
                                deviceIcon.setImageResource(R.drawable.icon_tubelamp);
                                break;
                            case "2":
                                deviceIcon.setImageResource(R.drawable.icon_lightbelt);
                                break;
                            case "3":
                                deviceIcon.setImageResource(R.drawable.icon_lamp);
                                break;
                            case "4":
                                deviceIcon.setImageResource(R.drawable.icon_walllamp);
                                break;
                            case "5":
                                deviceIcon.setImageResource(R.drawable.icon_chandelier);
                                break;
                            case "6":
                                deviceIcon.setImageResource(R.drawable.icon_porchlamp);
                                break;
                            case "7":
                                deviceIcon.setImageResource(R.drawable.icon_exhaust);
                                break;
                            default:
                                deviceIcon.setImageResource(R.drawable.icon_light);
                                break;
                        }
                    }
                }
                break;
            case "031":
                deviceIcon.setImageResource(R.drawable.icon_light);
                break;
            case "004":
                deviceIcon.setImageResource(R.drawable.icon_tv);
                break;
            case "001":
                deviceIcon.setImageResource(R.drawable.icon_kt);
                break;
            case "057":
                deviceIcon.setImageResource(R.drawable.icon_ac);
                break;
            case "003":
                deviceIcon.setImageResource(R.drawable.icon_fs);
                break;
            // For sockets, subType picks the appliance attached to it. Subtype "0" and any unknown
            // subtype both fall back to a picture of the socket chosen by deviceModel, so these
            // two nested model switches must stay the same.
            case "010":
                if (AppIdUtil.isWork()) {
                    deviceIcon.setImageResource(R.drawable.icon_chazuo);
                } else {
                    switch (subType) {
                        case "0":
                            switch (deviceModel) {
                                // Model "3" has no case in this table, so it falls to the generic
                                // icon_chazuo along with every other unknown model.
                                case "0":
                                    deviceIcon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    deviceIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    deviceIcon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    deviceIcon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    deviceIcon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                        case "1":
                            deviceIcon.setImageResource(R.drawable.icon_desklamp);
                            break;
                        case "2":
                            deviceIcon.setImageResource(R.drawable.icon_kitchenpower);
                            break;
                        // Subtype "3" shows the wall-socket picture used by model "1" when
                        // AppIdUtil.isZhiKong() is true, and a separate wall-socket icon
                        // otherwise.
                        case "3":
                            if (AppIdUtil.isZhiKong()) {
                                deviceIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                            } else {
                                deviceIcon.setImageResource(R.drawable.icon_wallsocket);
                            }
                            break;
                        case "4":
                            deviceIcon.setImageResource(R.drawable.icon_kettle);
                            break;
                        case "5":
                            deviceIcon.setImageResource(R.drawable.icon_heater);
                            break;
                        case "6":
                            deviceIcon.setImageResource(R.drawable.icon_dwx);
                            break;
                        case "7":
                            deviceIcon.setImageResource(R.drawable.icon_sterilizing_lamp);
                            break;
                        default:
                            switch (deviceModel) {
                                case "0":
                                    deviceIcon.setImageResource(R.drawable.icon_device_plug_t1);
                                    break;
                                case "1":
                                    deviceIcon.setImageResource(R.drawable.icon_device_wallsocket_t2);
                                    break;
                                case "2":
                                    deviceIcon.setImageResource(R.drawable.icon_device_plug_t4);
                                    break;
                                case "4":
                                    deviceIcon.setImageResource(R.drawable.icon_device_wifi_socket);
                                    break;
                                default:
                                    deviceIcon.setImageResource(R.drawable.icon_chazuo);
                                    break;
                            }
                            break;
                    }
                }
                break;
            case "032":
                deviceIcon.setImageResource(R.drawable.icon_chazuo);
                break;
            // Model "6" is checked before subType, so for that model the subtype is ignored. For
            // other models, subtype "1" chooses the gauze icon and every other value the curtain
            // icon.
            case "009":
                if (deviceModel.equals("6")) {
                    deviceIcon.setImageResource(R.drawable.icon_485_double_track);
                } else {
                    if (subType.equals("1")) {
                        deviceIcon.setImageResource(R.drawable.icon_gauze);
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_curtains);
                    }
                }
                break;
            case "012":
                if (deviceModel.equals("1")) {
                    deviceIcon.setImageResource(R.drawable.pic_magnetism_dh);
                } else if (deviceModel.equals("2")) {
                    deviceIcon.setImageResource(R.drawable.icon_magnetism_jd);
                } else {
                    deviceIcon.setImageResource(R.drawable.icon_gatemagnetic);
                }
                break;
            case "035":
                deviceIcon.setImageResource(R.drawable.icon_gatemagnetic);
                break;
            case "016":
                if (deviceModel.equals("1")) {
                    deviceIcon.setImageResource(R.drawable.pic_water_immersion_dh);
                } else if (deviceModel.equals("2")) {
                    deviceIcon.setImageResource(R.drawable.icon_water_jd);
                } else {
                    deviceIcon.setImageResource(R.drawable.icon_waterimmersion);
                }
                break;
            case "037":
                deviceIcon.setImageResource(R.drawable.icon_waterimmersion);
                break;
            case "014":
                if (deviceModel.equals("1")) {
                    deviceIcon.setImageResource(R.drawable.pic_smoke_dh);
                } else if (deviceModel.equals("2")) {
                    deviceIcon.setImageResource(R.drawable.icon_smoke_jd);
                } else {
                    deviceIcon.setImageResource(R.drawable.icon_smoke);
                }
                break;
            case "038":
                deviceIcon.setImageResource(R.drawable.icon_smoke);
                break;
            case "015":
                if (deviceModel.equals("1")) {
                    deviceIcon.setImageResource(R.drawable.icon_gas_jd);
                } else if (deviceModel.equals("2")) {
                    deviceIcon.setImageResource(R.drawable.icon_wall_hanging_gas_jd);
                } else {
                    deviceIcon.setImageResource(R.drawable.icon_gas);
                }
                break;
            case "036":
                deviceIcon.setImageResource(R.drawable.icon_carbonmonoxide);
                break;
            case "041":
                deviceIcon.setImageResource(R.drawable.icon_multifunctional);
                break;
            case "034":
                deviceIcon.setImageResource(R.drawable.icon_humiture);
                break;
            case "028":
                deviceIcon.setImageResource(R.drawable.icon_device_projector);
                break;
            // A default screen icon is set first, and subtypes "1" and "8" then replace it with
            // the TV or air-conditioner icon. Because of this order, a null, empty or unknown
            // subtype keeps the default instead of leaving the old image.
            case "056":
                deviceIcon.setImageResource(R.drawable.icon_chuangwei_tv);
                if (subType != null && !subType.isEmpty()) {
                    switch (subType) {
                        case "1":
                            deviceIcon.setImageResource(R.drawable.icon_tv);
                            break;
                        case "8":
                            deviceIcon.setImageResource(R.drawable.icon_kt);
                            break;
                    }
                }
                break;
            // Only model "0" gets the icon_gateway_dh picture. Every other gateway model,
            // including an empty string, gets icon_g2.
            case "022":
                if (deviceModel.equals("0")) {
                    deviceIcon.setImageResource(R.drawable.icon_gateway_dh);
                } else {
                    deviceIcon.setImageResource(R.drawable.icon_g2);
                }
                break;
            case "017":
                deviceIcon.setImageResource(R.drawable.icon_music);
                break;
            case "042":
                if (deviceModel.equals("1")) {
                    deviceIcon.setImageResource(R.drawable.icon_485_12v);
                } else {
                    deviceIcon.setImageResource(R.drawable.icon_485);
                }
                break;
            case "021":
                deviceIcon.setImageResource(R.drawable.icon_window_opener);
                break;
            case "024":
                if (deviceModel.equals("1")) {
                    deviceIcon.setImageResource(R.drawable.icon_device_sos);
                } else {
                    deviceIcon.setImageResource(R.drawable.pic_panic_button_dh);
                }
                break;
            // Model "3" always uses the 485 panel icon. For other models,
            // AppIdUtil.isBaseZhiKong() chooses between the two scene-panel icons.
            case "018":
                if (deviceModel.equals("3")) {
                    deviceIcon.setImageResource(R.drawable.icon_485_panel_3);
                } else {
                    if (AppIdUtil.isBaseZhiKong()) {
                        deviceIcon.setImageResource(R.drawable.icon_device_qingjing_t5);
                    } else {
                        deviceIcon.setImageResource(R.drawable.icon_scene_three);

                    }

                }
                break;
            case "019":
                deviceIcon.setImageResource(R.drawable.icon_airer);
                break;
            case "045":
                deviceIcon.setImageResource(R.drawable.icon_device_remote_control_dh);
                break;
            case "043":
                deviceIcon.setImageResource(R.drawable.icon_device_shift_dh);
                break;
            case "044":
                deviceIcon.setImageResource(R.drawable.icon_device_acousto_optic_dh);
                break;
            case "023":
                if (deviceModel.equals("1")) {
                    deviceIcon.setImageResource(R.drawable.icon_device_lock_v6);
                } else if (deviceModel.equals("2")) {
                    deviceIcon.setImageResource(R.drawable.icon_lock_k2m);
                } else {
                    deviceIcon.setImageResource(R.drawable.pic_lock_dh);
                }
                break;
            case "025":
                deviceIcon.setImageResource(R.drawable.pic_curtain_dh);
                break;
            case "100":
                //烟感
                deviceIcon.setImageResource(R.drawable.icon_smoke);
                break;
            case "006":
                deviceIcon.setImageResource(R.drawable.icon_set_top_box);
                break;
            case "005":
                deviceIcon.setImageResource(R.drawable.icon_clean);
                break;
            // For the multi-function controller, subType picks what it drives. Subtypes "2" and
            // "9" share the window-opener icon, and any unknown subtype falls back to the generic
            // multifunctional icon.
            case "026":
                switch (subType) {
                    case "0":
                        deviceIcon.setImageResource(R.drawable.icon_curtains);
                        break;
                    case "1":
                        deviceIcon.setImageResource(R.drawable.icon_gauze);
                        break;
                    case "2":
                        deviceIcon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    case "3":
                        deviceIcon.setImageResource(R.drawable.icon_garage);
                        break;
                    case "4":
                        deviceIcon.setImageResource(R.drawable.icon_sunshade);
                        break;
                    case "5":
                        deviceIcon.setImageResource(R.drawable.icon_autogate);
                        break;
                    case "6":
                        deviceIcon.setImageResource(R.drawable.icon_elevator);
                        break;
                    case "7":
                        deviceIcon.setImageResource(R.drawable.icon_curtain_elevator);
                        break;
                    case "8":
                        deviceIcon.setImageResource(R.drawable.icon_spray);
                        break;
                    case "9":
                        deviceIcon.setImageResource(R.drawable.icon_window_opener);
                        break;
                    default:
                        deviceIcon.setImageResource(R.drawable.icon_multifunctional);
                        break;
                }
                break;
            // The security trigger's subType picks which sensor it stands for. This switch has no
            // default, so a subtype outside "0" to "4" leaves the view's previous image in place.
            case "048":
                switch (subType) {
                    case "3":
                        deviceIcon.setImageResource(R.drawable.icon_trigger_magnetism);
                        break;
                    case "2":
                        deviceIcon.setImageResource(R.drawable.icon_trigger_infrared);
                        break;
                    case "1":
                        deviceIcon.setImageResource(R.drawable.icon_trigger_smoke);
                        break;
                    case "0":
                        deviceIcon.setImageResource(R.drawable.icon_trigger_gas);
                        break;
                    case "4":
                        deviceIcon.setImageResource(R.drawable.icon_trigger_sos);
                        break;
                }
                break;
            case "053":
                deviceIcon.setImageResource(R.drawable.icon_security_manipulator);
                break;
            case "047":
                //RGB灯带
                deviceIcon.setImageResource(R.drawable.icon_rgb_lightbelt);
                break;
            // These last cases each map one type code to a single drawable and ignore deviceModel
            // and subType.
            case "054":
                deviceIcon.setImageResource(R.drawable.icon_touch_panel);
                break;
            case "029":
                //净化器
                deviceIcon.setImageResource(R.drawable.icon_purifier);
                break;
            case "052":
                deviceIcon.setImageResource(R.drawable.icon_valve_controller);
                break;
            case "051":
                deviceIcon.setImageResource(R.drawable.icon_cat_eye);
                break;
        }
    }
}
