/*
 * Draws an animated, rotatable pie chart in an Android view, with bitmap backgrounds, a center
 * caption and an optional legend of up to five rows. setChartData sorts the items, turns amounts
 * into sector angles and percentage strings, and asks for a redraw. onDraw lays out the geometry
 * on its first pass, sweeps the sectors in over DURATION, then calls onStop. onStop finds the
 * sector under the downward pointer, shifts startDegree so that sector's middle sits on the
 * pointer, and reports the index. After setCanRotate, drags inside the circle turn the chart, and
 * release snaps it again and switches the caption to the chosen item.
 */
package com.welmenix.finance.views.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.welmenix.finance.R;
import com.welmenix.finance.tools.BitmapUtil;
import com.welmenix.finance.tools.CharacterParser;
import com.welmenix.finance.tools.FormatUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * 绘制阴影饼状图
 * 
 */
public class ShadePieChart extends View {

	public static final int DURATION = 800;// 饼图动画所用时间
	public static final String TAG = "PieChart";
	/**
	 * Canvas arcs measure angles clockwise from the positive x axis, so 90 points straight down,
	 * where the bottom pointer bitmap is drawn; getTargetDegree measures against this direction.
	 */
	public static final int ARROWDEGREE = 90;// 起始旋转度数 
	
	private float[] values; // 饼图数值值集合
	private float[] degrees; // 扇区角度集合

	private int width; // 本容器宽度
	private int pieWidth; // 饼图显示区域宽度
	/**
	 * Insets pieRect from the drawing square on every side, and is part of the halo margin around
	 * the top image.
	 */
	private int aureoleWidth = 5; // 饼图光晕宽度
	/**
	 * Replaced on the first draw by 5 percent of pieWidth before it is ever read.
	 */
	private int pieAureoleWidth = 15; // 饼图自身光晕宽度
	private RectF pieRect; // 饼图显示区域
	/**
	 * Canvas angle where sector 0 begins. Drags add to it and onStop shifts it; it starts equal to
	 * ARROWDEGREE, so the sweep begins at the pointer.
	 */
	private int startDegree = 90; // 扇区起始坐标

	/**
	 * Stays -1 until onStop resolves a sector; drawCenterText shows item details only when it is
	 * set and mBlCenterClicked is true.
	 */
	private int currentTargetIndex = -1; // 标志当前停止的扇区数
	/**
	 * Nothing here sets this back to true, so the sweep plays once per instance; an animStartTime
	 * of 0 means no animated frame has been drawn yet.
	 */
	private boolean animEnabled = true; // 是否动画
	private long animStartTime = 0L;
	private RectF roundRect_top; // 圆顶区域
	private RectF roundRect_bottom; // 圆底区域
	private RectF pieCenterTextRect;//吧饼图中心区域
	private RectF pieBottomTrigonRect; // 饼图底部竖形扇形区域
	private Bitmap round_bottom; // 饼图底部背景图
	private Bitmap round_top; // 饼图顶部背景图
	private Bitmap pieCenterTextBg; //饼图中间文字背景图
	private Bitmap bottomTrigonBit; // 饼图底部竖形扇形图
	private OnStopListener mStopListener; // 停止旋转监听事件
	private List<PieChartItem> pieItemList = new ArrayList<PieChartItem>();

	// 圆的中心坐标
	private int centerX;
	private int centerY;
	private int radius; // 圆的半径

	/**
	 * Touch angle from the previous DOWN or MOVE event, on the 0..360 scale of getOffsetAngle;
	 * each MOVE rotates by the difference.
	 */
	private int preAngle; // 前一角度
	private boolean mBlCenterClicked = false; // 中间是否被点击

	// 控制饼图专用画笔集
	private Paint sectorPaint; // 画扇区
	private Paint textPaint_normal; // 菜分类单文字画笔
	private Paint textPaint_bold; // 菜分类单加粗文字画笔
	private Paint roundPaint; // 画底部背景
	/**
	 * Only setCanRotate changes this, and nothing here clears it; while false, touches go to
	 * View's default handling.
	 */
	private boolean canRotate = false;

	private int textcolor_bold; // 加粗文字颜色
	private int textcolor_normal; // 普通文字颜色
	private float textsize_bold; // 加粗文字字体大小
	private float textsize_normal; // 文字字体大小
	/**
	 * Decides whether computeWidth leaves 40 percent of the width for the legend.
	 */
	private boolean isDrawRightText = true;
	
	private PieChartDataModel chartData;
	
	public ShadePieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void setCenterClickedNo(){
		mBlCenterClicked = false;
	}
	
	public void setCanRotate(){
		canRotate = true;
	}

	private void init() {
		// Colors and sizes must be loaded before initPaint, because the text paints read them when
		// they are created.
		initColors();
		initDimen();
		initPaint();
		initBitmap();
	}

	/**
	 * Decoded at their resource size; onDraw's first pass scales round_bottom and round_top once
	 * and replaces these references.
	 */
	private void initBitmap() {
		// 绘制底部背景图
		round_bottom = BitmapFactory.decodeResource(getResources(),
				R.drawable.round_bottom);
		// 绘制顶部背景图
		round_top = BitmapFactory
				.decodeResource(getResources(), R.drawable.pie_top_bg);
		// 绘制饼图中间背景文字
		pieCenterTextBg = BitmapFactory
				.decodeResource(getResources(), R.drawable.pie_center_text_year_bg);
		// 绘制饼图底部竖形扇形
		bottomTrigonBit = BitmapFactory.decodeResource(getResources(),
				R.drawable.pie_bottom_trigon);
	}

	private void initDimen() {
		textsize_bold = getResources().getDimension(
				R.dimen.piechart_textsize_bold);
		textsize_normal = getResources().getDimension(
				R.dimen.piechart_textsize_nomal);
	}

	private void initPaint() {
		mBlCenterClicked = false;
		// 画扇区
		sectorPaint = new Paint();
		sectorPaint.setAntiAlias(true); // 消除锯齿

		// 画加粗文字
		textPaint_bold = new Paint();
		textPaint_bold.setAntiAlias(true);
		textPaint_bold.setColor(textcolor_bold);
		textPaint_bold.setTextSize(textsize_bold);
		textPaint_bold.setTypeface(Typeface.create(Typeface.SANS_SERIF,
				Typeface.BOLD));

		// 画普通文字
		textPaint_normal = new Paint();
		textPaint_normal.setAntiAlias(true);
		textPaint_normal.setColor(textcolor_normal);
		textPaint_normal.setTextSize(textsize_normal);

		/* 画背景 */
		roundPaint = new Paint();
		roundPaint.setAntiAlias(true); // 消除锯齿
		roundPaint.setDither(true); // 防抖动
		roundPaint.setStyle(Paint.Style.FILL); // 填充
	}

	private void initColors() {
		textcolor_bold = getResources()
				.getColor(R.color.piechart_textcolor_bold);
		textcolor_normal = getResources().getColor(
				R.color.piechart_textcolor_nomal);
	}

	/**
	 * Keeps the model's list itself and sorts it in place, and the proportion strings are written
	 * into its items. values, degrees and proportions are all rebuilt from the sorted order, so
	 * sector i, legend row i and pieItemList index i refer to the same item.
	 */
	public void setChartData(PieChartDataModel model) {
		chartData = model;
		// 设置饼图数据集
		pieItemList = model.pieItemList;
		// 对当前集合数据进行金额从大到小排序，若有相同金额按貄种拼音排序
		Collections.sort(pieItemList, new Comparator<PieChartItem>() {

			@Override
			public int compare(PieChartItem item1, PieChartItem item2) {
				// Larger amounts sort first: for 30 against 50 the result is 1, which puts 50
				// ahead. Equal amounts are ordered by comparing the CharacterParser.getSelling
				// strings without regard to case, with the result clamped to -1, 0 or 1.
				int result;
				double value1 = item1.amount;
				double value2 = item2.amount;
				if (value1 < value2) {
					result = 1;
				} else if (value1 > value2) {
					result = -1;
				} else {
					String name1 = item1.typeText;
					String name2 = item2.typeText;
					CharacterParser characterParser = CharacterParser
							.getInstance();
					String spelling1 = characterParser.getSelling(name1);
					String spelling2 = characterParser.getSelling(name2);
					result = spelling1.compareToIgnoreCase(spelling2);
					if (result >= 1) {
						result = 1;
					} else if (result == 0) {
						result = 0;
					} else if (result < 0) {
						result = -1;
					}
				}
				return result;
			}
		});
		// Amounts are narrowed to float here, and getDegrees works from these values.
		values = new float[pieItemList.size()];
		for (int i = 0; i < pieItemList.size(); i++) {
			values[i] = (float) pieItemList.get(i).amount;
		}
		degrees = getDegrees();
		// 初始化百分比
		initProportion();
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no items nothing is drawn at all, not even the backgrounds.
		if (pieItemList == null || pieItemList.size() == 0) // 加载数据为nul或0时直接返回
			return;

		// 初始化需要初始化的参数值只进行一次
		if (pieRect == null) {
			// Geometry uses getWidth at the first draw that has data. Because pieRect then stays
			// set, later size changes or setDrawRightText calls do not redo this layout.
			pieWidth = computeWidth();
			// 初始化底部背景
			roundRect_bottom = new RectF(2.5f, 2.5f, pieWidth, pieWidth);
			int round_bottom_width = round_bottom.getWidth();
			// Ratio that makes the bottom image exactly pieWidth wide; for example, 600 over a 300
			// px image gives 2.0.
			float pie_bottom_percent = pieWidth / (round_bottom_width * 1.0f);
			round_bottom = BitmapUtil.zoom(round_bottom,
					pie_bottom_percent);
			// 饼图自身光晕宽度
			pieAureoleWidth = (int) (pieWidth * 0.05f);
			// 初始化顶部背景
			int haloWidth = pieAureoleWidth + aureoleWidth * 2;
			// With pieWidth 600, pieAureoleWidth is 30 and haloWidth is 40, so the top image is inset
			// 60 px on each side (60..540).
			roundRect_top = new RectF(haloWidth + 20, haloWidth + 20, pieWidth - haloWidth
					- 20, pieWidth - haloWidth - 20);

			int round_top_width = round_top.getWidth();

			float pie_top_percent = (roundRect_top.right - roundRect_top.left)
					/ (round_top_width * 1.0f);
			round_top = BitmapUtil.zoom(round_top, pie_top_percent);

			// 初始化饼图区域
			pieRect = new RectF(aureoleWidth, aureoleWidth, pieWidth
					- aureoleWidth, pieWidth - aureoleWidth);
			// 圆心坐标
			centerX = (int) pieRect.left
					+ (int) ((pieRect.right - pieRect.left) / 2.0f);
			centerY = (int) pieRect.top
					+ (int) ((pieRect.bottom - pieRect.top) / 2.0f);
			// With pieWidth 600 and the 5 px inset, pieRect spans 5..595, so centerX and centerY
			// are 300 and the radius is 295. isInCircle and getOffsetAngle use these values.
			radius = (int) ((pieRect.right - pieRect.left) / 2.0f);

			// 初始化饼图底部竖形扇形区域
			pieBottomTrigonRect = new RectF(pieWidth / 2
					- bottomTrigonBit.getWidth() / 2, pieWidth
					- bottomTrigonBit.getHeight() - 2, pieWidth / 2
					+ bottomTrigonBit.getWidth() / 2, pieWidth - 2);
		}

		// 画底部背景
		canvas.drawBitmap(round_bottom, roundRect_bottom.left,
				roundRect_bottom.top, roundPaint);
		// 画扇区
		float start = startDegree;
		// Draws only the part of the pie swept so far and posts another frame until the full turn
		// is reached; the last frame calls onStop, which snaps the chart to the pointer.
		if (animEnabled) // 当有动画启动则调用
		{
			// 初始化动画事件
			if (animStartTime == 0L) {
				animStartTime = SystemClock.uptimeMillis();
			}
			// 获得当前转动角度
			long currentTimeDiff = SystemClock.uptimeMillis() - animStartTime;
			// Elapsed time is mapped onto a full turn over DURATION (800 ms), so 400 ms
			// gives 180 degrees. Sectors before maxIndex are drawn whole, and the one at maxIndex
			// only up to currentMaxDegree.
			int currentMaxDegree = (int) (currentTimeDiff / (float) DURATION * 360.0F);
			// Clamping at 360 makes this the last frame: it draws the whole pie and calls onStop
			// instead of posting another frame.
			if (currentMaxDegree >= 360) {
				currentMaxDegree = 360;
				animEnabled = false;
			}
			start = startDegree;
			// getDegrees makes the angles add up to at least 360, so even the final 360 resolves
			// to the last sector. At 0 degrees the result is sector 0, drawn with zero sweep.
			int maxIndex = getEventPart(currentMaxDegree);
			for (int i = 0; i <= maxIndex; i++) {
				float currentDegree = degrees[i];
				if (i == maxIndex) {
					// 转动最后一个点时处理
					currentDegree = getOffsetOfPartStart(currentMaxDegree,
							maxIndex);
				}
				// Each sector starts where the previous one ended, counted on from startDegree.
				if (i > 0) {
					start += degrees[i - 1];
				}
				sectorPaint.setColor(pieItemList.get(i).color);
				canvas.drawArc(pieRect, start, currentDegree, true, sectorPaint);
			}
			if (animEnabled) {
				postInvalidate(); // 重新绘制
			} else {
				onStop(); // 当动画转完时调用停止函数
			}
		} else {
			// Without animation every sector is drawn whole; the top image, caption and legend are
			// then painted over them.
			start = startDegree;
			// 画饼图扇区
			for (int i = 0; i < values.length; i++) {
				if (i > 0) {
					start += degrees[i - 1];
				}
				sectorPaint.setColor(pieItemList.get(i).color);
				canvas.drawArc(pieRect, start, degrees[i], true, sectorPaint);
			}
		}
		// 画顶部背景
		canvas.drawBitmap(round_top, roundRect_top.left, roundRect_top.top,
				roundPaint);
		// 画中间文字
		drawCenterText(canvas);

		// 画右侧图例（表示饼图分类）
		if (isDrawRightText) {
			drawRightText(canvas);
		}
	}

	/**
	 * The caption is centered on roundRect_top, so it needs onDraw's first-pass layout. text1 goes
	 * above the center, text2 in the bold paint across it and text3 below it. The background
	 * bitmap is stretched over a rect 8 px wider on each side than the line it marks: text1 in the
	 * default mode and text3, the percentage, in the selected mode.
	 */
	private void drawCenterText(Canvas canvas) {
		// 圆中心x、y坐标
		int radiusCenterX = (int) (roundRect_top.left + (roundRect_top.right - roundRect_top.left)/2.0f);
		int radiusCenterY = (int) (roundRect_top.top + (roundRect_top.bottom - roundRect_top.top)/2.0f);
		// 圆中心显示文字
		String text1, text2, text3;
		if (mBlCenterClicked && currentTargetIndex!=-1) {
			text1 = chartData .amountTitle;
			text2 = pieItemList.get(currentTargetIndex).amount + "";
			// Gives at least one integer digit and exactly two decimals, so 12.5 becomes 12.50.
			DecimalFormat df = new DecimalFormat("##0.00");
			text2 = df.format(Double.parseDouble(text2));
			text3 = pieItemList.get(currentTargetIndex).proportion;
			pieCenterTextRect = new RectF(radiusCenterX
					- textPaint_normal.measureText(text3) / 2.0f - 8f, radiusCenterY
					+ textsize_bold/2.0f + 5f, radiusCenterX
					+ textPaint_normal.measureText(text3) / 2.0f + 8f, radiusCenterY
					+ textsize_bold * 3.0f / 2.0f + 5f);
		} else {
			text1 = chartData.year;
			text2 = chartData.month;
			text3 = chartData .monthInEnglish;
			pieCenterTextRect = new RectF(radiusCenterX
					- textPaint_normal.measureText(text1) / 2.0f - 8f, radiusCenterY
					- textsize_bold * 3.0f / 2.0f - 5f, radiusCenterX
					+ textPaint_normal.measureText(text1) / 2.0f + 8f, radiusCenterY
					- textsize_bold / 2.0f + 5f);
		}
		// 画中间文字背景
		canvas.drawBitmap(pieCenterTextBg, null, pieCenterTextRect, new Paint());
		canvas.drawText(text1,
				radiusCenterX - textPaint_normal.measureText(text1) / 2.0f,
				radiusCenterY - textsize_bold/2.0f -5, textPaint_normal);
		canvas.drawText(text2,
				radiusCenterX - textPaint_bold.measureText(text2) / 2.0f,
				radiusCenterY + textsize_bold / 2.0f, textPaint_bold);
		canvas.drawText(text3, radiusCenterX
				- textPaint_normal.measureText(text3) / 2.0f, radiusCenterY
				+ textsize_normal + textsize_bold / 2.0f, textPaint_normal);
		// 画底部竖形扇区
		if (mBlCenterClicked && currentTargetIndex!=-1) {
			canvas.drawBitmap(bottomTrigonBit, pieBottomTrigonRect.left,
					pieBottomTrigonRect.top, roundPaint);
		}
	}

	/**
	 * Starts one text size to the right of the pie area. Because the list is sorted, the five rows
	 * show the five largest amounts.
	 */
	private void drawRightText(Canvas canvas) {
		int startX = (int) (pieWidth + textsize_normal);
		float startY = textsize_normal / 2.0f;
		// Rows step down by 1.5 × textsize_normal. The swatch is a square of textsize_normal, with
		// the label starting half a size to its right.
		for (int i = 0; i < pieItemList.size() && i < 5; i++) { // 最多显示五条右侧图例
			PieChartItem pieChartItem = pieItemList.get(i);
			sectorPaint.setColor(pieChartItem.color);
			canvas.drawRect(startX, startY, startX + textsize_normal, startY
					+ textsize_normal, sectorPaint);
			// 显示宽度不够时文字处理成省略号显示
			if (getWidth() - startX - textsize_normal - textsize_normal / 2.0f < textPaint_normal
					.measureText(pieChartItem.typeText)) {
				String text = getEndText(textPaint_normal, pieChartItem.typeText,getWidth()
								- startX - textsize_normal
								- textsize_normal / 2.0f);
				canvas.drawText(text, startX + textsize_normal
						+ textsize_normal / 2.0f, startY + textsize_normal - 3,
						textPaint_normal);
			} else {
				canvas.drawText(pieChartItem.typeText, startX + textsize_normal
						+ textsize_normal / 2.0f, startY + textsize_normal - 3,
						textPaint_normal);
			}
			startY += textsize_normal + textsize_normal / 2.0f;
		}
	}

	/**
	 * Returns an empty string for null or empty input, the string itself when it fits, and
	 * otherwise a prefix followed by an ellipsis.
	 */
	private String getEndText(Paint paint, String str, float width) {
		String text = "";
		if(TextUtils.isEmpty(str))
			return text;
		
		if (width < paint.measureText(str)) {
			// Counts how many full-width spaces fit into width and keeps one character fewer,
			// leaving room for the ellipsis. A width of 100 with a 20 px space keeps 4 characters,
			// and a width below one space keeps none.
			int count = (int) (width / paint.measureText("　"));
			text = str.substring(0, Math.max(count - 1, 0));
			text = text + "…";
		} else {
			text = str;
		}
		return text;
	}

	/**
	 * Gives how far degree reaches past the start of sector targetIndex; this is the sweep of the
	 * partly drawn sector. With angles 180, 108, 72 and degree 200 at index 1, the result is 20.
	 */
	private float getOffsetOfPartStart(int degree, int targetIndex) {
		float start = 0.0F;
		for (int i = 0; i < targetIndex; i++) {
			start += degrees[i];
		}
		return degree - start;
	}

	/**
	 * 计算某点位某区域扇区
	 * @param totalDegree	扇区起始角度
	 * @return	返回点入扇区号
	 */
	private int getEventPart(int totalDegree) {
		// Returns the first sector whose cumulative end reaches totalDegree. With angles 180, 108,
		// 72, a total of 200 gives 1, as does 288 because the test is inclusive. Anything above
		// the sum gives -1, and zero or a negative total gives 0.
		int index = -1;
		double total = 0.0;
		for (int i = 0; i < degrees.length; i++) {
			total += degrees[i];
			if (total >= totalDegree) {
				return i;
			}
		}
		return index;
	}

	/**
	 * Index of the sector now under the pointer, worked out from startDegree without changing it.
	 */
	public int getPointPart() {
		int targetDegree = getTargetDegree();
		return getEventPart(targetDegree);
	}

	/**
	 * 停止时作出相应的处理：<br>
	 * 获得点入扇区号、起始度数、区域中心点度数<br>
	 * 修饼图起始位置
	 */
	public void onStop() {
		// With angles 180, 108, 72 and startDegree 90, the target is 360, which falls in sector 2.
		// That sector's middle is at 324, so startDegree moves by 36 to 126; sector 2 then covers
		// 54..126 with its middle at 90. The listener fires at once, and the redraw follows 200 ms
		// later.
		int targetDegree = getTargetDegree();
		currentTargetIndex = getEventPart(targetDegree);
		if (currentTargetIndex == -1) { // 点在了间隙中, 相当于未选中
			return;
		}
		// 停止转动时距下次扇区中心旋转角度
		double offset = getOffsetOfPartCenter(targetDegree, currentTargetIndex);
		// The result is not wrapped here, so startDegree can leave 0..360 until the next MOVE
		// folds it back.
		startDegree = (int) (startDegree + offset);
		postInvalidateDelayed(200); // 重新绘制饼图
		if (mStopListener != null) {
			mStopListener.onStop(currentTargetIndex);
		}
	}

	private double getOffsetOfPartCenter(int totalDegree, int targetIndex) {
		float center = 0.0F;
		for (int i = 0; i <= targetIndex; i++) {
			center += degrees[i];
		}
		center = center - (degrees[targetIndex] / 2.0F);
		return totalDegree - center;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width always comes from the spec, whatever its mode. Height does too, except in
		// UNSPECIFIED mode, where it becomes 60 percent of the screen width, for example 648 on a
		// 1080 px display.
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode == MeasureSpec.UNSPECIFIED) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			height = (int) (dm.widthPixels * 0.6f);
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);

		setMeasuredDimension(width, height);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Stays true for every event handled in rotation mode, so after a DOWN inside the circle
		// the view keeps getting the rest of the gesture.
		boolean respond = true;
		if (animEnabled) { // 动画状态下屏蔽点击事件
			respond = super.onTouchEvent(event);
		} else if (!canRotate) { // !canTouchRotate状态下屏蔽点击事件
			respond = super.onTouchEvent(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				boolean isInCircle = isInCircle(event);
				if (!isInCircle) {
					respond = super.onTouchEvent(event);
				} else {
					preAngle = getOffsetAngle(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int offsetAngle = getOffsetAngle(event);
				// Turns by the change in touch angle, then folds the result back: -30 becomes 330
				// and 370 becomes 10, while 360 is kept.
				startDegree += offsetAngle - preAngle;
				if (startDegree > 360) {
					startDegree = startDegree % 360;
				} else if (startDegree < 0) {
					startDegree = startDegree % 360 + 360;
				}
				preAngle = offsetAngle;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// onStop runs before the flag is set; the redraw it posts then shows the chosen
				// item's amount and share.
				onStop();
				mBlCenterClicked = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
		}
		return respond;
	}
	
	/**
	 * 获得触点偏移角度
	 */
	private int getOffsetAngle(MotionEvent event) {
		// Angle of the touch around the chart center, clockwise from the positive x axis, with y
		// growing downward. Points on an axis are handled first, avoiding a zero divisor. Other
		// points take atan of dy over dx, converted to degrees and shifted by quadrant:
		// right-below gives 45, left-below 135, left-above 225 and right-above 315. The right-hand
		// horizontal gives 360, not 0.
		int degree = 0;
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		if (touchX == centerX) {
			if (touchY > centerY) {
				degree = 90;
			} else {
				degree = 270;
			}
		} else if (touchY == centerY) {
			if (touchX > centerX) {
				degree = 360;
			} else {
				degree = 180;
			}
		} else {
			double tan = (double) (touchY - centerY) / (touchX - centerX);
			double arc = Math.atan(tan);
			degree = (int) (arc / 3.14f * 180.0);
			if (touchX < centerX) {
				degree += 180;
			} else if (touchX > centerX && touchY < centerY) {
				degree += 360;
			}
		}
		return degree;
	}

	private boolean isInCircle(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The test is strict, so a touch exactly on the radius counts as outside.
		double len = Math.hypot(Math.abs(centerX - x), Math.abs(centerY - y));
		if (len - radius < 0.0)
			return true;
		return false;
	}

	/**
	 * 获得旋转角度集
	 * @return	关度集
	 */
	private float[] getDegrees() {
		// Angles follow each amount's share of the total: amounts 50, 30, 20 give 180, 108, 72. If
		// every amount is zero, the float division makes every angle NaN.
		float[] results = new float[values.length];
		double valuesSum = sum(values);
		for (int i = 0; i < values.length; i++) {
			results[i] = (float) (values[i] / valuesSum * 360);
		}
		double degreeSum = sum(results);
		// Float rounding can leave the sum slightly off 360. The difference goes into the last
		// sector so that a target of 360 still resolves to a sector in getEventPart. That addition
		// rounds too, so a sum still short of 360 takes the next float up.
		if (degreeSum != 360) {
			float remainingDegrees = (float) (360 - degreeSum);
			if (values.length > 0) {
				results[values.length - 1] += remainingDegrees;
				if (sum(results) < 360) {
					results[values.length - 1] = Math.nextUp(results[values.length - 1]);
				}
			}
		}
		return results;
	}

	private double sum(float[] values) {
		// Adds in double, so getDegrees compares against 360 more precisely than the float angles
		// alone allow.
		double result = 0.0;
		for (int i = 0; i < values.length; i++) {
			result += values[i];
		}
		return result;
	}

	/**
	 * 获取当前扇区旋转角度
	 * @return 	扇区旋转角度度数
	 */
	protected int getTargetDegree() {
		// Clockwise distance from sector 0's start to the pointer at ARROWDEGREE. A negative start
		// is raised by 360 first. A start below 90 gives 90 minus the start, so 30 gives 60; any
		// other gives 450 minus it, so 90 gives 360 and 126 gives 324.
		int tmpStart = startDegree;
		if (startDegree < 0) {
			tmpStart = startDegree + 360;
		}
		int targetDegree = 0;
		if (tmpStart < ARROWDEGREE) {
			targetDegree = ARROWDEGREE - tmpStart;
		} else {
			targetDegree = ARROWDEGREE * 5 - tmpStart;
		}
		return targetDegree;
	}
	


	/**
	 * 初始化百分比（转为百分比样式）
	 */
	private void initProportion() {
		// Adds in double from the item amounts, not from the float values array.
		double countDou = 0;
		for (PieChartItem pci : pieItemList) {
			countDou += pci.amount;
		}
		for (PieChartItem pci : pieItemList) {
			// Each share goes to FormatUtil.getPercent in hundredths of a percent, truncated, so
			// an item at 0.1234 of the total passes 1234.
			pci.proportion = FormatUtil
					.getPercent((int) ((pci.amount / countDou) * 10000))
					+ "%";
		}
	}

	private int computeWidth() {
		// Stores getWidth in width and returns the side of the square pie area: with the legend
		// on, 60 percent of the width, so 600 of 1000; otherwise the whole width.
		width = getWidth();
		return isDrawRightText ? (int) (width * 0.6f) : width;
	}

	/**
	 * 设置停止旋转监听接口
	 */
	public void setOnStopListener(OnStopListener mStopListener) {
		// Replaces any earlier listener; with null, onStop skips the callback.
		this.mStopListener = mStopListener;
	}
	
	/**
	 * 设置是否显示右侧文字
	 */
	public void setDrawRightText(boolean flag) {
		// The legend check runs on every draw, but the pie's size is fixed at the first draw that
		// has data.
		this.isDrawRightText = flag;
	}

	/**
	 * 旋转停止回调接口
	 */
	public interface OnStopListener {
		/**
		 * The index points into pieItemList after setChartData has sorted it.
		 */
		public void onStop(int index);
	}

	/**
	 * 饼图项
	 */
	public static final class PieChartItem {
		// 具体金额
		public double amount;
		// 貄种
		public String typeText;
		// 扇区区域显示颜色
		public int color;
		// 扇区金额占整个饼图比例（百分比）
		public String proportion;
	}

	/**
	 * 饼图数据
	 */
	public static final class PieChartDataModel 
	{
		public String rightBottomTitle;
		public String totalConsumption;
		// 年份
		public String year;
		// 月份(中文)
		public String month;
		// 月份(英文)
		public String monthInEnglish;
		// 份额标题
		public String amountTitle;
		// 具部具体项目集合
		public List<PieChartItem> pieItemList = new ArrayList<PieChartItem>();
	}

}
