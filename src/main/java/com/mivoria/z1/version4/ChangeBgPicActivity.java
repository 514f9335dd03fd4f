/*
 * Lets the user pick a gallery image, keeps a cache copy of it in picFile, previews it scaled
 * down, and on confirm hands its path to the upload service. The confirm button stays disabled
 * until onActivityResult has a copy, so upload only runs after a pick. Each new pick replaces
 * picFile and the preview. upload starts the service, posts two events and ends the screen.
 */
package com.mivoria.z1.version4;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.database.entity.entity4.ChangePicEntity;
import com.mivoria.z1.database.entity.entity4.ChooseHomeEvent;
import com.mivoria.z1.homemanage.UploadBigBgService;
import com.mivoria.z1.listener.NoDoubleClickListener;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 更换背景: the picture shown behind a family's home page. MyNewHomeActivity opens it with the
 * family "id". The user picks an image from the gallery, sees it, and confirms; the image is copied
 * to the app's cache and handed to UploadBigBgService ("data": the file, "parentId": the family),
 * which uploads it as the family's picture. The family screen shows the new picture at once
 * (ChangePicEntity) and the home pages are told to reload the family.
 */
public class ChangeBgPicActivity extends BaseActivity {

    /**
     * onActivityResult checks this request code, so results of other requests are ignored.
     */
    private static final int REQUEST_PICK = 1301;

    private TitleView mTitleView;
    private ImageView previewIv;
    private Button chooseBtn;
    private Button sureBtn;
    private File picFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bg_pic);
        mTitleView = (TitleView) findViewById(R.id.title_change_bg);
        previewIv = (ImageView) findViewById(R.id.iv_bg_preview);
        chooseBtn = (Button) findViewById(R.id.bt_choose_pic);
        sureBtn = (Button) findViewById(R.id.bt_sure_config);
        mTitleView.setHead("更换背景");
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
        // Stays disabled until a picked image has been copied in onActivityResult.
        sureBtn.setEnabled(false);
        chooseBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, REQUEST_PICK);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.show(ChangeBgPicActivity.this, "未找到相册");
                }
            }
        });
        sureBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                upload();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a content URI end here, and any
        // earlier pick stays in place.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = copyToCache(data.getData());
        if (file == null) {
            ToastUtil.show(this, "图片读取失败");
            return;
        }
        picFile = file;
        // A failed decode only leaves the preview unchanged; the copied file is still there, so
        // confirm is enabled anyway.
        Bitmap bitmap = decodeSampled(file.getAbsolutePath());
        if (bitmap != null) {
            previewIv.setImageBitmap(bitmap);
        }
        sureBtn.setEnabled(true);
    }

    /**
     * Reads the image size first without decoding pixels, then doubles the sample size while the
     * image halved once more still covers the screen in both directions. Example: a 4320x7680
     * image on a 1080x1920 screen passes at 2 and at 4 (1080x1920) but not at 8 (540 wide), so it
     * is decoded at sample 4.
     */
    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int reqW = getResources().getDisplayMetrics().widthPixels;
        int reqH = getResources().getDisplayMetrics().heightPixels;
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= reqW && opts.outHeight / (sample * 2) >= reqH) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * The upload needs a file path, so the picked content is copied into the cache first.
     */
    private File copyToCache(Uri uri) {
        // The time in the name gives each pick its own file; the .jpg suffix is used whatever the
        // picked type is.
        File file = new File(getCacheDir(), "house_bg_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream may return null; the method then reports failure just as it does for
            // an exception.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void upload() {
        if (picFile == null) {
            return;
        }
        ArrayList<String> files = new ArrayList<>();
        files.add(picFile.getAbsolutePath());
        Intent intent = new Intent(this, UploadBigBgService.class);
        intent.putExtra("data", files);
        // The family id from the opening intent is sent as text; with no extras or no id, an empty
        // parentId is sent.
        intent.putExtra("parentId", getIntent().getExtras() == null || getIntent().getExtras().get("id") == null
                ? "" : getIntent().getExtras().get("id").toString());
        startService(intent);
        ToastUtil.show(this, "背景图片上传中");
        // MyNewHomeActivity shows the picked picture at once (ImageLoader reads a file:// URI).
        EventBus.getDefault().post(new ChangePicEntity("file://" + picFile.getAbsolutePath()));
        EventBus.getDefault().post(new ChooseHomeEvent("1"));
        finish();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }
}
