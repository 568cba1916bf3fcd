/*
 * Draws a ring gauge: a background circle, a progress arc swept clockwise from the top, the
 * percentage in the middle and an optional done/total count below it. Callers set a target with
 * setProgress. While the view is attached, a Timer thread raises the displayed value by one every
 * 20 ms toward that target and sends message 1 to the Handler, which invalidates so onDraw
 * repaints. The timer task and the synchronized accessors lock the view itself, guarding progress
 * and showProgress.
 */
package com.cydetia.view.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.cydetia.mobile.android.tools.DensityUtil;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.tianan.R;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * @ClassName: CirclePercentView 
 * @Description: 圆形百分比  显示  
 */  
public class CirclePercentView extends View {  
	// 转速
	private int Frequency = 20;
	// 画笔对象
    private Paint paint;
	// 画笔对象
    private Paint scorepaint;  
      
    private int style;
    // 圆环的颜色 
	private int roundColor;    
	// 圆环的宽度  
    private float roundWidth;    
	// 圆环进度的颜色
    private int roundProgressColor; 
    // 中间进度百分比的字符串的颜色
    private int textColor;  
	// 中间进度百分比的字符串的字体
    private float textSize;  
	// 最大进度
    private int max;    
	// 当前进度
    private int progress;
    // 当前显示进度
    private int showProgress;
    // 当前完成数量
    private int partCount;
    // 总数据
    private int allCount;
    // 是否显示中间的进度
    private boolean textIsDisplayable;  
    // 进度的风格，实心或者空心
    public final static int STROKE = 0;  
    public final static int FILL = 1;  
  
    /**
     * Created in the constructor, so it delivers on the thread that built the view, normally the
     * UI thread. The timer thread cannot call invalidate directly, so it sends message 1 here
     * instead.
     */
    private Handler mHandler;  
      
    public CirclePercentView(Context context) {  
        this(context, null);  
    }  
      
    public CirclePercentView(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }      
      
    public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);
        paint = new Paint();
        scorepaint = new Paint();
        // 初始化变量
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        //获取自定义属性和默认值  
        roundColor = mTypedArray.getColor(0, Color.RED);  
        // Attributes are read by position in the RoundProgressBar styleable, from 0 for the ring
        // colour above to 7 for style. Reordering the declared attributes therefore changes what
        // each field receives, and any unset attribute takes the default shown, with sizes in
        // pixels.
        roundProgressColor = mTypedArray.getColor(1, Color.GREEN);  
        textColor = mTypedArray.getColor(3, Color.GREEN);  
        textSize = mTypedArray.getDimension(4, 15); 
        roundWidth = mTypedArray.getDimension(2, 5);  
        max = mTypedArray.getInteger(5, 100);  
        textIsDisplayable = mTypedArray.getBoolean(6, true);  
        style = mTypedArray.getInt(7, 0);  
        mTypedArray.recycle();  // 回收
          
        mHandler = new Handler() {  
              
            @Override  
            public void handleMessage(Message msg) {  
                switch (msg.what) {    
                case 1: 
                	invalidate();  
                }   
            }  
        }; 
        
    }

    private Timer mTimer;

    /**
     * The timer runs only while the view is attached. Detaching cancels it and clears the
     * reference, because a cancelled Timer cannot be scheduled again, so a later attach builds a
     * new one. While detached, showProgress does not advance.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTimer == null) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDetachedFromWindow();
    }

    private void startTimer() {
      	// 开启一个child线程
        // 通过计时器来增加进度表
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Steps one unit per tick, and only while below the target. Going from 0 to a
				// target of 50 takes 50 ticks, about one second at the 20 ms period. At or above
				// the target, a tick does nothing.
				synchronized (CirclePercentView.this) {
					if (showProgress < progress) {
						showProgress += 1;
						// 通知Handler 线程可以刷新UI
						mHandler.sendEmptyMessage(1);
					}
				}
			}

		}, 0, Frequency);   
    }
  
    /** 
     * 功能　: 进度的绘制主函数
     */  
    @Override  
    protected void onDraw(Canvas canvas) { 
    	super.onDraw(canvas);
        int centreX = getWidth() / 2;
        int centreY = getHeight() / 2;
        
        // The radius is half the width minus half the stroke, so the stroke's outer edge touches
        // the view's sides. For a view 200 px wide with a 10 px ring, the radius is 95.
        int radius = (int) (centreX - roundWidth / 2); // 圆环的半径
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); 
        paint.setStrokeWidth(roundWidth); 
        paint.setAntiAlias(true);                   // 设置抗锯齿
        canvas.drawCircle(centreX, centreY, radius, paint);  //画出圆环  
        
        scorepaint.setStrokeWidth(0);
        scorepaint.setColor(textColor);
        scorepaint.setAntiAlias(true);
        scorepaint.setTypeface(Typeface.DEFAULT);
        
        // 当前进度的百分点
        scorepaint.setFakeBoldText(false);  
        // The label is showProgress plus a percent sign, so it reads as a true percentage only
        // when max is 100.
        String score = showProgress + "%";
        scorepaint.setTextSize(textSize); 
        float textWidth = scorepaint.measureText(score);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间  
        // The text baseline also uses centreX. It sits vertically centred only
        // when the view is square.
        canvas.drawText(score, centreX - textWidth / 2.0f, centreX + textSize / 4,scorepaint); 
        
		// The count line uses a fixed 14 dp size and sits at three quarters of the height. It
		// reuses scorepaint after the centre label is drawn.
		if (textIsDisplayable) { // 显示当前完成数量
			String middle = partCount + "/" + allCount;
			scorepaint.setTextSize(DensityUtil.dip2px(getContext(), 14f));
			float textWidthBelow = scorepaint.measureText(middle);
			canvas.drawText(middle, centreX - textWidthBelow / 2.0f, getHeight() * 3/ 4,scorepaint);
		} 
        
        /** 
         * 画圆弧 ，画圆环的进度 
         */  
          
        paint.setStrokeWidth(roundWidth); // 设置画笔宽度  
        paint.setColor(roundProgressColor);  // 设置进度的颜色  
        paint.setStrokeCap(Paint.Cap.ROUND);  
          
        RectF oval = new RectF(centreX - radius, centreY - radius, centreX  
                + radius, centreY + radius);  // 用于定义的圆弧的形状和大小的界限
              
        // Fraction of the full circle. With showProgress 25 and max 100, the arc sweeps 90 degrees
        // clockwise from -90, which is the top, to the right-hand side.
        float circleArc = (showProgress / (max * 1.0f));  
        paint.setStyle(Paint.Style.STROKE); 
        canvas.drawArc(oval, -90, 360 * circleArc, false, paint);  //根据进度画圆弧  
    } 
  
    public synchronized int getMax() {  
        return max;  
    }  
  
    /**
     * 功能　: 设置进度的最大值
     */ 
    public synchronized void setMax(int max) {  
        if(max < 0){  
            throw new IllegalArgumentException("max not less than 0");  
        }  
        this.max = max;  
    }  
  
    public synchronized int getProgress() {  
        return progress;  
    }  
  
    /** 
     * 功能　: 动态进度条的开始
     */  
    public synchronized void setProgress(int allCount, int partCount, int loadType) {  
        if(allCount < 0 || partCount < 0){  
            throw new IllegalArgumentException("progress not less than 0");  
        }  
        this.allCount = allCount;
        this.partCount = partCount;
        // Maps the count ratio onto max and truncates. For example, 3 of 8 with max 100 gives
        // 37.5, stored as 37. A zero total gives 0, and more parts than the total is clamped to
        // max.
        int progress = 0;
        if (allCount != 0){
        	progress = (int) (partCount/(allCount*1.0f) * max);
        }
        if (progress > max){
        	progress = max;
		}
        // In dynamic mode the displayed value restarts from 0 and the timer counts it up to the
        // new target. Any other loadType shows the target at once.
        if (Constants.CIRCLE_PERCENT_DYNAMIC == loadType) {
            this.showProgress = 0;
		}else{
        	this.showProgress = progress;
		}
        if(progress <= max){  
            this.progress = progress;  
            // Uses postInvalidate, so this overload can be called from a background thread.
            postInvalidate();  
        }  
    } 
    
    /**
     * Sets the target and the displayed value together, so no animation runs. It calls invalidate,
     * so it belongs on the UI thread.
     */
    public void setProgress(Integer _progress) {  
        progress = _progress;
        showProgress = progress;
        invalidate();  
    } 
  
    /**
     * These setters do not redraw themselves. The change appears on the next onDraw.
     */
    public void setCricleColor(int cricleColor) {  
        this.roundColor = cricleColor;  
    }  
  
  
    public void setCricleProgressColor(int cricleProgressColor) {  
        this.roundProgressColor = cricleProgressColor;  
    }  
  
    public void setTextColor(int textColor) {  
        this.textColor = textColor;  
    }  
  
    public void setTextSize(float textSize) {  
        this.textSize = textSize;  
    }  
  
    public void setRoundWidth(float roundWidth) {  
        this.roundWidth = roundWidth;  
    }

	/**
	 * Gives the arc and the percentage text one colour and redraws immediately.
	 */
	public void setProgressColor(int progressColor) {
		this.roundProgressColor = progressColor;
		this.textColor = progressColor;
		invalidate();
	}
  
}
