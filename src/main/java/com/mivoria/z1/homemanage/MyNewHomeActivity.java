/*
 * Shows and edits the details of one place whose id, name and owner role arrive as intent extras.
 * Each onResume calls queryHouseInfo, and each network method (queryHouseInfo, addHouse, delHouse)
 * shows a fresh loading dialog and reports back through callBackUiThread with a message code:
 * 272/273 for the query, 270/271 for a save and 276/277 for a delete. A successful query caches
 * the result in homeDetailEntity and fills the views through setViewDate, a successful save
 * triggers another query, and a successful delete closes the screen. Row taps in onClick open
 * child screens carrying the cached data, or open the rename and delete dialogs, and EventBus
 * events can replace the background picture or close the screen.
 */
package com.mivoria.z1.homemanage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.createfamily.ChooseRoomTypeActivity;
import com.mivoria.z1.createfamily.floor.ChooseFloorRoomActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.ChangePicEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.database.entity.entity4.HomeDetailEntity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.aboutversion.customview.ConfirmDialog;
import com.mivoria.z1.mine.aboutversion.customview.RenameNameDialog;
import com.mivoria.z1.mine.aboutversion.feature.Callback;
import com.mivoria.z1.mine.aboutversion.feature.Callback1;
import com.mivoria.z1.net.Constans;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.utils.AppIdUtil;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.version4.ChangeBgPicActivity;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyNewHomeActivity extends BaseActivity {

    /**
     * Latest successful query result; null until the first 272 message arrives, so the handlers
     * that read it must check for null first.
     */
    private HomeDetailEntity homeDetailEntity;
    /**
     * Place id taken from the "id" extra and sent with every request and child screen.
     */
    private String id;
    /**
     * Starts as the "name" extra and is replaced by the server name in setViewDate, so the rename
     * dialog and the room screen use the latest name.
     */
    private String name;
    private TextView tv_house_type;//房型
    private TextView tv_home_manager;//管理
    private RelativeLayout homeNameRl;
    private RelativeLayout homeAreaRl;
    private RelativeLayout homepositionRl;
    private RelativeLayout homeNumberRl;
    private RelativeLayout homePicRl;
    private RelativeLayout deleteHomeRl;
    private RelativeLayout homeGroupRl;
    private RelativeLayout homeManagerRl;//房间管理
    private RelativeLayout houseTypeRl;//房型
    private RelativeLayout homeTransferRl;
    private RelativeLayout rl_pic;

    private TextView homeNameTv;
    private TextView homeAreaTv;
    private TextView homepositionTv;
    private TextView homeNumberTv;
    private ImageView homePicIv;
    /**
     * Cleared by setMainBgPic so that later queries, such as the one run on every onResume, do not
     * overwrite a picture chosen through a ChangePicEntity event with the stored picUrl.
     */
    private boolean isSetMainBgPic = true;//只在初始进来时设置一次


    private TitleView mTitleView;

    /**
     * Replaced on every request by initLoadDialog; callBackUiThread dismisses whichever dialog is
     * stored here, so a request must always go through initLoadDialog before its response is
     * handled.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Refreshed from each successful query; while true, the name, device count, group and transfer
     * rows only show a toast.
     */
    private boolean isVirtual = false;//是否是虚拟场所

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_new_home);
        initView();
    }


    /**
     * Under the greenrobot EventBus naming convention, this method receives ChangePicEntity posts
     * on the main thread; the message is either a wallpaper number or an image address.
     */
    public void onEventMainThread(ChangePicEntity event) {
        String msg = event.getMsg();
        Log.e("nettyU", msg);
        setMainBgPic(msg);
    }

    /**
     * Closes the screen only when the message text equals "关闭"; a null message would throw at
     * equals.
     */
    public void onEventMainThread(EventBusEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil", msg);

        if(msg.equals("关闭")){
            this.finish();
        }
    }

    /**
     * 设置主界面背景图片
     *
     * @param urlPath
     */
    private void setMainBgPic(String urlPath) {
        // Set before the switch so that even an image address that fails to load still blocks
        // later queries from replacing the picture.
        isSetMainBgPic = false;
        // "1" to "4" select bundled wallpapers, for example "3" shows pic_wallpaper03; any other
        // string, including an empty one, is handed to ImageLoaderUtil as an address.
        switch (urlPath) {
            case "1":
                homePicIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_wallpaper01));
                break;
            case "2":
                homePicIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_wallpaper02));
                break;
            case "3":
                homePicIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_wallpaper03));
                break;
            case "4":
                homePicIv.setImageDrawable(getResources().getDrawable(R.drawable.pic_wallpaper04));
                break;
            default:
                ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil();
                imageLoaderUtil.setImageUrl(urlPath, homePicIv);
                break;
        }
    }

    private void initView() {
        // The starting intent must carry "id", "name" and an Integer "isOwner" extra; missing
        // extras throw here or at the casts below.
        id = getIntent().getExtras().get("id").toString();
        name = getIntent().getExtras().get("name").toString();
        tv_house_type = (TextView) findViewById(R.id.tv_house_type);
        tv_home_manager = (TextView) findViewById(R.id.tv_home_manager);
        homeNameTv = (TextView) findViewById(R.id.tv_home_name_hehe);
        homeAreaTv = (TextView) findViewById(R.id.tv_home_area);
        homepositionTv = (TextView) findViewById(R.id.tv_home_position);
        homeNumberTv = (TextView) findViewById(R.id.tv_home_number);

        homeNameRl = (RelativeLayout) findViewById(R.id.rl_home_name);
        homeAreaRl = (RelativeLayout) findViewById(R.id.rl_home_area);
        homepositionRl = (RelativeLayout) findViewById(R.id.rl_home_position);
        homeNumberRl = (RelativeLayout) findViewById(R.id.rl_home_number);
        homePicRl = (RelativeLayout) findViewById(R.id.rl_home_pic);
        rl_pic = (RelativeLayout) findViewById(R.id.rl_pic);
        homePicIv = (ImageView) findViewById(R.id.iv_home_pic_hehe);
        deleteHomeRl = (RelativeLayout) findViewById(R.id.rl_delete_home);
        homeGroupRl = (RelativeLayout) findViewById(R.id.rl_home_group);
        homeManagerRl = (RelativeLayout) findViewById(R.id.rl_home_manager);
        homeTransferRl = (RelativeLayout) findViewById(R.id.rl_home_transfer);
        houseTypeRl = (RelativeLayout) findViewById(R.id.rl_house_type);

        // houseTypeRl gets no listener, so it only displays the type text.
        homeNameRl.setOnClickListener(this);
        homeAreaRl.setOnClickListener(this);
        homepositionRl.setOnClickListener(this);
        homeNumberRl.setOnClickListener(this);
        homePicRl.setOnClickListener(this);
        deleteHomeRl.setOnClickListener(this);
        homeGroupRl.setOnClickListener(this);
        homeManagerRl.setOnClickListener(this);
        homeTransferRl.setOnClickListener(this);

        mTitleView = (TitleView) findViewById(R.id.title_my_new_home);
        mTitleView.setHead(name);
        mTitleView.clearBackGroud();
        mTitleView.setHeadColor(Color.BLACK);
        mTitleView.setBackFuntion(R.drawable.icon_nav_back_black);
        // Back closes the screen; the two function callbacks do nothing.
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunctionText() {
            }

            @Override
            public void onFunction() {

            }
        });

        // The room manager and house type rows are shown only when AppIdUtil.isBaseZhiKong is
        // true.
        if (!AppIdUtil.isBaseZhiKong()) {
            homeManagerRl.setVisibility(View.GONE);
            houseTypeRl.setVisibility(View.GONE);
        }

        if (AppIdUtil.isWork()) {
            tv_home_manager.setText("办公区域管理");
        }

        //(0:家庭成员,1:场所拥有人,2:场所使用者,3:虚拟场所的普通家人)
        if ((int) getIntent().getExtras().get("isOwner") == 1) {
            homeTransferRl.setVisibility(View.VISIBLE);
        } else {
            homeTransferRl.setVisibility(View.GONE);
        }

        if (AppIdUtil.isChuangWei()) {
            homePicRl.setVisibility(View.GONE);
            rl_pic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so changes made in child screens such as position or
        // group appear without any extra call.
        queryHouseInfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_home_name:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                showModifyPop("name");
                break;
            case R.id.rl_home_area:
                showModifyPop("area");
                break;
            case R.id.rl_home_position:
                // Ignores the tap until a query has succeeded, because every extra below comes
                // from the cached detail.
                if (homeDetailEntity == null || homeDetailEntity.getData() == null) {
                    return;
                }
                Intent positionIntent = new Intent(MyNewHomeActivity.this, HomePositionActivity.class);
                positionIntent.putExtra("id", id);
                positionIntent.putExtra("houseCategory", homeDetailEntity.getData().getHouseCategory());
                positionIntent.putExtra("name", homeDetailEntity.getData().getName());
                positionIntent.putExtra("houseTypeCode", homeDetailEntity.getData().getHouseTypeCode());
                positionIntent.putExtra("floorList", homeDetailEntity.getData().getFloorList());
                positionIntent.putExtra("latitude", homeDetailEntity.getData().getLat());
                positionIntent.putExtra("longitude", homeDetailEntity.getData().getLon());
                positionIntent.putExtra("place", homeDetailEntity.getData().getPlace());
                startActivity(positionIntent);
                break;
            case R.id.rl_home_number:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent = new Intent(MyNewHomeActivity.this, DeviceNumberActivity.class);
                // 家庭Id
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            case R.id.rl_home_pic:
                Intent intent3 = new Intent(MyNewHomeActivity.this, ChangeBgPicActivity.class);
                intent3.putExtra("id", id);
                startActivity(intent3);
                break;
            case R.id.rl_delete_home:
                // The dialog callback reports 1 for the confirm button; any other value leaves the
                // place untouched.
                ConfirmDialog dialog = new ConfirmDialog(this, new Callback() {
                    @Override
                    public void callback(int position) {
                        if (position == 1) {
                            delHouse();
                        }
                    }
                });
                dialog.setContent("删除场所后，所有已设置过的信息将被清除，是否确认删除？");
                dialog.setCancleBtn(R.string.cancel);
                dialog.setSureBtn(R.string.delete);
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.rl_home_group:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent1 = new Intent(MyNewHomeActivity.this, HomeGroupActivity.class);
                // 家庭Id
                intent1.putExtra("id", id);
                // 角色 0表示成员 1表示创建者
                intent1.putExtra("isOwner", (int) getIntent().getExtras().get("isOwner"));
                startActivity(intent1);
                break;
            case R.id.rl_home_transfer:
                if (isVirtual) {
                    ToastUtil.show(this, "虚拟家庭不支持该操作");
                    return;
                }
                Intent intent21 = new Intent(MyNewHomeActivity.this, HomeTransferActivity.class);
                // 家庭Id
                intent21.putExtra("id", id);
                // 角色 0表示成员 1表示创建者
                intent21.putExtra("isOwner", (int) getIntent().getExtras().get("isOwner"));
                startActivity(intent21);
                break;
            case R.id.rl_home_manager:
                if (homeDetailEntity == null || homeDetailEntity.getData() == null) {
                    return;
                }
                Intent intent2;
                // A place with an empty floor list opens the plain room type screen; otherwise the
                // floor screen gets the floor list, for example a non-empty list sends the user to
                // ChooseFloorRoomActivity.
                if (TextUtils.isEmpty(homeDetailEntity.getData().getFloorList())) {
                    intent2 = new Intent(MyNewHomeActivity.this, ChooseRoomTypeActivity.class);
                } else {
                    intent2 = new Intent(MyNewHomeActivity.this, ChooseFloorRoomActivity.class);
                    intent2.putExtra("floorList", homeDetailEntity.getData().getFloorList());
                }
                intent2.putExtra("houseTypeCode", homeDetailEntity.getData().getHouseTypeCode());
                // Uses the office label when this place has category 3 or when the entry at
                // Constans.deviceNumListPosition in the global home list has category 5; that list
                // must already be loaded and the index valid, or this throws.
                if (homeDetailEntity.getData().getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
                    intent2.putExtra("houseTypeName", "办公区域");
                } else {
                    intent2.putExtra("houseTypeName", "房间设置");
                }
                intent2.putExtra("houseName", name);
                intent2.putExtra("houseId", id);
                // The category sent here comes from the global home list entry, not from this
                // screen's cached detail.
                intent2.putExtra("houseCategory", Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory());
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    /**
     * 修改名称弹窗
     *
     * @param tag
     */
    public void showModifyPop(final String tag) {
        RenameNameDialog dialog = new RenameNameDialog(this, new Callback1() {
            @Override
            public void callback(int position, String positioName) {
                // Only the save button (position 1) with non-blank text goes on; input such as "
                // " is dropped, while " Home " is saved with its spaces because only the check
                // trims.
                if (position == 1) {
                    if (TextUtils.isEmpty(positioName.trim())) {
                        return;
                    }
                    // Without a loaded detail there is no body to send, so the edit is dropped
                    // without notice.
                    if (homeDetailEntity == null || homeDetailEntity.getData() == null) {
                        return;
                    }
                    String oldName = homeDetailEntity.getData().getName();
                    if (tag.equals("name")) {
                        homeDetailEntity.getData().setName(positioName);
                    } else {
                        // Setting the name to null keeps it out of the request body, because
                        // fastjson leaves null fields out by default, so saving the area does not
                        // also send the name. The cached name is put back once the body has been
                        // built.
                        homeDetailEntity.getData().setName(null);
                        homeDetailEntity.getData().setArea(positioName);
                    }

                    String body = JSONObject.toJSONString(homeDetailEntity.getData());
                    // After a name edit the cache keeps the new name at once; after an area edit
                    // the old name returns, while the new area stays in the cache until the next
                    // successful query replaces the whole entity.
                    homeDetailEntity.getData().setName(tag.equals("name") ? positioName : oldName);
                    addHouse(body, tag);
                }
            }
        });
        // The name dialog starts from the current name and allows 16 ems; the area dialog starts
        // empty, allows 10 ems and calls setInsertType.
        if (tag.equals("name")) {
            dialog.setOldName(name);
            dialog.setContent(R.string.Set_family_name);
            dialog.setMaxEms(16);
        } else {
            dialog.setHintName("");
            dialog.setContent(R.string.Housing_area);
            dialog.setMaxEms(10);
            dialog.setInsertType();
        }
        dialog.setCancleBtn(R.string.cancel);
        dialog.setSureBtn(R.string.save);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 添加家庭
     */
    private void addHouse(String json, final String tag) {
        // Posts the whole detail object as the JSON body with no form parameters; flag 1 leads to
        // code 270, which queries the place again, and any other flag or a failure leads to code
        // 271 with the message shown as a toast.
        initLoadDialog();
        HashMap<String, String> params = new HashMap<>();

        NetWorkUtil.instans().requestPostByAsyBody("house/addHouse?", params, json, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("addHouse", "ShareDeviceActivity onSuccess()" + respone);
                HomeDetailEntity entity = JSON.parseObject(respone, HomeDetailEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(270);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(271);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message defaultMsg = getHandler().obtainMessage(271);
                defaultMsg.obj = msg;
                callBackUiThread(defaultMsg);
            }
        });
    }

    /**
     * 主线程回调
     *
     * @param msg
     */
    @Override
    public void callBackUiThread(Message msg) {
        // Every branch first dismisses the dialog held in mLoadingDialog; the error codes 271, 273
        // and 277 all just show the text in msg.obj.
        switch (msg.what) {
            case 271:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(MyNewHomeActivity.this, (String) msg.obj);
                break;
            case 270:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                queryHouseInfo();
                break;
            case 272:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The entity is stored even when its data is null; the click handlers then ignore
                // the actions that need the data.
                homeDetailEntity = (HomeDetailEntity) msg.obj;

                if (homeDetailEntity.getData() != null) {
                    isVirtual = homeDetailEntity.getData().isVirtual();
                    setViewDate(homeDetailEntity.getData());
                }
                break;
            case 273:
            case 277:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(MyNewHomeActivity.this, (String) msg.obj);
                break;
            case 276:
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // Waits 1000 ms so the user can see the result, then posts ChooseHomeEvent("3")
                // before closing the screen.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new ChooseHomeEvent("3"));
                        MyNewHomeActivity.this.finish();
                    }
                }, 1000);
                break;
        }
    }

    private void setViewDate(HomeDetailEntity.DataBean dataInfo) {
        // An empty area shows "0.0㎡"; a value such as "120" shows "120㎡".
        if (!TextUtils.isEmpty(dataInfo.getArea())) {
            homeAreaTv.setText(dataInfo.getArea() + "㎡");
        } else {
            homeAreaTv.setText("0.0㎡");
        }
        //(0:其他（普通家庭）,1:家,2：别墅,3:办公区域,4:写字楼)
        if (dataInfo.getHouseCategory() == 1) {
            tv_house_type.setText(dataInfo.getHouseTypeName());
        } else if (dataInfo.getHouseCategory() == 3 || Constans.homeListEntity.getData().get(Constans.deviceNumListPosition).getHouseCategory() == 5) {
            tv_house_type.setText("办公/写字楼");
        } else {
            tv_house_type.setText("别墅");
        }
        homepositionTv.setText(dataInfo.getPlace());
        homeNumberTv.setText(dataInfo.getDeviceCount() + "个设备");
        // The stored picture is used only while no ChangePicEntity event has changed it, and only
        // when picUrl is non-empty.
        if (!TextUtils.isEmpty(dataInfo.getPicUrl()) && isSetMainBgPic) {
            ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil();
            imageLoaderUtil.setImageUrl(dataInfo.getPicUrl(), homePicIv);
        }
        name = dataInfo.getName();
        mTitleView.setHead(dataInfo.getName());
        homeNameTv.setText(dataInfo.getName());
        // For category 3 this label replaces the one set by the isWork check in initView.
        if (homeDetailEntity.getData().getHouseCategory() == 3) {
            tv_home_manager.setText("区域管理");
        }
    }

    /**
     * 删除家庭
     */
    private void delHouse() {
        // Sends only the id; flag 1 leads to code 276, which closes the screen after a delay, and
        // any other flag or a failure leads to code 277 with a toast.
        initLoadDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        NetWorkUtil.instans().requestPostByAsynewApi("house/delHouse?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("delHouse", "UpdatePwActivity onSuccess()" + respone);
                HomeDetailEntity entity = JSON.parseObject(respone, HomeDetailEntity.class);

                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(276);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(277);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message defaultMsg = getHandler().obtainMessage(277);
                defaultMsg.obj = msg;
                callBackUiThread(defaultMsg);
            }
        });
    }

    /**
     * 查询指定家庭详细信息
     */
    private void queryHouseInfo() {
        // Flag 1 sends the parsed entity as code 272 to fill the views; any other flag or a
        // failure sends the message text as code 273.
        initLoadDialog();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        NetWorkUtil.instans().requestPostByAsynewApi("house/queryHouseInfo?", params, new NetWorkUtil.ReqCallBack() {

            @Override
            public void onSuccess(String respone) {
                Log.i("queryHouseInfo", "UpdatePwActivity onSuccess()" + respone);
                HomeDetailEntity entity = JSON.parseObject(respone, HomeDetailEntity.class);
                if (1 == entity.getFlag()) {
                    Message msg = getHandler().obtainMessage(272);
                    msg.obj = entity;
                    callBackUiThread(msg);
                } else {
                    Message msg = getHandler().obtainMessage(273);
                    msg.obj = entity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String msg) {
                Message defaultMsg = getHandler().obtainMessage(273);
                defaultMsg.obj = msg;
                callBackUiThread(defaultMsg);
            }
        });
    }

    /**
     * Creates and shows a new dialog each time and stores it in mLoadingDialog, which
     * callBackUiThread later dismisses.
     */
    private void initLoadDialog() {
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.show();
    }
}
