/*
 * Reads the phone's contacts, shows their name, number and photo in a ListView, and hands the
 * tapped number back to the calling screen as an activity result. Contacts are loaded once,
 * synchronously on the main thread, during onCreate. On a tap the number goes into an Intent under
 * phoneNumber, result code 1004 is set and the screen closes; the caller's tag extra decides which
 * activity class that Intent names. callBackUiThread shows a toast for messages 27 and 28, and for
 * 27 also closes the screen after a one-second delay.
 */
package com.mivoria.z1.mine.mydevice;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.ModifyDeviceEntity;
import com.mivoria.z1.homemanage.HomeGroupActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 通讯录列表
 */
public class PhoneAdressActivity extends BaseActivity {
    private ListView listview;
    private List<ContactVo> lists = new ArrayList<ContactVo>();
    private ConnectAdapter mAdapter;
    private Button btn;
    private TitleView mTitleView;
    private String ziId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_connect);
        if (getIntent().getExtras() != null) {
            ziId = (String) getIntent().getExtras().get("ziId");
        }
        listview = (ListView) findViewById(R.id.lv_connect);
        mTitleView = (TitleView) findViewById(R.id.title_connect);
        mTitleView.setHead(R.string.Mail_list);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onFunctionText() {

            }

            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
            }
        });

        getPhoneContacts();

    }

    /**
     * The column order here must match the four index constants below, since rows are read by
     * position rather than by column name.
     */
    private static final String[] PHONES_PROJECTION = new String[]{
            "display_name", "data1", "photo_id", "contact_id"};

    /**
     * 联系人显示名称
     **/
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    /**
     * 电话号码
     **/
    private static final int PHONES_NUMBER_INDEX = 1;

    /**
     * 头像ID
     **/
    private static final int PHONES_PHOTO_ID_INDEX = 2;

    /**
     * 联系人的ID
     **/
    private static final int PHONES_CONTACT_ID_INDEX = 3;


    /**
     * 得到手机通讯录联系人信息
     **/
    private void getPhoneContacts() {
        ContentResolver resolver = this.getContentResolver();

        List<ContactVo> mlist = new ArrayList<ContactVo>();

        // 获取手机联系人
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);

        // With a null cursor the field list stays as it was (empty on first load), and the adapter
        // below is still built over it, showing no rows.
        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {

                // Each phone-data row becomes its own entry, so a contact with several numbers
                // appears once per number; rows with an empty number are skipped before any photo
                // work.
                ContactVo entity = new ContactVo();
                //得到手机号码
                String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
                //当手机号码为空的或者为空字段 跳过当前循环
                if (TextUtils.isEmpty(phoneNumber))
                    continue;

                //得到联系人名称
                String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

                //得到联系人ID
                Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;

                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if (photoid > 0) {
                    // The photo is fetched by contact id; the photo id only decides whether to
                    // try.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    // The stream may be null when no photo is stored; decoding a null stream gives
                    // a null bitmap, so an entry can end up with no image even though its photo id
                    // was positive.
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
                    try {
                        contactPhoto = BitmapFactory.decodeStream(input);
                    } finally {
                        // Closing in finally releases the stream even if decoding throws; a close
                        // error is dropped because the bitmap result is already settled by then.
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                // ignore
                            }
                        }
                    }
                } else {
                    // Contacts without a photo get the app's default image, decoded again for each
                    // such contact.
                    contactPhoto = BitmapFactory.decodeResource(getResources(), R.mipmap.app_lan);
                }

                entity.setName(contactName);
                entity.setMoble(phoneNumber);
                entity.setImg(contactPhoto);

                mlist.add(entity);
            }

            phoneCursor.close();
            // Rows are gathered in a local list and copied into the field only after the cursor
            // has been read fully and closed.
            lists.clear();
            lists.addAll(mlist);


        }
        mAdapter = new ConnectAdapter(PhoneAdressActivity.this, lists);
        listview.setAdapter(mAdapter);
        mAdapter.setmOnItemClickListener(new ConnectAdapter.OnListViewItemClickListener() {
            @Override
            public void onClick(int position, TextView mobie) {

                Intent inents;
                // The tag extra picks the class: "1" names ShareDeviceActivity, any other value
                // HomeGroupActivity. The extras and the tag must be present, or the tap throws a
                // NullPointerException.
                if (getIntent().getExtras().get("tag").toString().equals("1")) {
                    inents = new Intent(PhoneAdressActivity.this, ShareDeviceActivity.class);
                } else {
                    inents = new Intent(PhoneAdressActivity.this, HomeGroupActivity.class);
                }
                // The number is read back from the tapped row's TextView and trimmed, not taken
                // from the ContactVo.
                inents.putExtra("phoneNumber", mobie.getText().toString().trim());
                // setResult only delivers this Intent to the calling screen's result callback; the
                // class named in it is not started, it just carries the phoneNumber extra.
                setResult(1004, inents);
                finish();
            }
        });

    }

    @Override
    public void callBackUiThread(Message msg) {
        switch (msg.what) {
            // Message 27 carries a ModifyDeviceEntity whose msg is shown as a toast before the
            // screen closes after 1000 ms via the base handler.
            case 27: {
                ModifyDeviceEntity obj = (ModifyDeviceEntity) msg.obj;

                ToastUtil.show(PhoneAdressActivity.this, obj.getMsg());
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);

                break;
            }
            // Message 28 carries a plain String to show as a toast.
            case 28: {
                ToastUtil.show(PhoneAdressActivity.this, (String) msg.obj);
                break;
            }
            default:
        }
    }


}
