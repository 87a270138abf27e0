/*
 * Custom view that draws one line chart. initData fixes the x-axis position, the label spacing and
 * the axis length, and SetInfo supplies the labels, values and title; both trigger a redraw. When
 * no positive origin has been set, onMeasure takes the offered height and onDraw derives the
 * layout from the view height. Points are scaled so that the value of the last y label sits at the
 * top gridline.
 */
package com.sellaRel.www.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A line chart of daily values: x labels under the axis, y labels left of it, and the polyline.
 */
public class ChartView extends View {

	/**
	 * Left edge of the y axis in pixels, 36 dp, set once in the constructor.
	 */
	private int xPoint;
	private int yPoint;
	private int yScale;
	private int yLength;
	private String[] xLabel = new String[0];
	private String[] yLabel = new String[0];
	/**
	 * Start empty, so a draw before SetInfo shows only the axes.
	 */
	private int[] data = new int[0];
	private String title;

	private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChartView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		xPoint = (int) (36 * density);
		mAxisPaint.setColor(Color.GRAY);
		mAxisPaint.setStrokeWidth(1 * density);
		mLinePaint.setColor(Color.parseColor("#FF8A3C"));
		mLinePaint.setStrokeWidth(2 * density);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(11 * density);
	}

	/**
	 * originY: y of the x axis; scaleY: the gap between two y labels; lengthY: the y axis length.
	 */
	public void initData(int originY, int scaleY, int lengthY) {
		yPoint = originY;
		yScale = scaleY;
		yLength = lengthY;
		requestLayout();
		invalidate();
	}

	public void SetInfo(String[] xLabels, String[] yLabels, int[] datas, String title) {
		xLabel = xLabels;
		yLabel = yLabels;
		data = datas;
		this.title = title;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With an origin set, this asks for 30 pixels below the x axis for labels; for example,
		// yPoint 300 requests 330, which resolveSize caps at the parent's limit.
		int height = yPoint > 0 ? yPoint + 30 : MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without initData, the origin sits 30 pixels above the bottom, and six label gaps span
		// from there up to the top edge at y 0.
		int originY = yPoint > 0 ? yPoint : getHeight() - 30;
		int scaleY = yPoint > 0 ? yScale : originY / 6;
		int top = originY - (yPoint > 0 ? yLength : originY);
		float textHeight = mTextPaint.getTextSize();
		int right = getWidth() - 10;

		canvas.drawLine(xPoint, top, xPoint, originY, mAxisPaint);
		canvas.drawLine(xPoint, originY, right, originY, mAxisPaint);
		if (title != null && title.length() > 0) {
			canvas.drawText(title, xPoint + 10, top + textHeight, mTextPaint);
		}

		for (int i = 0; i < yLabel.length; i++) {
			int y = originY - i * scaleY;
			canvas.drawLine(xPoint, y, xPoint + 5, y, mAxisPaint);
			// Each label is right-aligned 5 pixels left of the axis and lowered by a third of the
			// text size so it centres on its tick.
			canvas.drawText(yLabel[i], xPoint - mTextPaint.measureText(yLabel[i]) - 5,
					y + textHeight / 3, mTextPaint);
		}

		int count = data.length;
		if (count == 0) {
			return;
		}
		float xScale = (float) (right - xPoint) / count;
		// If the last label does not parse, or there is at most one label, maxValue is 0 and every
		// point sits on the x axis.
		float maxValue = yLabel.length > 1 ? parse(yLabel[yLabel.length - 1]) : 0;
		float maxHeight = (yLabel.length - 1) * scaleY;
		// Draws only every step-th x label so labels stay about 1.5 widths of "00" apart: with
		// "00" 14 pixels wide and xScale 8, step is ceil(21 / 8) = 3.
		int step = Math.max(1, (int) Math.ceil(mTextPaint.measureText("00") * 1.5f / xScale));
		Path path = new Path();
		for (int i = 0; i < count; i++) {
			// Each point sits in the middle of its slot: 300 pixels with 10 points gives xScale
			// 30, putting point 0 at 15 pixels right of the axis.
			float x = xPoint + xScale * (i + 0.5f);
			// For example, value 50 with a top label of 100 and five labels 40 pixels apart gives
			// 50 * 160 / 100 = 80 pixels above the origin.
			float y = maxValue > 0 ? originY - data[i] * maxHeight / maxValue : originY;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			// Dots are filled with the text paint, with a radius 1.5 times the line width.
			canvas.drawCircle(x, y, mLinePaint.getStrokeWidth() * 1.5f, mTextPaint);
			// Labels are skipped where xLabel is shorter than data or an entry is null.
			if (i % step == 0 && i < xLabel.length && xLabel[i] != null) {
				canvas.drawText(xLabel[i], x - mTextPaint.measureText(xLabel[i]) / 2,
						originY + textHeight + 5, mTextPaint);
			}
		}
		canvas.drawPath(path, mLinePaint);
	}

	private float parse(String s) {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
