/*
 * Builds a read-only list of voice commands for one device type. initView reads the extras and
 * asks deviceName for the name the phrases should use. It shows that name in the header line, then
 * passes tag, name and relatedStatus to phrases, whose list becomes the rows of a simple
 * ArrayAdapter. Both helpers are static and keep no state, so the same inputs always give the same
 * name and phrases.
 */
package com.mivoria.z1.device;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.AddressNameUtil;
import com.mivoria.z1.view.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音说明: lists what can be said to the voice assistant to control one kind of device. The device
 * pages open it from their "more" menu with the device type code under "tag" ("001" air
 * conditioner ... "029" air cleaner). A light page adds "lightType", a socket page "plugType" and a
 * curtain page "blindType" ("0" curtain, "1" sheer) and "relatedStatus" ("1" when curtain and
 * sheer are linked), so the phrases name the device the way the assistant knows it.
 */
public class VoiceDeclareActivity extends BaseActivity {

    private TitleView mTitleView;
    private TextView mDeviceTv;
    private ListView mPhraseLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_declare);
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_voice_declare);
        mDeviceTv = (TextView) findViewById(R.id.tv_voice_declare_device);
        mPhraseLv = (ListView) findViewById(R.id.lv_voice_declare);
        mTitleView.setHead("语音说明");
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }
        });

        String tag = extra("tag");
        // The name is computed first because the header text and the phrases for lights, curtains
        // and the default types all embed it.
        String name = deviceName(tag, extra("lightType"), extra("plugType"), extra("blindType"));
        mDeviceTv.setText("您可以对语音管家说：（" + name + "）");
        List<String> phrases = phrases(tag, name, extra("relatedStatus"));
        // Each phrase becomes one row of the platform's single-line list item; no item click
        // listener is set, so the rows only display text.
        mPhraseLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, phrases));
    }

    /**
     * The name the assistant uses for the device: the light or socket kind when the page passed
     * one, else the type name ("灯光", "插座" ...).
     */
    static String deviceName(String tag, String lightType, String plugType, String blindType) {
        // tag must not be null, since a switch on a null String throws; for tag 008 or 010 the
        // same holds for lightType or plugType.
        switch (tag) {
            case "008":
                switch (lightType) {
                    case "1": return "筒灯";
                    case "2": return "灯带";
                    case "3": return "射灯";
                    case "4": return "壁灯";
                    case "5": return "吊灯";
                    case "6": return "廊灯";
                    case "7": return "排气扇";
                    // Any other lightType, including an empty one, falls back to the generic light
                    // name; the socket branch does the same with plugType.
                    default: return "灯";
                }
            case "010":
                switch (plugType) {
                    case "1": return "台灯";
                    case "2": return "厨电";
                    case "3": return "壁插";
                    case "4": return "热水壶";
                    case "5": return "取暖器";
                    case "6": return "电温箱";
                    case "7": return "消毒柜";
                    default: return "插座";
                }
            case "009":
                // Only blindType "1" gives the sheer name; "0", an empty value or null all give
                // the curtain name, because equals on the literal never throws on null.
                return "1".equals(blindType) ? "纱帘" : "窗帘";
            case "017":
                return "音乐";
            case "019":
                return "晾衣架";
            case "021":
                return "开窗器";
            case "026":
                return "多路控制器";
            case "027":
                return "宝石按钮";
            case "029":
                return "净化器";
            default:
                // Unlisted types take their name from AddressNameUtil; an empty tag or an empty
                // lookup result both fall back to the generic 设备.
                String typeName = TextUtils.isEmpty(tag) ? "" : AddressNameUtil.getDeviceTypeName(tag);
                return TextUtils.isEmpty(typeName) ? "设备" : typeName;
        }
    }

    /**
     * Example commands for the type. Every device answers to on/off; the rest follow the keys the
     * device page has.
     */
    static List<String> phrases(String tag, String name, String relatedStatus) {
        List<String> list = new ArrayList<>();
        // Types 008, 009 and the default branch build their phrases from name, so a socket with
        // plugType "4" yields 打开热水壶, 关闭热水壶 and 打开客厅的热水壶. The other listed types use fixed text and
        // ignore name.
        switch (tag) {
            case "001":
                list.add("打开空调");
                list.add("关闭空调");
                list.add("空调温度调到26度");
                list.add("空调温度调高一点");
                list.add("空调调成制冷模式");
                list.add("空调调成制热模式");
                list.add("空调风速调大");
                break;
            case "003":
                list.add("打开风扇");
                list.add("关闭风扇");
                list.add("风扇摇头");
                list.add("风扇风速调大");
                list.add("风扇风速调小");
                list.add("风扇定时");
                break;
            case "004":
                list.add("打开电视");
                list.add("关闭电视");
                list.add("电视音量调大");
                list.add("电视音量调小");
                list.add("电视静音");
                list.add("电视换到下一个频道");
                list.add("电视换到5频道");
                break;
            case "006":
                list.add("打开机顶盒");
                list.add("关闭机顶盒");
                list.add("机顶盒换到下一个频道");
                list.add("机顶盒换到上一个频道");
                list.add("机顶盒音量调大");
                break;
            case "005":
                list.add("打开扫地机");
                list.add("关闭扫地机");
                list.add("扫地机回去充电");
                list.add("扫地机沿边清扫");
                list.add("扫地机强力清扫");
                break;
            case "009":
                list.add("打开" + name);
                list.add("关闭" + name);
                list.add(name + "停止");
                // The two whole-house curtain phrases are added only when relatedStatus is exactly
                // "1", meaning curtain and sheer are linked.
                if ("1".equals(relatedStatus)) {
                    list.add("打开全部窗帘");
                    list.add("关闭全部窗帘");
                }
                break;
            case "017":
                list.add("播放音乐");
                list.add("暂停音乐");
                list.add("下一首");
                list.add("上一首");
                list.add("音乐音量调大");
                break;
            case "019":
                list.add("晾衣架上升");
                list.add("晾衣架下降");
                list.add("晾衣架停止");
                list.add("打开晾衣架照明");
                list.add("打开晾衣架风干");
                break;
            case "021":
                list.add("打开开窗器");
                list.add("关闭开窗器");
                list.add("开窗器停止");
                break;
            case "029":
                list.add("打开净化器");
                list.add("关闭净化器");
                list.add("净化器风速调大");
                list.add("净化器调成睡眠模式");
                break;
            case "008":
                list.add("打开" + name);
                list.add("关闭" + name);
                list.add("打开客厅的" + name);
                // Lights get one group command on top of the same three phrases the default branch
                // builds.
                list.add("关闭所有的灯");
                break;
            default:
                list.add("打开" + name);
                list.add("关闭" + name);
                list.add("打开客厅的" + name);
                break;
        }
        return list;
    }

    /**
     * This page sends no requests, so there are no handler messages to act on.
     */
    @Override
    public void callBackUiThread(Message msg) {

    }
}
