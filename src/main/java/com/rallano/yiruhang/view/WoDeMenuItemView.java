/*
 * An ImageView that paints a circle over its image and centres the number string num inside it.
 * Callers choose colours with one of the chained set...Theme methods and set the number with
 * setNum, and onDraw uses both. onMeasure runs width and height through the same rule: an exact
 * size is kept, and any other mode takes a size derived from the screen width.
 */
package com.rallano.yiruhang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.rallano.yiruhang.R;
import com.rallano.yiruhang.data.Global;

public class WoDeMenuItemView extends ImageView {

    String title = "";

    /**
     * Must not be null, because onDraw calls num.length(); it starts as "0".
     */
    String num = "0";

    /**
     * Both paints keep the default Paint settings until a set...Theme method is called.
     */
    Paint mTextPaint = new Paint();

    Paint mCirclePaint = new Paint();

    Context mContext;

    public WoDeMenuItemView(Context context) {
        super(context);
        mContext = context;

    }

    /**
     * Field initializers run before every constructor body, so each constructor gets a Rect, and
     * onDraw reuses it on every frame.
     */
    private Rect mBounds = new Rect();

    public WoDeMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBounds = new Rect();

    }

    public WoDeMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height goes through the same helper as width, so without exact specs both sides get the
        // same value and the view is square.
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureWidth(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        // 拿到宽的模式和宽的值
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // 精确值模式，精确值
            result = specSize;
        } else {
            // 非精确值模式，自己指定一个值
            result = (Global.screenWidth - Global.dipTopx(
                    mContext, 70)) / 6;
        }
        return result;
    }

    public WoDeMenuItemView setNum(String num){
        // Returns this so a theme call can be chained; it does not call invalidate, so the new
        // number appears at the next redraw.
        this.num = num;
        return this;
    }

    public WoDeMenuItemView setDefaultTheme(){
        // Draws only a gray ring outline with black text, while the right, error and complete
        // themes fill the circle.
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(Global.dipTopx(mContext, 14));
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setColor(this.getResources().getColor(
                R.color.smssdk_gray));
        return this;
    }

    public WoDeMenuItemView setRightTheme(){
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(Global.dipTopx(mContext, 14));
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(this.getResources()
                .getColor(R.color.question_answer_bg));
        return this;
    }

    public WoDeMenuItemView setErrorTheme(){
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(Global.dipTopx(mContext, 14));
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(Color.RED);
        return this;
    }

    public WoDeMenuItemView setCompleteTheme(){
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(Global.dipTopx(mContext, 14));
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(this.getResources().getColor(
                R.color.smssdk_gray_press));
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The circle fits the view's smaller side. Example: 145px gives radius 72 and centre (72, 72).
        int width = Math.min(getWidth(), getHeight());
        int radius = width / 2;
        int location = radius;
        canvas.drawCircle(location, location, radius, mCirclePaint);
        // The text bounds give the ink box of num. Shifting by half its width and half its height
        // centres the glyphs on the circle centre: for example, 20x28 bounds at centre 72 start at
        // x 62 with the baseline at y 86.
        mTextPaint.getTextBounds(num, 0, num.length(), mBounds);
        float numTextWidth = mBounds.width();
        float numTextHeight = mBounds.height();
        canvas.drawText(num,
                location - numTextWidth / 2,
                location + numTextHeight / 2, mTextPaint);


    }
}
