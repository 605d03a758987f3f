/*
 * Draws a 3×3 grid of dots and records a swipe across them, passing the result to an
 * OnDrawFinishListener as a string of dot ids 0 to 8. Bitmaps, sizes and dot positions are built
 * on the first onDraw, once the width is known. onTouchEvent marks dots selected and chains them
 * through each PointInfo's nextId. drawNinePoint follows that chain from startPoint to draw the
 * lines, and finishDraw reports the pattern and clears the state.
 */
package com.welmenix.finance.views.personalcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welmenix.finance.R;
import com.welmenix.finance.tools.BitmapUtil;

public class LockView extends View {
	private Paint linePaint = new Paint();

	/**
	 * Dots in row-major order with index equal to id: 0–2 is the top row, 3–5 the middle and 6–8
	 * the bottom.
	 */
	private PointInfo[] points = new PointInfo[9];

	private int width;
	/** 原点图片资源 */
	private Bitmap bitmap_bg;
	/** 选中图片资源 */
	private Bitmap selectedBitmap;
	/** 选中图片直径 */
	private int selectedBitmapDiameter;
	/** 选中图片半径 */
	private int selectedBitmapRadius;
	/** 默认原点图片半径 */
	private int defaultBitmapRadius;

	private int space;

	private int currentX;
	private int currentY;
	/**
	 * Id of the dot added most recently; on release the trailing line snaps to its centre.
	 */
	private int lastPointId;

	private PointInfo startPoint = null;

	/**
	 * Pattern so far as digits, including dots filled in automatically between two chosen ones.
	 */
	private StringBuffer lockString = new StringBuffer();

	public LockView(Context context) {
		super(context);
	}

	public LockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		// getWidth() only has a real value after layout, so init runs from onDraw and not from the
		// constructors. It also runs again after recycle() nulls bitmap_bg.
		this.width = getWidth();
		bitmap_bg = BitmapFactory.decodeResource(getResources(), R.drawable.point_bg);
		selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.round_selected);

		// The target size is one fifth of the view width. Larger images shrink to it exactly,
		// while smaller ones grow only halfway: with width 1000 and a 100 px image, scale 2
		// becomes 1.5, giving 150 px.
		float targetSelectedBitmapW = width / 10.0f * 2;

		if (bitmap_bg.getWidth() > targetSelectedBitmapW) {
			float scale = (targetSelectedBitmapW * 1.0f / bitmap_bg.getWidth());
			bitmap_bg = BitmapUtil.zoom(bitmap_bg, scale);
			selectedBitmap = BitmapUtil.zoom(selectedBitmap, scale);
		} else {
			float scale = (targetSelectedBitmapW * 1.0f / bitmap_bg.getWidth());
			scale = 1 + (scale - 1) / 2;
			bitmap_bg = BitmapUtil.zoom(bitmap_bg, scale);
			selectedBitmap = BitmapUtil.zoom(selectedBitmap, scale);
		}

		// selectedBitmapDiameter and selectedBitmapRadius hold the background image's size, and
		// defaultBitmapRadius holds half the selected image's width. Hit tests and dot centres use
		// the background values.
		this.defaultBitmapRadius = (int) ((float) selectedBitmap.getWidth() / 2);
		this.selectedBitmapDiameter = bitmap_bg.getWidth();
		this.selectedBitmapRadius = this.selectedBitmapDiameter / 2;
		// 选中图片在背景图内的偏移量
		space = this.selectedBitmapRadius - this.defaultBitmapRadius;

		initPaint();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Passing the width spec for both dimensions makes the view square, so the grid spaced by
		// width in initPoints fits vertically as well.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap_bg == null) {
			this.init();
		}
		drawNinePoint(canvas);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currentX = (int) event.getX();
		currentY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int downX = (int) event.getX();
			int downY = (int) event.getY();
			// Only the first dot under the finger starts the pattern. A down that misses every dot
			// leaves startPoint null until a move enters one.
			for (PointInfo point : points) {
				if (point.isInMyPlace(downX, downY)) {
					point.setSelected(true);
					startPoint = point;
					lastPointId = point.getId();
					lockString.append(point.getId());
					break;
				}
			}
			this.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			for (PointInfo point : points) {
				if (point.isInMyPlace(currentX, currentY) && point.isNotSelected()) {
					point.setSelected(true);
					if (startPoint == null) {
						startPoint = point;
					}
					int len = lockString.length();
					if (len != 0) {
						// The last digit minus 48, the code of '0', is the previous dot's id; this
						// works because every id is a single digit.
						int preId = lockString.charAt(len - 1) - 48;
						PointInfo previousPoint = points[preId];
						// Skipping over a dot, for example from 0 to 2 or from 0 to 8, pulls in
						// the dot in between (1 or 4) if it is still free, so the chain runs
						// previous → middle → new.
						int centerPointId = getCenterPointId(point, previousPoint);
						if (centerPointId != -1) {
							PointInfo centerPoint = points[centerPointId];
							if (centerPoint.isNotSelected()) {
								previousPoint.setNextId(centerPoint.getId());
								centerPoint.setSelected(true);
								centerPoint.setNextId(point.getId());
								lockString.append(centerPoint.getId());
							} else {
								previousPoint.setNextId(point.getId());
							}
						} else {
							previousPoint.setNextId(point.getId());
						}
					}

					lastPointId = point.getId();
					lockString.append(lastPointId);
					break;
				}
			}
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Ends the rubber-band line at the last dot's centre instead of where the finger
			// lifted.
			currentX = points[lastPointId].getCenterX();
			currentY = points[lastPointId].getCenterY();
			this.invalidate();
			finishDraw();
			break;
		}
		return true;
	}

	private int getCenterPointId(PointInfo point, PointInfo previousPoint) {
		// Integer midpoint of the two centres. It matches a dot only when the pair is two steps
		// apart on one row, column or diagonal; from 0 to 5 the midpoint falls between rows, so -1
		// is returned.
		int centerX = (point.getCenterX() + previousPoint.getCenterX()) / 2;
		int centerY = (point.getCenterY() + previousPoint.getCenterY()) / 2;
		for (PointInfo pt : points) {
			if (pt.getCenterX() == centerX && pt.getCenterY() == centerY) {
				return pt.getId();
			}
		}
		return -1;
	}

	private void finishDraw() {
		int length = lockString.toString().length();

		if (length != 0) {
			// The reset is posted, so it runs after this method returns. The listener below still
			// receives the full pattern, and the redraw 300 ms later shows the cleared grid.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					for (PointInfo point : points) {
						point.setSelected(false);
						point.setNextId(point.getId());
					}
					startPoint = null;
					lockString.delete(0, lockString.length());
				}
			}, 0);
			if (mListener != null) {
				mListener.onDrawFinish(lockString.toString());
			}
			postInvalidateDelayed(300);
		}
	}

	/** 初始化9个原点位置信息 **/
	private void initPoints(PointInfo[] pointInfos) {
		int length = pointInfos.length;
		// Leaves equal gaps around and between three dots: width 1000 and diameter 200 give
		// spacing 100, so columns and rows start at 100, 400 and 700.
		int seletedSpacing = (this.width - selectedBitmapDiameter * 3) / 4;

		int seletedX = seletedSpacing;
		int seletedY = seletedSpacing;

		int defaultX = selectedBitmapRadius + seletedX - defaultBitmapRadius;
		int defaultY = selectedBitmapRadius + seletedY - defaultBitmapRadius;

		for (int i = 0; i < length; i++) {
			// Ids 3 and 6 start new rows: x goes back to the first column and y moves down one
			// diameter plus one gap.
			if (i == 3 || i == 6) {
				seletedX = seletedSpacing;
				seletedY = seletedY + selectedBitmapDiameter + seletedSpacing;

				defaultX = selectedBitmapRadius + seletedX - defaultBitmapRadius;
				defaultY = defaultY + selectedBitmapDiameter + seletedSpacing;
			}
			pointInfos[i] = new PointInfo(i, defaultX, defaultY, seletedX, seletedY);
			seletedX = seletedX + selectedBitmapDiameter + seletedSpacing;
			defaultX = defaultX + selectedBitmapDiameter + seletedSpacing;
		}
	}

	/** 初始化画笔 **/
	private void initPaint() {
		initLinePaint(linePaint);
		initPoints(points);
	}

	/** 初始化步骤条画笔 **/
	private void initLinePaint(Paint paint) {
		// 连线颜色
		paint.setColor(Color.parseColor("#00aebb"));
		// 连线宽度
		paint.setStrokeWidth(selectedBitmap.getWidth() / 8);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** 画9个原点 **/
	private void drawNinePoint(Canvas canvas) {
		for (PointInfo pointInfo : points) {
			// 画默认情况下9个原点
			canvas.drawBitmap(bitmap_bg, pointInfo.getSeletedX(), pointInfo.getSeletedY(), null);
		}

		// Lines are painted over the background dots and under the selected images, which are
		// drawn last.
		if (startPoint != null) {
			drawEachLine(canvas, startPoint);
		}

		for (PointInfo pointInfo : points) {
			if (pointInfo.isSelected()) {
				// 画选中情况下的原点
				canvas.drawBitmap(selectedBitmap, pointInfo.getSeletedX() + space, pointInfo.getSeletedY() + space, null);
			}
		}
	}

	/** 连线 **/
	private void drawEachLine(Canvas canvas, PointInfo startPoint) {
		// Walks the nextId links recursively, and each link points to a dot selected later, so the
		// walk ends. At the end of the chain a line runs from the last dot to the finger position.
		if (startPoint.hasNextId()) {
			int n = startPoint.getNextId();
			drawLine(canvas, startPoint.getCenterX(), startPoint.getCenterY(), points[n].getCenterX(), points[n].getCenterY());
			drawEachLine(canvas, points[n]);
		} else if (this.startPoint != null) {
			drawLine(canvas, startPoint.getCenterX(), startPoint.getCenterY(), currentX, currentY);
		}
	}

	private void drawLine(Canvas canvas, float startX, float startY, float stopX, float stopY) {
		canvas.drawLine(startX, startY, stopX, stopY, linePaint);
	}

	private class PointInfo {
		private int id;
		/** 原点选中状态的图片的x坐标 */
		private int seletedX;
		/** 原点选中状态的图片的y坐标 */
		private int seletedY;
		/** 是否选中 */
		private boolean selected;

		private int nextId;

		public PointInfo(int id, int defaultX, int defaultY, int seletedX, int seletedY) {
			this.id = id;
			nextId = id;
			this.seletedX = seletedX;
			this.seletedY = seletedY;
		}

		public boolean isSelected() {
			return selected;
		}

		public boolean isNotSelected() {
			return !isSelected();
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getId() {
			return id;
		}

		public int getSeletedX() {
			return seletedX;
		}

		public int getSeletedY() {
			return seletedY;
		}

		public int getCenterX() {
			return this.seletedX + selectedBitmapRadius;
		}

		public int getCenterY() {
			return this.seletedY + selectedBitmapRadius;
		}

		public boolean hasNextId() {
			return nextId != id;
		}

		public int getNextId() {
			return nextId;
		}

		public void setNextId(int nextId) {
			this.nextId = nextId;
		}

		public boolean isInMyPlace(int x, int y) {
			// The hit box is the background image's square, with its edges excluded.
			boolean seletedXb = x > seletedX && x < seletedX + selectedBitmapDiameter;
			boolean seletedYb = y > seletedY && y < seletedY + selectedBitmapDiameter;
			return seletedXb && seletedYb;
		}
	}

	private OnDrawFinishListener mListener;

	public void setOnDrawFinishListener(OnDrawFinishListener l) {
		this.mListener = l;
	}

	public interface OnDrawFinishListener {
		public void onDrawFinish(String password);
	}

	/**
	 * Once both bitmaps are null, the next onDraw rebuilds them and the grid through init.
	 */
	public void recycle() {
		bitmap_bg.recycle();
		selectedBitmap.recycle();
		bitmap_bg = null;
		selectedBitmap = null;
	}
}
