/*
 * Holds the remote's shared selection state and the constants of its infrared protocol, and wraps
 * the native HB* calls. Screens read and write the static fields (current device, group, key,
 * air-conditioner groups, favorite id) directly, so every caller sees one global selection.
 * set_default_device resets that selection from Public.group_library through
 * get_default_device_type. get_title turns a device type, given as an enum or an ordinal, into
 * display text via Language.get. get_RemoteRxData repacks the native receive status into a
 * tagSerialPortRx object.
 */
package com.ds.remote;

import android.content.Context;
import android.content.res.AssetManager;

public class Device {
    /**
     * 红外红发生接口命令
     */
    public enum OPERATION{
        HB_IOCTL_INIT,                    //初始，上电后由主控发送一次，让下面知道皮肤在什么地方
        HB_IOCTL_TIMER100,	            //100ms 定时器
        HB_IOCTL_TIMER500,	            //500ms 定时器
        HB_IOCTL_CREATE_IRDevice,        //创建DEVICE
        HB_IOCTL_Delete_Device,	        //删除DEVICE
        HB_IOCTL_KeyDn,			        //按键按了下去
        HB_IOCTL_KeyUp,			        //按键松开了
        HB_IOCTL_Change_Device,          //改变机种，有时候主控会主动要求发这种包
        HB_IOCTL_IRRX_BEGIN,
        HB_IOCTL_ARC_IRRX,
        HB_IOCTL_IRRX_END,
        HB_IOCTL_Send_LenCode,            //发送机种代码
        HB_IOCTL_Send_ArcLenCode,         //送空调机种代码
        HB_IOCTL_RX_ICVER,                //收到IC版本
        HB_IOCTL_RX_PRO,                    //收到语言（11），国家(22)
        HB_IOCTL_SEND_Search
    }
    /**
     * 组库
     */
    public enum DEVICE_TYPE {  //定义设备类型
        /**
         * Ordinals matter here: m_device, the stored SETTING_LAST_DEVICE value and the int
         * get_title overload all use them, so C_AUX_DEVICE is 0, C_ATV_DEVICE is 3 and
         * C_ARC_DEVICE is 6. Reordering these entries changes what saved values mean.
         */
        C_AUX_DEVICE, //辅助音源组
        C_DVB_DEVICE, //机顶盒组
        C_STB_DEVICE, //机顶盒组
        C_ATV_DEVICE, //平板电视组
        C_CTV_DEVICE, //显像管电视组
        C_DVD_DEVICE, //DVD组
        C_ARC_DEVICE //空调组
    }

    /**
     * These are bit positions inside the system-flag byte. Each SYSFLAG_ value below is 1 shifted
     * left by the matching position; for example ADSF_LIGHT 5 gives 1<<5 = 0x20 = SYSFLAG_LIGHT.
     */
    public static int ADSF_POWER = 0;	         //开 1，关0
    public static int ADSF_SLEEP = 1;            //睡眠定时 bit0, 预约清洗 bit1
    public static int ADSF_HEAT = 2;             //电辅热 bit0,清洗  bit1
    public static int ADSF_TIME = 3;          //定时开bit0，定时关bit1，定时运行bit2
    public static int ADSF_STRONG = 4;                //强劲( 快速制冷,快速制热，省电)
    public static int ADSF_LIGHT = 5;              //发光
    public static int ADSF_AIRCLEAR = 6;              //空气清洁
    public static int ADSF_ECONOMIC = 7;               //经济运行


    /**
     * These are masks for the same eight bits, so all eight together fill one byte (0xFF).
     */
    public static int SYSFLAG_POWER =0x01;
    public static int SYSFLAG_SLEEP =0x02;
    public static int SYSFLAG_HEAT = 0x04;
    public static int SYSFLAG_TIME= 0x08;
    public static int SYSFLAG_STRONG =0x10;
    public static int SYSFLAG_LIGHT=0x20;
    public static int SYSFLAG_AIRCLEAR =0x40;
    public static int SYSFLAG_ECONOMIC=0x80;

    /**
     * These are byte offsets within the air-conditioner variable block, each being ADR_MODE plus
     * its slot; ADR_SYSFLAG, for example, is byte 10.
     */
    public static int ADR_MODE = 0;
    public static int ADR_TMP = ADR_MODE+1;
    public static int ADR_FANLEV = ADR_MODE+2;
    public static int ADR_FANDIR = ADR_MODE+3;
    public static int ADR_AFANDIR = ADR_MODE+4;
    public static int ADR_MFANDIR = ADR_MODE+5;
    public static int ADR_CKHOUR = ADR_MODE+6;
    public static int ADR_TIMEON = ADR_MODE+7;
    public static int ADR_TIMEOFF = ADR_MODE+8;
    public static int ADR_KEYVAL = ADR_MODE+9;
    public static int ADR_SYSFLAG = ADR_MODE+10;
    public static int ADR_TMSTATE7 = ADR_MODE+11;
    public static int ADR_TMSTATE3 = ADR_MODE+12;
    public static int ADR_CKMIN = ADR_MODE+13;

    public static int ADR_VAR_START =0; //写的起始地
    /**
     * The length is derived from the last offset: ADR_CKMIN 13 + 1 = 14 bytes. A field added after
     * ADR_CKMIN must also update this so the length covers it.
     */
    public static int ADR_VAR_LEN = ADR_CKMIN+1; //写的长度

    //发送红外命令（CMD）
    public static int CMD_URC_INDEX = 1;
    public static int CMD_URC_FID = 3;
    public static int CMD_ARC_INDEX = 2;
    public static int CMD_ARC_FID = 4;
    public static int CMD_ARC_VAR = 10;
    public static int CMD_IRIC_VER = 8;
    public static int CMD_FILE_DATA = 5;
    public static int CMD_LEN_START = 6;
    public static int CMD_LEN_DATA = 7;
    public static int CMD_ARC_LEN_START = 12;
    public static int CMD_ARC_LEN_DATA = 13;

    //返回值
    public static int UPDATE_ARC_DISP = 0xf0;
    //定义远程升级的返回的状态
    public static int SEND_CODE = 0x01;  //远程升级中
    public static int SEND_END = 17;	//发送学习数据的结束标志
    public static int LEN_DOING = 0x01; //正在传递机种代码数据
    public static int LEN_OK = 0x02;	//机种代码发送完毕
    public static int LEN_ERROR = 0x03; //发送错误
    public static int LENTIMEOUT = 128;//超时退出

    //定义对应的码库 ，皮肤对应的/sys/id
    public static int C_AUX_GROUP_MAX = 501;
    public static int C_CTV_GROUP_MAX = 360;
    public static int C_ATV_GROUP_MAX = 550;
    public static int C_ARC_GROUP_MAX = 1000;
    public static int C_STB_GROUP_MAX = 213;
    public static int C_DVB_GROUP_MAX = 372;
    public static int C_DVD_GROUP_MAX = 315;

    public static int NO_LEARN_DATA = 0;   //尚未学习

    /**
     * The flag represents the device is running on learn mode.
     */
    public static boolean b_learn_mode = false;

    /**
     * The flag represents the device is running on auto-recognition mode.
     */
    public static boolean b_recognition_mode = false;

    /**
     * The current device.
     */
    public static int m_device;

    /**
     * The current device type.
     */
    public static DEVICE_TYPE m_device_type;

    /**
     * The current group id for IR.
     */
    public static int m_group;

    /**
     * The current key index.
     */
    public static int m_keyval;

    /**
     * The current group id for AIR.
     */
    public static int m_arc_group;

    /**
     * These are further air-conditioner group slots beside m_arc_group; set_default_device clears
     * all four together.
     */
    public static int m_arc_group_1;

    public static int m_arc_group_2;

    public static int m_arc_group_3;

    /**
     * The current favorite_id if the current remote is from the remote repository.
     */
    public static int m_favorite_id;

    /**
     * The group list of the selected remote model.
     */
    public static String tmp_group_list;

    /**
     * The device type of the selected remote model.
     */
    public static Device.DEVICE_TYPE tmp_device_type;


    /**
     * The flag indicates the current activity should be forced to exit.
     */
    public static boolean tmp_force_exit;

    /**
     * The brand of the selected remote model.
     */
    public static String tmp_brand;

    /**
     * Keep these exact file names, case included ("Bin" vs "bin"), since asset lookups match names
     * case-sensitively.
     */
    public static String urc_excode_file = "urc_excode.Bin";
    public static String arc_excode_file = "arc_excode.bin";
    /**
     * Maps a device type to its display text by passing a fixed key ("atv", "stb", "air", ...) to
     * Language.get. A null type or an unlisted one returns an empty string.
     */
    public static String get_title(Context context, DEVICE_TYPE device_type)
    {
        if (device_type == DEVICE_TYPE.C_ATV_DEVICE)
        {
            return Language.get(context, "atv");
        }
        else if(device_type == DEVICE_TYPE.C_STB_DEVICE)
        {
            return Language.get(context, "stb");
        }
        else if(device_type == DEVICE_TYPE.C_ARC_DEVICE)
        {
            return Language.get(context, "air");
        }
        else if(device_type == DEVICE_TYPE.C_AUX_DEVICE)
        {
            return Language.get(context, "aux");
        }
        else if(device_type == DEVICE_TYPE.C_CTV_DEVICE)
        {
            return Language.get(context, "ctv");
        }
        else if(device_type == DEVICE_TYPE.C_DVB_DEVICE)
        {
            return Language.get(context, "dvb");
        }
        else if(device_type == DEVICE_TYPE.C_DVD_DEVICE)
        {
            return Language.get(context, "dvd");
        }
        else
            return "";
    }

    /**
     * Does the same mapping keyed by ordinal, for callers that hold m_device or a stored int. For
     * example, 3 matches C_ATV_DEVICE and yields the "atv" text, while a value outside 0..6
     * returns an empty string.
     */
    public static String get_title(Context context, int device_type)
    {
        if (device_type == DEVICE_TYPE.C_ATV_DEVICE.ordinal())
        {
            return Language.get(context, "atv");
        }
        else if(device_type == DEVICE_TYPE.C_STB_DEVICE.ordinal())
        {
            return Language.get(context, "stb");
        }
        else if(device_type == DEVICE_TYPE.C_ARC_DEVICE.ordinal())
        {
            return Language.get(context, "air");
        }
        else if(device_type == DEVICE_TYPE.C_AUX_DEVICE.ordinal())
        {
            return Language.get(context, "aux");
        }
        else if(device_type == DEVICE_TYPE.C_CTV_DEVICE.ordinal())
        {
            return Language.get(context, "ctv");
        }
        else if(device_type == DEVICE_TYPE.C_DVB_DEVICE.ordinal())
        {
            return Language.get(context, "dvb");
        }
        else if(device_type == DEVICE_TYPE.C_DVD_DEVICE.ordinal())
        {
            return Language.get(context, "dvd");
        }
        else
            return "";
    }

    /**
     * These are JNI entry points, so their names and parameter types must stay exactly as declared
     * to keep binding to the native symbols.
     */
    static public native int HBFILEOpen(AssetManager assetManager, String filename, int option);
    static public native int HBFILEClose();

    static public native short[] HBioctlGetRemoteRxData();
    static public native int HBioctlGetArcGroupNum(int[] pGroupNum);

    static public native byte[] HBioctlGetAdrVar();
    static public native int HBioctlSetAdrVar(Object adr_var);

    static public native byte[] HBioctlGetArDispData();
    static public native int HBioctl(int cmd,Object arg);


    /**
     * Copies the first three entries of the native array: element 0 becomes the command, then the
     * received length, then the position. A null or shorter array throws here.
     */
    public static tagSerialPortRx get_RemoteRxData()
    {
        short[] tmp =HBioctlGetRemoteRxData();

        tagSerialPortRx pRaw = new tagSerialPortRx();

        // The cast keeps only the low 8 bits; for example, a short 0x0130 becomes 0x30.
        pRaw.RemoteCMD = (byte)tmp[0];
        pRaw.wRxLen = tmp[1];
        pRaw.wRxPos = tmp[2];

        return pRaw;
    }

    /**
     * America maps to C_CTV_DEVICE; any other library, including a still-null group_library, falls
     * to C_ATV_DEVICE.
     */
    public static DEVICE_TYPE get_default_device_type()
    {
        if (Public.group_library == Public.GROUP_LIBRARY.america)
        {
            return Public.DEFAULT_DEVICE_TYPE_AMERICA;
        }
        else
        {
            return Public.DEFAULT_DEVICE_TYPE_ASIA;
        }
    }

    /**
     * Resets the shared selection to the library's default device, with the group, all four
     * air-conditioner groups and the favorite id set to 0. m_device_type and m_keyval keep their
     * values.
     */
    public static void set_default_device()
    {
        m_device = get_default_device_type().ordinal();
        m_group = 0;
        m_arc_group = 0;
        m_arc_group_1 = 0;
        m_arc_group_2 = 0;
        m_arc_group_3 = 0;
        m_favorite_id = 0;
    }


}
