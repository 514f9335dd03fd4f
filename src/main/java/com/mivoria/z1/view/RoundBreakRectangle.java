/*
 * Draws a rounded rectangle outline whose top edge is broken by a text label, like a titled group
 * frame. Every constructor funnels into init, which reads the text, colours and corner size from
 * styled attributes and builds one paint each for the straight lines, the text and the corner
 * arcs. onDraw then measures the text on each pass and lowers the top edge by half the text
 * height, so the label sits across the border between the two top segments.
 */
package com.mivoria.z1.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mivoria.z1.R;

/*
*中间断开的圆角矩形
*
*绘制流程：圆弧，线，圆弧，线，圆弧，线，圆弧，线（构成一个圆角矩形）
 */

public class RoundBreakRectangle extends View {
    //文本
    private String mText="text";
    //文本左边线的长度
    private int leftLineWidth=50;
    //文本与两边线的间隔
    private int textSpace=5;
    //圆角大小
    private int mRadius;
    //线的颜色
    private int mLineColor;
    //线的画笔
    private Paint mLinePaint;
    //text的颜色
    private int mTextColor;
    //text的画笔
    private Paint mTextPaint;
    //圆角画笔
    private Paint mRoundPaint;

    public RoundBreakRectangle(Context context) {
        super(context);
        // With no attribute set, every value keeps its default: the label "text", black text and
        // lines, and a corner size of 10.
        init(context,null);
    }

    public RoundBreakRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RoundBreakRectangle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    private void init(Context context, AttributeSet attrs){
        // The numeric indices address entries of the RoundBreakRectangle styleable array. The text
        // is only replaced when its attribute is present, so the default label survives when it is
        // missing.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.RoundBreakRectangle);
        if (ta.hasValue(2)) mText = ta.getString(2);
        mTextColor=ta.getColor(3, Color.BLACK);
        mLineColor=ta.getColor(0,Color.BLACK);
        // mRadius is the side of each arc's bounding box, so the visible corner radius is half of
        // it. The lines in onDraw start and end mRadius/2 from the edges so that they meet the arc
        // ends.
        mRadius=ta.getInteger(1,10);
        ta.recycle();

        //线画笔的初始化
        mLinePaint=new Paint();
        mLinePaint.setColor(mLineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1);

        //文本画笔的初始化
        mTextPaint=new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);

        //圆角画笔的初始化
        mRoundPaint=new Paint();
        mRoundPaint.setColor(mLineColor);
        mRoundPaint.setAntiAlias(true);
        mRoundPaint.setStrokeWidth(1);
        // Stroke style draws the arcs as open curves rather than filled segments.
        mRoundPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //文字所占区域的长和宽
        Rect rect=new Rect();
        // The bounds are measured on every draw from the current text. For example, with zero
        // padding, corner size 10 and text 40 wide, the top-left line runs from x 5 to 55. The
        // text then starts at 60 and the right line resumes at 105, leaving textSpace on each side
        // of the label.
        mTextPaint.getTextBounds(mText,0,mText.length(),rect);
        // Half this height is the y offset of the top edge, while the text baseline is placed at y
        // = height with no padding added.
        int height=rect.height();
        int width=rect.width();

        //从左上开始顺时针绘制
        //绘制左上第一个圆角
        canvas.drawArc(new RectF(getPaddingLeft(),getPaddingTop()+height/2,getPaddingLeft()+mRadius,
                getPaddingTop()+mRadius+height/2),-180,90.0f,false,mRoundPaint);
        //绘制圆角右边的线
        canvas.drawLine(getPaddingLeft()+mRadius/2,getPaddingTop()+height/2,
                (getPaddingLeft()+mRadius/2+leftLineWidth),getPaddingTop()+height/2,mLinePaint);
        //绘制文字
        canvas.drawText(mText,getPaddingLeft()+mRadius/2+leftLineWidth+textSpace,height,mTextPaint);

        //绘制文字右边的线条
        canvas.drawLine(getPaddingLeft()+mRadius/2+leftLineWidth+width+textSpace*2,getPaddingTop()+height/2,getWidth()-getPaddingRight()-mRadius/2,getPaddingTop()+height/2,mLinePaint);


        //绘制右上第二个圆角
        canvas.drawArc(new RectF(getWidth()-getPaddingRight()-mRadius,getPaddingTop()+height/2,getWidth()-getPaddingRight(),getPaddingTop()+height/2+mRadius), 270,90.0f,false,mRoundPaint);
        //绘制左边的线
        canvas.drawLine(getPaddingLeft(),getPaddingTop()+height/2+mRadius/2,getPaddingLeft(),getHeight()-getPaddingBottom()-mRadius/2,mLinePaint);
        //绘制左下的圆角
        canvas.drawArc(new RectF(getPaddingLeft(),getHeight()-getPaddingBottom()-mRadius, getPaddingLeft()+mRadius, getHeight()-getPaddingBottom()),
                90 ,90.0f,false,mRoundPaint);
        //绘制底部的线
        canvas.drawLine(getPaddingLeft()+mRadius/2,getHeight()-getPaddingBottom()-1,
                getWidth()-getPaddingRight()-mRadius/2,getHeight()-getPaddingBottom()-1,mLinePaint);
        //绘制右下的圆角
        canvas.drawArc(new RectF(getWidth()-getPaddingRight()-mRadius,getHeight()-getPaddingBottom()-mRadius, getWidth()-getPaddingRight(), getHeight()-getPaddingBottom()),
                0f ,90.0f,false,mRoundPaint);
        //绘制右边的线
        canvas.drawLine(getWidth()-getPaddingRight()-1,getPaddingTop()+mRadius,
                getWidth()-getPaddingRight()-1,getHeight()-getPaddingBottom()-mRadius/2,mRoundPaint);

    }
    private void drawText(Canvas canvas){

    }
    private void drawLine(Canvas canvas){

    }
    private void drawRound(Canvas canvas){

    }
}
