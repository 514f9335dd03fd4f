/*
 * Draws a horizontally scrollable bar chart. Each value becomes a thick vertical line rising from
 * a baseline, topped by its rounded value, with a category icon and description below it and rank
 * icons over the three largest nonzero values. setDatas, addEndMoreData and addStartMoreData fill
 * mDatas and mDescription, recompute bar width and scroll range, then redraw either at once or
 * through the inherited animator, whose scale grows the bars and their labels. BarGesture turns
 * drags into clamped horizontal scrolling with start and end callbacks, and turns taps into one of
 * eight fixed codes for the click listener.
 */
package com.mivoria.z1.devicelog.BarChart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mivoria.z1.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarChart extends LBaseView {
    /**
     * mDataLinePaint draws bars, mBorderLinePaint the baseline, mTextPaint the value and
     * description text and the rank icons, mPaint the category icons.
     */
    protected Paint mDataLinePaint,mBorderLinePaint,mTextPaint,mPaint;
    protected List<String> mDescription;
    /**
     * Bar values in display order; mDescription must hold at least as many entries, since onDraw
     * reads one description per value.
     */
    protected List<Double> mDatas =new ArrayList<>();
    protected int defaultLineColor= Color.argb(255,108,195,11);
    protected int defaultBorderColor=Color.argb(255,217,217,217);
    protected int descriptionTextSize,dataTextSize,descriptionColor,dataColor;

    /**
     * mShowNumber is how many bars fit in one view width; mMaxScrollx is the widest horizontal
     * scroll before the right edge; the paddings are pixels set by callers.
     */
    private int mShowNumber,mMaxScrollx,mTopPadding,mBottomPadding,mWidth,mHeight,mLeftPadding;
    /**
     * Largest value, recomputed on each draw; a bar's height is its value divided by maxData times
     * the space between top and bottom padding.
     */
    private Double maxData=100.0;
    private float perBarW;
    /**
     * Indices of the largest, second and third largest values, filled by getCupPosition.
     */
    private int position1,position2,position3;
    private GestureDetector detector;
    private int startX=0;
    private DragInerfaces dragInerfaces;
    private OnBarChartClickListener onBarChartClick;

    public BarChart(Context context) {
        super(context);
        init(context,null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Attributes are read by index from R.styleable.barCharts, with defaults of 6 bars per screen,
     * 20 px text and gray text; the array is recycled once read.
     */
    private void init(Context c, AttributeSet attrs) {
        TypedArray typedArray =c.obtainStyledAttributes(attrs, R.styleable.barCharts);
        defaultBorderColor=typedArray.getColor(1,defaultBorderColor);
        descriptionTextSize= (int) typedArray.getDimension(9,20);
        dataTextSize= (int) typedArray.getDimension(4,20);
        descriptionColor=typedArray.getColor(5,Color.GRAY);
        dataColor=typedArray.getColor(3,Color.GRAY);
        mShowNumber=typedArray.getInteger(0,6);
        canClickAnimation=typedArray.getBoolean(7,false);
        typedArray.recycle();
        detector = new GestureDetector(c,new BarGesture());
        mDescription = new ArrayList<>();

        // Bars are drawn as lines, and their stroke width is set later from the measured width in
        // setDataLineWidth.
        mDataLinePaint = new Paint();
        mDataLinePaint.setAntiAlias(true);
        mDataLinePaint.setColor(defaultLineColor);
        mDataLinePaint.setStyle(Paint.Style.STROKE);

        mBorderLinePaint =new Paint();
        mBorderLinePaint.setColor(defaultBorderColor);
        mBorderLinePaint.setStyle(Paint.Style.STROKE);
        mBorderLinePaint.setStrokeWidth(dp2px(1));
        mBorderLinePaint.setAntiAlias(true);


        // Its size and color are switched per string in onDraw between the data and description
        // settings.
        mTextPaint =new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextSize(descriptionTextSize);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);


    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here, so bar geometry always follows the last measure pass.
        mWidth=getMeasuredWidth();
        mHeight=getMeasuredHeight();

        setDataLineWidth();
    }
    /**
     * Each bar is half a slot wide and the content is one slot per value: width 720 with 6 per
     * screen gives 120 px slots and 60 px strokes, and for 8 values a scroll range of 120*8-720 =
     * 240. With no values both stay unchanged.
     */
    private void setDataLineWidth(){
        if (mDatas.size()>0){
            mDataLinePaint.setStrokeWidth(mWidth/(mShowNumber*2));
            mMaxScrollx=mWidth/mShowNumber*mDatas.size()-mWidth;
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division happens before the assignment: width 700 with 6 per screen gives 116,
        // not 116.67.
        perBarW=mWidth/mShowNumber;
        canvas.translate(0,mHeight-mBottomPadding);// 平移，这里比较关键
        // Nothing more is drawn without values: Collections.max and mDatas.get(0) throw on an
        // empty list.
        if (mDatas.isEmpty()){
            return;
        }
        // Ranks are recomputed on every frame, so they follow data changes.
        setMaxData();
        getCupPosition();

        // From here y 0 is the baseline; bars go to negative y. The baseline spans the whole
        // scrollable content, not just the visible width.
        canvas.drawLine(0,0,mMaxScrollx+mWidth,0,mBorderLinePaint);
        Bitmap bitmapFirst = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_first);
        Bitmap bitmapSecond = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_second);
        Bitmap bitmapThird = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_third);
        // Rank icon size is taken from the first icon, so all three are placed as if they had that
        // size.
        int h = bitmapFirst.getHeight();
        int w = bitmapFirst.getWidth();
        for (int i=0;i<mDatas.size();i++){

            String d;
            Bitmap iconBitmap;
            // Indices 0 to 7 each get their own color and icon; from index 8 on, the light icon is
            // used and the color stays as last set, 0xFFD026D7 after index 7.
            switch (i){
                case 0:
                    mDataLinePaint.setColor(0xFF6CC30B);
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_chazuo);
                    break;
                case 1:
                    mDataLinePaint.setColor(0xFF06C6BA);
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_fs);
                    break;
                case 2:
                    mDataLinePaint.setColor(0xFF4A90E2);
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_tv);
                    break;
                case 3:
                    mDataLinePaint.setColor(0xFF6CC30B);
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_kt);
                    break;
                case 4:
                    mDataLinePaint.setColor(0xFFE995B9);
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_light);
                    break;
                case 5:
                    mDataLinePaint.setColor(0xFF06C6BA);
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_clean);
                    break;
                case 6:
                    mDataLinePaint.setColor(0xFFF5A623);
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_curtains);
                    break;
                case 7:
                    mDataLinePaint.setColor(0xFFD026D7);
                    iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_music);
                    break;
                    default:
                        iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_log_light);
                        break;

            }

            // While the animator runs, scale is below 1, so the label counts up with the bar:
            // value 80 at scale 0.5 shows 40.
            if (scale<1){
                d = String.valueOf(Math.round(mDatas.get(i)*scale));
            }else {
                d = String.valueOf(Math.round(mDatas.get(i)));
            }
            // Bars are centered in their slot: with 120 px slots, bar 2 sits at x 300.
            float startx=(i+0.5f)*perBarW;
            // Negative because bars grow upward from the baseline: 400 px of drawing height,
            // maxData 80 and value 40 give -200.
            float starty= (float) -((float) (mHeight-mTopPadding-mBottomPadding)/maxData*mDatas.get(i));

            canvas.drawLine(startx,0,startx,starty*scale,mDataLinePaint);
            mTextPaint.setTextSize(dataTextSize);
            mTextPaint.setColor(dataColor);
            canvas.drawText(d,startx-mTextPaint.measureText(d)/2,starty*scale-2,mTextPaint);

            // Rank icons go above the value text and are skipped for zero values; with fewer than
            // three values, the unused positions lie past the list and are never drawn.
            if (i == position1&&mDatas.get(i)!=0) {
                canvas.drawBitmap(bitmapFirst,startx-w/2,scale*starty-dataTextSize-h,mTextPaint);
            }
            if (i == position2&&mDatas.get(i)!=0) {
                canvas.drawBitmap(bitmapSecond,startx-w/2,scale*starty-dataTextSize-h,mTextPaint);
            }
            if (i == position3&&mDatas.get(i)!=0) {
                canvas.drawBitmap(bitmapThird, startx - w / 2, scale * starty - dataTextSize - h, mTextPaint);
            }

            mTextPaint.setTextSize(descriptionTextSize);
            mTextPaint.setColor(descriptionColor);
            // Descriptions sit just below the baseline; an index beyond mDescription throws here.
            canvas.drawText(mDescription.get(i), startx-mTextPaint.measureText(mDescription.get(i))/2, descriptionTextSize,mTextPaint);
            // The category icon hangs from the baseline, with its top at y 0.
            canvas.drawBitmap(iconBitmap, startx-iconBitmap.getWidth()/2, 0, mPaint);

        }

    }

    /**
     * Replays the inherited grow animation only when the clickable-animation attribute was set.
     */
    public void startCliclkAnimation() {
        if (canClickAnimation){
            animator.start();
        }
    }


    public void setDragInerfaces(DragInerfaces dragInerfaces) {
        this.dragInerfaces = dragInerfaces;
    }

    public void setBootomDrawPadding(int bottomy){
        mBottomPadding =bottomy;
    }
    public void setLeftDrawPadding(int left){
        mLeftPadding =left;
    }
    public void setTopDrawPadding(int left){
        mTopPadding =left;
    }
    /**
     * Collections.max throws on an empty list; onDraw calls this only after checking for values.
     */
    private void setMaxData() {
        if (mDatas!=null){
            maxData=Collections.max(mDatas);
        }

    }

    /**
     * Three passes find the indices of the top three values, and strict comparisons keep the
     * earliest index on ties. The starting guesses for second and third are the lowest indices not
     * already taken, and they survive only when the list is too short to have that rank. Example:
     * [5, 9, 9, 2] gives position1 1, position2 2, position3 0.
     */
    private void getCupPosition() {
        double maxData = mDatas.get(0);
        double max2Data = Double.NEGATIVE_INFINITY;
        double max3Data = Double.NEGATIVE_INFINITY;
        position1 = 0;
        for (int i = 1; i < mDatas.size(); i++) {
            if (mDatas.get(i) > maxData) {
                maxData = mDatas.get(i);
                position1 = i;
            }
        }

        if (position1 == 0) {
            position2 = 1;
        } else {
            position2 = 0;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i) > max2Data) {
                // 这里还得判断一下，这个时候，我们需要排除掉第一个最高值
                if (i != position1) {
                    max2Data = mDatas.get(i);
                    position2 = i;
                }
            }
        }

        if (position1 == 0 || position2 == 0) {
            if (position1 == 1 || position2 == 1) {
                position3 = 2;
            } else {
                position3 = 1;
            }
        } else {
            position3 = 0;
        }

        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i) > max3Data) {
                // 这里还得判断一下，这个时候，我们需要排除掉前两个最高值
                if (i != position1 && i != position2) {
                    max3Data = mDatas.get(i);
                    position3 = i;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not handle fall through to the switch, where ACTION_UP goes to
        // endGesture.
        if (detector.onTouchEvent(event)){
            return detector.onTouchEvent(event);
        }else{
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    endGesture(event);
                    break;
            }
        }
        return false;
    }

    private void endGesture(MotionEvent event) {

    }
    /**
     * Keeps getScrollX near the range 0 to mMaxScrollx while dragging, and reports reaching either
     * end to dragInerfaces.
     */
    private class BarGesture extends GestureDetector.SimpleOnGestureListener{
        private int preScrollX=0;
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2 , float distanceX, float distanceY) {
            int cs = getScrollX();//左滑为+  右滑为-
            int minScroll =-cs;
            // Past the right limit, further leftward drags are stopped. The check is made before
            // scrolling, so one drag step can end slightly beyond mMaxScrollx. onEnd fires only if
            // the scroll grew since the previous step.
            if (cs>mMaxScrollx&&distanceX>0){
                if (dragInerfaces!=null){
                    if (cs-preScrollX>0){
                        dragInerfaces.onEnd();
                    }

                }
                distanceX=0;
                scrollBy((int) distanceX,0);
            }else {
                // Clamps so the scroll never goes below 0: at scroll 30 a step of -50 becomes -30
                // and lands at 0, calling onStart; at scroll 0 onStart is not called.
                if (distanceX < minScroll) {
                    if (dragInerfaces!=null){
                        if (minScroll!=0) {
                            dragInerfaces.onStart();
                        }

                    }
                    distanceX = minScroll;
                }
                scrollBy((int) distanceX, 0);
            }
            // Remembered so the next step can tell whether the scroll grew.
            preScrollX=cs;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            float startX = e.getX();
            float startY =  e.getY();
            int preScrollX = getScrollX();
            Log.i("onSingleTapUp","BarGesture onSingleTapUp()"+startX+"==="+startY+"==="+mWidth);
            // Maps the tap, shifted by the current scroll, to slots mWidth/7
            // wide, each sending a fixed code; a tap exactly on a slot border matches none.
            // setOnBarChartClick must be called before a tap lands in a slot.
            if (startX+preScrollX<mWidth/7){
                onBarChartClick.onBarChartClick("010");

            }else if(mWidth/7<startX+preScrollX&&startX+preScrollX<mWidth/7*2){
                onBarChartClick.onBarChartClick("003");

            }else if(mWidth/7*2<startX+preScrollX&&startX+preScrollX<mWidth/7*3){
                onBarChartClick.onBarChartClick("004");

            }else if(mWidth/7*3<startX+preScrollX&&startX+preScrollX<mWidth/7*4){
                onBarChartClick.onBarChartClick("001");
            }else if(mWidth/7*4<startX+preScrollX&&startX+preScrollX<mWidth/7*5){
                onBarChartClick.onBarChartClick("008");
            }else if(mWidth/7*5<startX+preScrollX&&startX+preScrollX<mWidth/7*6){
                onBarChartClick.onBarChartClick("005");
            }else if(mWidth/7*6<startX+preScrollX&&startX+preScrollX<mWidth/7*7){
                onBarChartClick.onBarChartClick("009");
            }else if(mWidth/7*7<startX+preScrollX&&startX+preScrollX<mWidth/7*8){
                onBarChartClick.onBarChartClick("017");
            }


            // Returns the superclass result, false, so the tap is reported as not consumed.
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
    /**
     * Stores barDescription itself rather than a copy, so later add calls write into the caller's
     * list. With animation, the inherited animator draws the bars growing; otherwise scale is set
     * to full and a redraw is posted.
     */
    public void setDatas(List<Double> barDatas, List<String> barDescription, boolean animation ){

        mDatas.clear();
        this.mDatas.addAll(barDatas);
        this.mDescription=barDescription;
        setDataLineWidth();
        if (animation){
            animator.start();
        }else {
            scale=1;
            postInvalidate();
        }

    }

    /**
     * Appends to the right; the scroll range grows with the new values.
     */
    public void addEndMoreData(List<Double> barDatas, List<String> barDescription){
        this.mDatas.addAll(barDatas);
        this.mDescription.addAll(barDescription);
        setDataLineWidth();
        scale=1;
        this.postInvalidate();
    }
    /**
     * Prepends by appending the current values to the passed lists, which are changed, then
     * copying them back in. startX becomes the total content width.
     */
    public void addStartMoreData(List<Double> barDatas, List<String> barDescription){
        barDatas.addAll(this.mDatas);
        barDescription.addAll(this.mDescription);
        this.mDatas.clear();
        this.mDatas.addAll(barDatas);
        this.mDescription.clear();
        this.mDescription.addAll(barDescription);
        startX=mWidth/mShowNumber*barDatas.size();
        setDataLineWidth();
        this.postInvalidate();
    }

    public void setOnBarChartClick(OnBarChartClickListener barChartClick) {
        this.onBarChartClick =barChartClick;
    }
}
