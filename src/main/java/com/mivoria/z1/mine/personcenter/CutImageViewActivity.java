/*
 * Crops a chosen picture to a square avatar. The activity works through two static bitmaps: it
 * reads myBitmap, gives it to a CropView, replaces it with each rotated copy, and on confirm cuts
 * the rectangle CropView reports out of it and scales that into cutBitmap. CropView keeps two
 * rectangles in view pixels: imageRect, where the fitted picture is drawn, and frame, the square
 * selection. layoutImage recomputes imageRect and seeds frame when it is empty, and getCropRect
 * maps the frame back to picture pixels. readStream and getPicFromBytes turn a stream into a
 * decoded picture.
 */
package com.mivoria.z1.mine.personcenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.mivoria.z1.R;
import com.mivoria.z1.activity.BaseActivity;
import com.mivoria.z1.listener.OnTitleItemClickListener;
import com.mivoria.z1.utils.ToastUtil;
import com.mivoria.z1.view.TitleView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 裁剪头像: PersonCenterActivity puts the picked or photographed picture in {@link #myBitmap} and
 * starts this screen for a result; the user moves and resizes a square frame over it (drag inside
 * the frame to move it, drag its lower-right corner to resize; "旋转" turns the picture by 90°),
 * and "确定" leaves the square cut out at {@value #AVATAR_SIZE} px in {@link #cutBitmap}
 * (result OK). Back leaves {@link #cutBitmap} null, so nothing is uploaded.
 */
public class CutImageViewActivity extends BaseActivity {

    /** Picture to crop, set by the caller before starting this screen. */
    public static Bitmap myBitmap;
    /** The square avatar, read by the caller when this screen returns. */
    public static Bitmap cutBitmap;

    private static final int AVATAR_SIZE = 300;

    private TitleView mTitleView;
    private CropView cropView;
    private Button rotateBtn;

    /**
     * Reads a whole stream into memory (the picked picture comes from a content provider).
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        // Copies in 4096-byte chunks until read returns -1, then closes both streams and returns
        // the whole content as one array.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Decodes picture bytes; null when there are none or they are no picture.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        // Empty input never reaches the decoder; options are used only when given.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        if (opts != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_image);
        // Cleared first, so an avatar from an earlier run is not returned again.
        cutBitmap = null;
        mTitleView = (TitleView) findViewById(R.id.title_cut_image);
        rotateBtn = (Button) findViewById(R.id.bt_rotate);
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_cut_image);
        mTitleView.setHead("裁剪头像");
        mTitleView.setHeadFuntionTxt(R.string.sure);
        mTitleView.setTitleListener(new OnTitleItemClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onFunction() {
                done();
            }

            @Override
            public void onFunctionText() {
                done();
            }
        });
        // Without a picture the screen closes with no result set, so the caller receives
        // RESULT_CANCELED.
        if (myBitmap == null) {
            ToastUtil.show(this, "图片读取失败");
            finish();
            return;
        }
        cropView = new CropView(this);
        cropView.setBitmap(myBitmap);
        container.addView(cropView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap rotates by 90° into a new bitmap with width and height swapped and
                // stores it back in myBitmap, so done() cuts from the rotated picture; setBitmap
                // then resets the frame for the new shape.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
                cropView.setBitmap(myBitmap);
            }
        });
    }

    private void done() {
        Rect rect = cropView.getCropRect();
        // Nothing happens when there is no picture or the frame maps to an empty area.
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            return;
        }
        Bitmap square = Bitmap.createBitmap(myBitmap, rect.left, rect.top, rect.width(), rect.height());
        // The cut is square, so scaling it to AVATAR_SIZE on both sides does not distort it.
        cutBitmap = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void callBackUiThread(Message msg) {

    }

    /**
     * Shows the picture fitted into the view with a square frame on top, shaded outside.
     */
    public static class CropView extends View {
        /**
         * HANDLE is the touch tolerance around the resize corner in view pixels, and half of it
         * sizes the drawn handle; MIN_FRAME is the smallest side a resize leaves.
         */
        private static final float HANDLE = 48f;
        private static final float MIN_FRAME = 80f;

        private Bitmap bitmap;
        private final RectF imageRect = new RectF();
        private final RectF frame = new RectF();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint shadePaint = new Paint();
        private float lastX;
        private float lastY;
        private boolean resizing;
        private boolean moving;

        public CropView(Context context) {
            this(context, null);
        }

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4f);
            shadePaint.setColor(0x99000000);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // Clearing the frame makes the next layoutImage seed a new centred square, so a new
            // picture never keeps a frame placed for the old geometry.
            frame.setEmpty();
            requestLayout();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The same reset applies on a size change, since the old frame was in the old size's
            // coordinates.
            frame.setEmpty();
        }

        private void layoutImage() {
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Fits the whole picture inside the view and centres it: for a 1200×900 picture in a
            // 600×900 view, scale is min(0.5, 1.0) = 0.5, so the picture is drawn 600×450 at (0,
            // 225)–(600, 675).
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
            if (frame.isEmpty()) {
                // The first frame is a centred square of 80% of the shorter drawn side; in the
                // example above, 450 × 0.8 = 360, giving (120, 270)–(480, 630).
                float side = Math.min(w, h) * 0.8f;
                frame.set(imageRect.centerX() - side / 2f, imageRect.centerY() - side / 2f,
                        imageRect.centerX() + side / 2f, imageRect.centerY() + side / 2f);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap == null) {
                return;
            }
            layoutImage();
            canvas.drawBitmap(bitmap, null, imageRect, null);
            // The shade is four strips around the frame, full width above and below, then left and
            // right at the frame's height, so the inside stays clear; the small square drawn last
            // marks the resize corner.
            canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
            canvas.drawRect(frame.right - HANDLE / 2, frame.bottom - HANDLE / 2, frame.right, frame.bottom, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    // A press within HANDLE of the lower-right corner on both axes resizes; this
                    // test runs first, so the corner area inside the frame resizes instead of
                    // moving.
                    resizing = Math.abs(lastX - frame.right) < HANDLE && Math.abs(lastY - frame.bottom) < HANDLE;
                    moving = !resizing && frame.contains(lastX, lastY);
                    // Returning false for a press outside both zones means this view receives none
                    // of that gesture's later events.
                    return resizing || moving;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    if (moving) {
                        // Clamps the shift so the frame stays on the picture: with frame.right at
                        // 480 and imageRect.right at 600, a drag of dx = 200 moves it only 120;
                        // the lower bound does the same toward the left and top edges.
                        float ox = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
                        float oy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
                        frame.offset(ox, oy);
                    } else if (resizing) {
                        // Follows the larger drag component and moves right and bottom together,
                        // keeping the frame square with its top-left corner fixed; the side is
                        // capped by the room to the picture's right and bottom edges, and
                        // MIN_FRAME, applied last, sets the floor.
                        float side = frame.width() + Math.max(dx, dy);
                        side = Math.max(MIN_FRAME, Math.min(side, Math.min(imageRect.right - frame.left, imageRect.bottom - frame.top)));
                        frame.right = frame.left + side;
                        frame.bottom = frame.top + side;
                    }
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    resizing = false;
                    moving = false;
                    // Release reports a click, as Android expects of views that handle touches
                    // themselves.
                    performClick();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }

        /**
         * The frame in picture pixels, kept square and inside the picture.
         */
        public Rect getCropRect() {
            if (bitmap == null) {
                return null;
            }
            layoutImage();
            // Converts view pixels back to picture pixels by the drawn-width ratio; continuing the
            // example, scale = 1200 / 600 = 2, so the frame (120, 270)–(480, 630) becomes left
            // 240, top (270 − 225) × 2 = 90, side 720.
            float scale = bitmap.getWidth() / imageRect.width();
            int left = Math.max(0, Math.round((frame.left - imageRect.left) * scale));
            int top = Math.max(0, Math.round((frame.top - imageRect.top) * scale));
            int side = Math.round(frame.width() * scale);
            // Trims the side to the room right of left and below top, here min(720, 960, 810) =
            // 720, so the cut stays inside the picture when rounding would push it past an edge.
            side = Math.min(side, Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
            return new Rect(left, top, left + side, top + side);
        }
    }
}
