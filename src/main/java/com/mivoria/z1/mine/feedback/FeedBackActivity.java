/*
 * Runs a feedback form: the user picks a problem type and a device from lists fetched at start-up,
 * writes a 5 to 200 character description, adds contact text and up to four photos, then submits.
 * Photos are kept in mDatas, where index 0 is an empty add-slot unless all four slots hold photos,
 * and the picker result rebuilds that list. On submit each photo is compressed and passed to
 * UploadHeadIconService with one service start per image. Each returned message is collected in
 * onEventMainThread, and once the expected count has arrived, feedbackSave posts the form with the
 * joined attachments. Network callbacks report through callBackUiThread by message code: 303 for
 * types, 266 for devices, 301 for saved and 302 for failed.
 */
package com.mivoria.z1.mine.feedback;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.EventBusEntity;
import com.mivoria.z1.database.entity.entity4.DeviceSimpleEntity;
import com.mivoria.z1.database.entity.entity5.FeedBackEntity;
import com.mivoria.z1.database.entity.entity5.FeedBackTypeEntity;
import com.mivoria.z1.listener.OnRecyclerItemClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.mine.feedback.adapter.ImgCheckVpAdapter;
import com.mivoria.z1.mine.feedback.entity.ImageEntity;
import com.mivoria.z1.mine.feedback.widget.FeedbackAiPopupWindow;
import com.mivoria.z1.mine.feedback.widget.FeedbackPopupWindow;
import com.mivoria.z1.net.NetWorkUtil;
import com.mivoria.z1.service.UploadHeadIconService;
import com.mivoria.z1.utils.ImageLoaderUtil;
import com.mivoria.z1.utils.SharedpreferencesUtil;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;
import com.mivoria.z1.view.loading.LoadingDialog;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedBackActivity extends BaseActivity {
    private TitleView titleView;//标题
    public static final int REFRESH_TALK = 1002;
    private View root;
    private EditText mEditText;
    private EditText editText_phone;
    private Button bt_commit;
    private RecyclerView rc_picture;
    private GridLayoutManager gridManager;
    private RecordPicAdapter mAdapter;//RecyclerView适配器
    /**
     * Grid items in display order. With fewer than four photos, index 0 is a placeholder with a
     * null localUri that opens the picker, and the photos follow from index 1, so two photos give
     * a size of 3.
     */
    private List<ImageEntity> mDatas;//RecyclerView数据源
    /**
     * Slot counter used only when deleting from a full four-photo grid: it drops to 3 and is reset
     * to 4 in the same step, once the placeholder has been reinserted.
     */
    int tag = 4;

    private File actualImage;
    private File compressedImage;
    private LoadingDialog mLoadingDialog;
    //图片显示的Pop
    private ViewPager imgCheckVp;
    private PopupWindow imgScanPop;
    ImageView imgIv;
    private View imgCheckPopView;
    private List<View> viewList;
    /**
     * Concatenated upload results for the current submit. It is cleared on every submit, and
     * feedbackSave sends it with its last character dropped.
     */
    private StringBuilder attachments = new StringBuilder();
    private String file;
    /**
     * Holds one entry per upload result received; its size is compared with the photo count to
     * tell when every upload has reported.
     */
    private List<String> mStrings = new ArrayList<>();
    /**
     * Appends each upload result to attachments and mStrings, then calls feedbackSave once the
     * count matches the number of photos sent by upLoadPic.
     */
    public void onEventMainThread(EventBusEntity event) {
        String msg = event.getMsg();
        Log.e("nettyUtil",msg);

        attachments.append(msg);
        mStrings.add(msg);

        // In a full grid all four entries are photos, so four results are awaited.
        if (mDatas.size() == 4 && mDatas.get(0).getLocalUri() != null) {
            if (mStrings.size() == 4) {
                feedbackSave();
            }
        } else {
            // Otherwise the placeholder at index 0 is not uploaded. For example, two photos give
            // mDatas a size of 3, so the save happens on the second result.
            if (mStrings.size() == mDatas.size() - 1 ) {
                feedbackSave();
            }
        }
    }

    /**
     * Closes the image viewer when ImgCheckVpAdapter sends MSG_CLOSE_VIEWER; the handler is passed
     * to that adapter in setImgCheckPop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //下面是图片显示的handler
            switch (msg.what) {
                case ImgCheckVpAdapter.MSG_CLOSE_VIEWER:
                    imgScanPop.dismiss();
                    break;
            }
        }
    };

    private TextView tv_feedback_type;
    private RelativeLayout rl_question_type;
    /**
     * Replaced by the server list in callBackUiThread (code 303) and handed to the type popup when
     * it opens.
     */
    private List<FeedBackTypeEntity.DataBean> feedBackTypeEntityData = new ArrayList<>();
    private TextView tv_choose_device;

    /**
     * Replaced only when the server returns a non-empty device list (code 266); otherwise it stays
     * empty.
     */
    private List<DeviceSimpleEntity.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Stays empty until a type is chosen in the popup, and submit is refused while it is empty.
     */
    private String feedbackType = "";
    /**
     * Device id chosen in the device popup and sent as deviceId. It stays empty if no device is
     * picked.
     */
    private String ziId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        // initView must run first, because initListener attaches click handlers to the views that
        // initView looks up.
        initView();
        initListener();

    }

    private void initView() {
        root = findViewById(R.id.root);
        titleView = (TitleView) findViewById(R.id.title_feed_back);
        mEditText = (EditText) findViewById(R.id.edit_content);
        editText_phone = (EditText) findViewById(R.id.editText_phone);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        tv_choose_device = (TextView) findViewById(R.id.tv_choose_device);
        tv_feedback_type = (TextView) findViewById(R.id.tv_feedback_type);
        rl_question_type = (RelativeLayout) findViewById(R.id.rl_question_type);

        titleView.setHead(R.string.feed_back);
        titleView.setHeadFuntionTxtColor(false);
        titleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunction() {

            }

            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                FeedBackActivity.this.finish();
            }
        });

        //选择图片功能
        rc_picture = (RecyclerView) findViewById(R.id.rc_picture);
        // Four columns, so a full set of four photos fills exactly one row.
        gridManager = new GridLayoutManager(this, 4);
        rc_picture.setLayoutManager(gridManager);
        mDatas = new ArrayList<>();
        // The grid starts with a single placeholder and no photos.
        ImageEntity entity = new ImageEntity();
        mDatas.add(entity);
        mAdapter = new RecordPicAdapter(FeedBackActivity.this, mDatas, true);
        rc_picture.setAdapter(mAdapter);
        // The position is the grid index. A j of 0 opens the viewer, and any other j deletes the
        // item, except that position 0 in a non-full grid launches the picker.
        mAdapter.setmOnItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position, List<String> photos, int j) {
                ImageEntity entity = mDatas.get(position);
                if (position == 0) {
                    // The picker opens only from a placeholder at index 0. A full grid, where
                    // index 0 holds a photo, never launches it.
                    if (mDatas.size() < 4 || mDatas.get(0).getLocalUri() == null) {
                        //跳转到 拍照界面
                        Intent intent = new Intent(FeedBackActivity.this, PhotoPickerActivity.class);
                        intent.putExtra("MAX_COUNT", 4);
                        if (mDatas.size() > 1) {
                            ArrayList<String> originalPhotos = new ArrayList<>();
                            // Photos chosen so far, starting after the placeholder, are sent back
                            // so the picker can start with them selected.
                            for (int i = 1; i < mDatas.size(); i++) {
                                originalPhotos.add(mDatas.get(i).getLocalUri());
                            }
                            intent.putStringArrayListExtra("ORIGINAL_PHOTOS", originalPhotos);
                        }
                        // Request code 1001; onActivityResult tests resultCode against 1001, not
                        // requestCode.
                        startActivityForResult(intent, 1001);

                    }
                }
                // In a full grid every position, including 0, is a photo, so each one can be
                // viewed or deleted.
                if (mDatas.size() == 4 && mDatas.get(0).getLocalUri() != null) {
                    if (j == 0) {
                        setImgCheckPop(photos, position);
                    } else {
                        // The removed entity is captured before removal and reused as the new
                        // placeholder. For example, deleting index 2 of four photos leaves three
                        // photos, and the cleared entity is inserted back at index 0, so the size
                        // stays 4.
                        mDatas.remove(position);
                        tag--;
                        if (tag == 3) {
                            entity.setNewRecord(true);
                            entity.setLocalUri(null);
                            mDatas.add(0, entity);
                            tag = 4;
                        }
                        mAdapter.notifyDataSetChanged();


                    }
                } else {
                    // In a non-full grid, position 0 is the placeholder, so only later positions
                    // open the viewer.
                    if (j == 0) {
                        if (position != 0) {
                            setImgCheckPop(photos, position);
                        }
                    } else {
                        mDatas.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press deletes any photo. If index 0 then holds a photo (the grid was
                // full), a new placeholder is inserted there so that more photos can be added.
                if (position != 0) {
                    mDatas.remove(position);
                    if (mDatas.get(0).getLocalUri() != null) {
                        mDatas.add(0, new ImageEntity());
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        getFeedbackTypes();
        getAideviceList();

    }

    /**
     * Returns a layout listener that pads contentView's bottom by the height hidden under the
     * visible window frame, and removes the padding when nothing is hidden.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                // screenHeight is the full display height. keyH is the part
                // hidden below the visible frame: 1920 - 1100 gives 820 px of keyboard.
                int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;//屏幕高度
                int keyH = screenHeight - r.bottom;
                if (keyH != 0) {//键盘弹出，调整界面高度
                    // Padding is reset only when it differs, so repeated layout passes with an
                    // unchanged frame leave the view untouched.
                    if (contentView.getPaddingBottom() != keyH)
                        contentView.setPadding(0, 0, 0, keyH);
                } else {
                    if (contentView.getPaddingBottom() != 0)
                        contentView.setPadding(0, 0, 0, 0);
                }
            }
        };
    }


    private void initListener() {
        bt_commit.setOnClickListener(this);
        rl_question_type.setOnClickListener(this);
        tv_choose_device.setOnClickListener(this);
        rc_picture.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bt_commit:
                //提交操作
                if (feedbackType.isEmpty()) {
                    ToastUtil.show(this, "请选择问题分类");
                    return;
                }
                if (mEditText.getText().toString().trim().isEmpty()) {
                    ToastUtil.show(FeedBackActivity.this, "反馈内容不能为空!");
                    return;
                }
                // Length is measured on the trimmed text, so "  abcd  " counts as 4 and is
                // refused.
                if (mEditText.getText().toString().trim().length() < 5 || mEditText.getText().toString().trim().length() > 200) {
                    ToastUtil.show(FeedBackActivity.this, "字数限制在5-200个");
                    return;
                }
                initLoadDialog();
                // Results from an earlier attempt are discarded so they are not sent again.
                attachments.setLength(0);
                // A size of at least 2 means at least one photo, since a lone placeholder gives a
                // size of 1. Without photos the form is saved at once.
                if (mDatas.size() >= 2) {
                    //图片大于0张 上传
                    mStrings.clear();
                    upLoadPic();
                } else {
                    feedbackSave();
                }

                break;
            case R.id.rl_question_type:
                //问题分类
                View popView = LayoutInflater.from(this).inflate(R.layout.activity_feed_back,null);
                FeedbackPopupWindow feedbackPopupWindow = new FeedbackPopupWindow(FeedBackActivity.this, feedBackTypeEntityData, new FeedbackPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(FeedBackTypeEntity.DataBean dataBean) {
                        tv_feedback_type.setText(dataBean.getName());
                        feedbackType = dataBean.getType();
                        // Choosing a type replaces the description with that type's content text.
                        mEditText.setText(dataBean.getContent());
                    }
                });
                feedbackPopupWindow.showAtLocation(popView, Gravity.BOTTOM,0,0);
                break;
            case R.id.tv_choose_device:
                //智能设备
                View popView1 = LayoutInflater.from(this).inflate(R.layout.activity_feed_back,null);
                FeedbackAiPopupWindow feedbackAiPopupWindow = new FeedbackAiPopupWindow(FeedBackActivity.this, dataBeanList, new FeedbackAiPopupWindow.OnCompleteListener() {
                    @Override
                    public void onComplete(DeviceSimpleEntity.DataBean dataBean) {
                        tv_choose_device.setText(dataBean.getName());
                        ziId =  dataBean.getZiId();
                    }
                });
                feedbackAiPopupWindow.showAtLocation(popView1, Gravity.BOTTOM,0,0);
                break;
        }
    }


    /**
     * Receives network results by message code. Codes 304 and 267, sent on failed type or device
     * fetches, match no case and have no effect here.
     */
    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            case 303:
                FeedBackTypeEntity feedBackTypeEntity = (FeedBackTypeEntity) msg.obj;
                feedBackTypeEntityData = feedBackTypeEntity.getData();
                break;
            case 301:
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(FeedBackActivity.this, R.string.Submit_successfully);
                // The screen closes one second after the success toast.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FeedBackActivity.this.finish();
                    }
                }, 1000L);
                break;

            case 302:
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                ToastUtil.show(FeedBackActivity.this, "提交失败");
                break;

            case 266:
                DeviceSimpleEntity deviceSimpleEntity = (DeviceSimpleEntity) msg.obj;
                // An empty device list returns early and keeps the previous list.
                if (deviceSimpleEntity.getData().size() == 0){
                    return;
                }
                dataBeanList = deviceSimpleEntity.getData();
                break;
        }

    }

    /**
     * Compresses each photo in mDatas and starts UploadHeadIconService once per photo. The results
     * come back through onEventMainThread.
     */
    private void upLoadPic() {
        int i = 0;
        // The start index skips the placeholder: it is 0 for a full grid of four photos and 1
        // otherwise.
        if (mDatas.size() == 4 && mDatas.get(0).getLocalUri() != null) {
            i = 0;
        } else {
            i = 1;
        }

        for (; i < mDatas.size(); i++) {
            Intent intent = new Intent(FeedBackActivity.this, UploadHeadIconService.class);

            final ArrayList<String> files = new ArrayList<>();

            String localUri = mDatas.get(i).getLocalUri();

            try {
                actualImage = new File(localUri);
                // The loop index is copied into a final local so the asynchronous callback can
                // tell whether this is the last photo.
                int finalI = i;
                // Compression runs on the io scheduler, and the result is handled on the main
                // thread, where the service is started.
                new Compressor(this)
                        .compressToFileAsFlowable(actualImage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(File file) {
                                compressedImage = file;
                                files.add(compressedImage.getPath());
                                intent.putStringArrayListExtra("data", files);
                                intent.putExtra("parentId", SharedpreferencesUtil.get("userphone",null));
                                intent.putExtra("TAG", "4");
                                // The "mDatas" extra is 1 for the photo at the last index.
                                // Compressions can finish in any order, so this flag follows
                                // index, not completion order.
                                if (finalI == mDatas.size() - 1) {
                                    intent.putExtra("mDatas", 1);
                                } else {
                                    intent.putExtra("mDatas", 0);
                                }
                                startService(intent);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                                // The failure toast shows only while the loading dialog is still
                                // open, so a second failing photo adds no second toast.
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                    ToastUtil.show(FeedBackActivity.this, "提交失败");
                                }
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置图片查看pop
     */
    private void setImgCheckPop(List<String> photos, int position) {
        Log.i("imgcheck", "FoundFragment setImgCheckPop()" + photos.toString() + "----" + position);
        // Builds a full-screen popup whose ViewPager has one page per photo and opens it at the
        // tapped position.
        imgCheckPopView = View.inflate(this, R.layout.pop_found_check_img, null);

        imgCheckVp = (ViewPager) imgCheckPopView.findViewById(R.id.vp_check_img);

        imgScanPop = new PopupWindow(imgCheckPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgScanPop.setFocusable(true);
        imgScanPop.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the focusable popup on
        // older platform versions.
        imgScanPop.setBackgroundDrawable(new BitmapDrawable());
        imgScanPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                root.setAlpha(1.0f);
                viewList.clear();
            }
        });

        imgScanPop.showAtLocation(root, Gravity.CENTER, 0, 0);
        // The screen behind the popup is dimmed to 0.2 alpha; the dismiss listener restores it to
        // 1.0 and empties viewList.
        root.setAlpha(0.2f);


        viewList = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            View view = View.inflate(this, R.layout.item_found_img_check, null);
            imgIv = (ImageView) view.findViewById(R.id.iv_img);
            ImageLoaderUtil.setImageUrl(photos.get(i), imgIv);
            viewList.add(view);
        }
        // The handler is passed in so the adapter can close the popup with MSG_CLOSE_VIEWER.
        imgCheckVp.setAdapter(new ImgCheckVpAdapter(viewList, handler, photos));
        imgCheckVp.setCurrentItem(position);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker signals success with result code 1001 and returns all selected paths under
        // "data", replacing the previous photos.
        if (resultCode == 1001) {
            ArrayList<String> selectedImg = data.getStringArrayListExtra("data");
            Log.i("selectedImg", "onActivityResult: " + selectedImg.size());
            // The old first entry is kept so it can be reused as the placeholder after the list is
            // cleared.
            ImageEntity old = mDatas.get(0);
            mDatas.clear();
            if (selectedImg != null && selectedImg.size() > 0) {
                for (String uri : selectedImg) {
                    ImageEntity entity = new ImageEntity();
                    entity.setLocalUri(uri);
                    mDatas.add(entity);
                }
                // With four photos no placeholder is added. With three, the old entry is cleared
                // and placed first, giving 4 items. With one or two, the old entry is reinserted
                // as it was.
                if (mDatas.size() < 4) {
                    if (mDatas.size() == 3) {

                        old.setNewRecord(true);
                        old.setLocalUri(null);
                        mDatas.add(0, old);
                    } else {
                        mDatas.add(0, old);
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                mDatas.add(new ImageEntity());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /***
     *
     * 获取反馈类型列表
     */
    private void getFeedbackTypes(){
        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String,String > map = new HashMap<>();
        // The GET request has no parameters. Success with flag 1 maps to code 303, and any other
        // response or failure maps to 304.
        instance.requestGetByAsy("feedback/types?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getFeedbackTypes","onSuccess()"+respone);
                FeedBackTypeEntity feedBackTypeEntity = JSON.parseObject(respone, FeedBackTypeEntity.class);
                if (1 == feedBackTypeEntity.getFlag() ){
                    // The message is passed straight to callBackUiThread instead of being sent
                    // through the handler, so it runs on whatever thread NetWorkUtil calls back
                    // on.
                    Message msg =getHandler().obtainMessage(303);
                    msg.obj = feedBackTypeEntity;
                    callBackUiThread(msg);
                }else {
                    Message msg = getHandler().obtainMessage(304);
                    msg.obj = feedBackTypeEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String respone) {
                Message msg = getHandler().obtainMessage(304);
                msg.obj = respone;
                callBackUiThread(msg);
            }
        });
    }

    /***
     *
     * 意见反馈 保存
     */
    private void feedbackSave(){
        NetWorkUtil instans = NetWorkUtil.instans();
        HashMap<String,String>map = new HashMap<>();
        // Attachments are sent only when at least one upload reported, with the final character
        // removed; for example "a;b;" becomes "a;b".
        if (attachments.length() != 0)
            map.put("attachments", attachments.substring(0, attachments.length() - 1).toString());
        // content is always sent empty, and the user's text goes in description.
        map.put("content", "");
        // The untrimmed text is sent, though validation measured the trimmed text.
        map.put("description", mEditText.getText().toString());
        map.put("deviceId", ziId);
        if (editText_phone.getText() !=null) {
            // Contact text containing "@" is sent as email, and any other text, even empty, is
            // sent as phone.
            if (editText_phone.getText().toString().contains("@")) {
                map.put("email", editText_phone.getText().toString());
            } else {
                map.put("phone", editText_phone.getText().toString());
            }
        }
        // Success with flag 1 maps to code 301 and closes the screen; any other flag or failure
        // maps to 302.
        map.put("type", feedbackType);
        instans.requestPostByAsynewApi("feedback/save?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                Log.i("feedbackSave","onSuccess()"+respone);
                FeedBackEntity feedBackEntity = JSON.parseObject(respone, FeedBackEntity.class);
                if (1 == feedBackEntity.getFlag()){
                    Message msg = getHandler().obtainMessage(301);
                    msg.obj = feedBackEntity;
                    callBackUiThread(msg);
                }else {
                    Message msg = getHandler().obtainMessage(302);
                    msg.obj = feedBackEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String respone) {
                Message msg = getHandler().obtainMessage(302);
                msg.obj = respone;
                callBackUiThread(msg);
            }
        });
    }


    /***
     * 获取智能设备列表
     */
    private void getAideviceList(){

        NetWorkUtil instance = NetWorkUtil.instans();
        HashMap<String,String> map = new HashMap<>();
        // The house id comes from shared preferences and defaults to an empty string.
        map.put("houseId", SharedpreferencesUtil.get("houseId", ""));
        instance.requestGetByAsy("device/aiDevice/list?", map, new NetWorkUtil.ReqCallBack() {
            @Override
            public void onSuccess(String respone) {
                ToastUtil.i("getAideviceList",respone);
                DeviceSimpleEntity deviceSimpleEntity = JSON.parseObject(respone, DeviceSimpleEntity.class);
                // Flag 1 maps to code 266 with the device list, and anything else maps to 267.
                if (1 == deviceSimpleEntity.getFlag() ){
                    Message msg =getHandler().obtainMessage(266);
                    msg.obj = deviceSimpleEntity;
                    callBackUiThread(msg);
                }else {
                    Message msg = getHandler().obtainMessage(267);
                    msg.obj = deviceSimpleEntity.getMsg();
                    callBackUiThread(msg);
                }
            }

            @Override
            public void onFail(String respone) {
                Message msg = getHandler().obtainMessage();
                msg.what = 267;
                msg.obj = respone;
                callBackUiThread(msg);
            }
        });
    }

    private void initLoadDialog() {
        // A new dialog is created on every submit. The success, failure and compression-error
        // paths dismiss it.
        mLoadingDialog = new LoadingDialog(FeedBackActivity.this);
        mLoadingDialog.show();
    }
}
