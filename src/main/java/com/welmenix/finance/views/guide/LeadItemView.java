/*
 * Draws one animated guide-page item: a title banner at the top, a circle with a sweeping arc and
 * an icon just below it, two text blocks beside the circle, and a column of grey dots. Callers set
 * the bitmaps, strings, direction and arc colour through the setters, then call setAniStart.
 * onDraw then counts frames in aniCount and fades in the icon, the banner and the text in turn.
 * Each onDraw calls postInvalidate, so the view redraws itself without pause. clear recycles the
 * bitmaps once the item is no longer needed.
 */
package com.welmenix.finance.views.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.welmenix.finance.R;

/**
 * 引导页单项
 */
public class LeadItemView extends View {

	/**
	 * Only DIRECT_LEFT and DIRECT_RIGHT place the banner and text. The default of 0 draws no
	 * banner, and the text blocks are drawn at the canvas origin.
	 */
	private int direction = 0;
	public static int DIRECT_LEFT = 1;
	public static int DIRECT_RIGHT = 2;
	
	private Bitmap  bmpIcon;//图标
	private Bitmap  bmpPoint;//点
	private Bitmap  bmpGreyPoint;//阴影点
	private Bitmap  bmpBg; //title底图
	private Bitmap  bmpCircleBg;//圆的底图
	private Paint   titlePaint;//title字画笔
	private Paint   bmpPaint;//图画笔
	private Paint circlePaint;//标题圆画笔
	private String title;//标题
	private String introduceTitle;//介绍标题文字
	private String introduceDetail;//介绍文字
	private float titleSize;
	private float introduceTitleSize;
	private int introduceWidth;
	
	private Paint piePaint; 
	private TextPaint textPaint;
	private RectF oval;
	/**
	 * Uptime in milliseconds of the first frame that drew the arc. 0 means the arc has not started
	 * yet.
	 */
	private long animStartTime;
	private boolean isAniStart;//动画是否开始
	private int alphaBmpPaint;//画笔的透明度
	private int alphaTitlePaint;
	private int alphaTextPaint;
	/**
	 * Counts frames since setAniStart. The icon shows at 20, the banner at 40 and the text at 60.
	 * Counting stops at 201, so all three stages keep drawing after that.
	 */
	private int aniCount;//动画帧计数
	
	/**
	 * Left at 0, the arc is drawn with a fully transparent colour.
	 */
	private int arcColor;
	
	public LeadItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public LeadItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public LeadItemView(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Loads the default bitmaps and sizes from resources. Each one can be replaced later through
	 * its setter.
	 */
	private void init(){ 
		titleSize = getResources().getDimension(R.dimen.lead_item_title_size);
		introduceTitleSize = getResources().getDimension(R.dimen.lead_item_introduce_title_size);
		introduceWidth = (int)getResources().getDimension(R.dimen.lead_item_introduce_width);
		titlePaint = new Paint();
		titlePaint.setColor(getResources().getColor(R.color.white));
		titlePaint.setTextSize(titleSize);
		titlePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		bmpGreyPoint = BitmapFactory.decodeResource(getResources(), R.drawable.lead_point); 
		bmpBg = BitmapFactory.decodeResource(getResources(), R.drawable.analysis_finance_bg); 
		bmpCircleBg = BitmapFactory.decodeResource(getResources(), R.drawable.analysis_finance_circle); 
		bmpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.analysis_finance_icon); 
		bmpPoint = BitmapFactory.decodeResource(getResources(), R.drawable.analysis_finance_point); 
		
		piePaint = new Paint();
		piePaint.setAntiAlias(true);
		piePaint.setStrokeWidth(5);
		piePaint.setStyle(Paint.Style.STROKE);
		
		circlePaint = new Paint(); 
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.WHITE);
		
		textPaint = new TextPaint();
		textPaint.setTextSize(introduceTitleSize);
		bmpPaint = new Paint();
	}
	
	public void setDirection(int direct){
		this.direction = direct;
	}
	public void setImageIcon(Bitmap imageIcon){
		this.bmpIcon = imageIcon;
	}
	public void setBg(Bitmap bg){
		this.bmpBg = bg;
	}
	
	public void setPoint(Bitmap point){
		this.bmpPoint = point;
	}
	public void setGreyPoint(Bitmap greyPoint){
		this.bmpGreyPoint = greyPoint;
	}
	public void setCircleBg(Bitmap circleBg){
		this.bmpCircleBg = circleBg;
	}
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setIntroduceTitle(String introduceTitle){
		this.introduceTitle = introduceTitle;
	}
	public void setIntroduceDetail(String introduceDetail){
		this.introduceDetail = introduceDetail;
	}
	
	public void setAniStart() {
		isAniStart = true;
	}
	
	/**
	 * 设置圆饼图的颜色
	 * @param arcColor
	 */
	public void setArcColor(int arcColor) {
		this.arcColor = arcColor;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(); 
		if(bmpPoint != null){
			// The point is centred inside the circle. The circle's top sits 25 px above the bottom
			// edge of the banner bitmap.
			canvas.drawBitmap(bmpPoint, (width-bmpPoint.getWidth())/2, bmpBg.getHeight() - 25 + (bmpCircleBg.getHeight() - bmpPoint.getHeight())/2, null);
		}
		
		// Built only once, from the width at the first draw. If the view is resized later, the arc
		// keeps its old position.
		if(oval == null){
			oval  = new RectF(width/2-bmpCircleBg.getWidth()/2, bmpBg.getHeight() - 25, width/2+bmpCircleBg.getWidth()/2, bmpBg.getHeight() - 25+bmpCircleBg.getHeight());
		}
		if(isAniStart) {//动画开始
			if(aniCount>=20){//图标动画
				// Each frame adds 13 to alpha. From 0 it reaches 234 after 18 frames, 247 on the
				// next, and is clamped to 255 on the 20th.
				if (alphaBmpPaint < 242) {
					alphaBmpPaint += 13;
				} else {
					alphaBmpPaint = 255;
				}
				if (animStartTime == 0) {
					animStartTime = SystemClock.uptimeMillis();
				}
				long currentTimeDiff = SystemClock.uptimeMillis() - animStartTime;

				// The sweep grows linearly and completes in 400 ms. For example, 100 ms gives 90
				// degrees, then it is capped at a full circle.
				int currentMaxDegree = (int)((currentTimeDiff / 400f) * 360);
				if(currentMaxDegree >= 360)
					currentMaxDegree = 360;
				bmpPaint.setAlpha(alphaBmpPaint);
				circlePaint.setAlpha(alphaBmpPaint);
				if(bmpCircleBg != null){
					canvas.drawCircle(width/2, bmpBg.getHeight() - 25 + bmpCircleBg.getHeight()/2, bmpCircleBg.getWidth()/2, circlePaint);
				}
				
				piePaint.setColor(arcColor);
				// The arc starts at -90, the top of the circle, and grows clockwise. It has no
				// fill because piePaint uses the stroke style.
				canvas.drawArc(oval, -90, currentMaxDegree, false, piePaint);
				 
				if(bmpIcon != null){
					canvas.drawBitmap(bmpIcon, (width-bmpIcon.getWidth())/2,bmpBg.getHeight() - 25, bmpPaint);
				}
			}
			if(aniCount>=40){//title动画
			
				if(bmpBg!=null){
					if (alphaTitlePaint < 242) {
						alphaTitlePaint += 13;
					} else { 
						alphaTitlePaint = 255;
					}
					titlePaint.setAlpha(alphaTitlePaint);
					// bmpPaint is shared with the icon. The icon stage runs first in each frame
					// and sets its own alpha again, so the two fades stay separate.
					bmpPaint.setAlpha(alphaTitlePaint);
					// On the left, the banner's right edge ends 15 px left of the centre. On the
					// right, it starts 15 px right of the centre. The title is centred
					// horizontally on the banner, with its baseline at the text size plus 13.
					if(direction == DIRECT_LEFT){//左边
						canvas.drawBitmap(bmpBg, width/2-bmpBg.getWidth()-15,0,bmpPaint);
						canvas.drawText(title, width/2-bmpBg.getWidth()-15 + (bmpBg.getWidth() - titlePaint.measureText(title))/2, titlePaint.getTextSize()+13, titlePaint);
					} else if(direction == DIRECT_RIGHT){//右边
						canvas.drawBitmap(bmpBg, width/2+15,0,bmpPaint);
						canvas.drawText(title, width/2+15 + (bmpBg.getWidth() - titlePaint.measureText(title))/2, titlePaint.getTextSize()+13, titlePaint);
					} 
				}  
			} 
			if(aniCount >= 60){//文字动画
				if (alphaTextPaint < 242) {
					alphaTextPaint += 13;
				} else {
					alphaTextPaint = 255;
				}
				textPaint.setColor(getResources().getColor(R.color.lead_title_color));
				textPaint.setAlpha(alphaTextPaint);
				// A new StaticLayout is built on every frame. It wraps the text to introduceWidth.
				StaticLayout introduceTitleLayout = new StaticLayout(introduceTitle, textPaint, introduceWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
				canvas.save();	
				if(direction == DIRECT_LEFT){ 
					// The text goes on the side opposite the banner: here 20 px right of the
					// circle's edge, and a little above the banner's bottom.
					canvas.translate(width/2 + bmpCircleBg.getWidth()/2+20, bmpBg.getHeight() - introduceTitleSize -2);	//开始画的位置
				}else if(direction == DIRECT_RIGHT){
					// Here the text block ends 15 px left of the circle's edge.
					canvas.translate(width/2 - bmpCircleBg.getWidth()/2 - introduceWidth-15, bmpBg.getHeight() - introduceTitleSize -2);	//开始画的位置
				}
				introduceTitleLayout.draw(canvas);
				canvas.restore();
				
	
				textPaint.setColor(getResources().getColor(R.color.lead_introduce_detail_color));
				textPaint.setAlpha(alphaTextPaint);
				StaticLayout introduceDetailLayout = new StaticLayout(introduceDetail, textPaint, introduceWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
				canvas.save();	
				if(direction == DIRECT_LEFT){ 
					canvas.translate(width/2 + bmpCircleBg.getWidth()/2+20, bmpBg.getHeight());	//开始画的位置
				}else if(direction == DIRECT_RIGHT){
					canvas.translate(width/2 - bmpCircleBg.getWidth()/2 - introduceWidth-15, bmpBg.getHeight());	//开始画的位置
				}
				introduceDetailLayout.draw(canvas);
				canvas.restore();
			} 
			// The increment stops at 201, so the counter cannot overflow during long runs.
			if(aniCount<=200){
				aniCount ++;
			} 
		}
		
		// Three grey dots are stacked 25 px below the circle. Each step down is one dot height
		// plus lead_item_point_space.
		for(int i=0;i<3;i++){//灰点
			canvas.drawBitmap(bmpGreyPoint, (width-bmpGreyPoint.getWidth())/2, bmpBg.getHeight()-25+bmpCircleBg.getHeight()+25+i*(getResources().getDimension(R.dimen.lead_item_point_space) + bmpGreyPoint.getHeight()),null);
		}
		// Schedules the next frame on every draw. This drives the timed arc and the alpha fades,
		// and it keeps running even after every fade has finished.
		postInvalidate();
		
	}
	
	/**
	 * 释放资源
	 */
	public void clear(){
		// onDraw reads bmpBg, bmpCircleBg and bmpGreyPoint without null checks. So this applies
		// only when the view will no longer be drawn.
		if (bmpIcon != null && !bmpIcon.isRecycled()) { 
			bmpIcon.recycle();
			bmpIcon = null;
		}
		if (bmpBg != null && !bmpBg.isRecycled()) { 
			bmpBg.recycle();
			bmpBg = null;
		}
	
		if (bmpPoint != null && !bmpPoint.isRecycled()) { 
			bmpPoint.recycle();
			bmpPoint = null;
		}
		if (bmpGreyPoint != null && !bmpGreyPoint.isRecycled()) { 
			bmpGreyPoint.recycle();
			bmpGreyPoint = null;
		}
		if (bmpCircleBg != null && !bmpCircleBg.isRecycled()) { 
			bmpCircleBg.recycle();
			bmpCircleBg = null;
		} 
		// Asks the garbage collector to run after the bitmaps are released.
		System.gc();
	}
}
