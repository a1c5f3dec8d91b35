/*
 * A custom view that draws satellite signal-to-noise ratios as a bar chart. `setSatellites` copies
 * each `GpsSatellite` into a `GraphSatelliteInfo` and requests a redraw. `onDraw` then draws one
 * bar per satellite upward from a baseline, colored by `getSignalColor`, with the PRN below the
 * baseline and the SNR value above the bar. Bar width is the canvas width divided by
 * `maxSatellites`. Both methods are synchronized on the view, so the list is not rebuilt mid-draw,
 * and the paints are created lazily and reused.
 */
package com.evridor.gps;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SatsGraphView extends View {
	private Paint satPaint;
	private Paint satStrokePaint;
	private Paint skyPaint;
	private Paint textPaint;	
	
	/**
	 * This default stays in effect for the XML constructor. Only the single-argument constructor
	 * replaces it from the theme.
	 */
	private int accentColor = 0xFFDDDDDD;

	/**
	 * Height of the strip below the baseline, in pixels, where the PRN labels are drawn.
	 */
	private int bottomOffset = 30;
	private int barWidth = 30;
	private int textSize = 16;

	/**
	 * Bars are sized for at least this many satellites. `setSatellites` can raise the value but
	 * never lowers it.
	 */
	private int maxSatellites = 12;
	
	List satellites = new ArrayList(); 
	
	public SatsGraphView(Context context) {
		super(context);
		this.textSize = (int)DensityUtil.dpToPx(10, context);
		initPadding();

	    int [] textColorAttr = new int[] { android.R.attr.textColorPrimary };
	    int indexOfAttrTextColor = 0;
	    TypedValue typedValue = new TypedValue();
	    // This reads the theme's `textColorPrimary`, falling back to white when it is not set.
	    TypedArray a = context.obtainStyledAttributes(typedValue.data, textColorAttr);
	    accentColor = a.getColor(indexOfAttrTextColor, Color.WHITE);
	    a.recycle();
	}
	
	public SatsGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.textSize = (int)DensityUtil.dpToPx(10, context);
		initPadding();
	}

	private int measureWidth(int widthMeasureSpec) {
		int result;
	    int mode = MeasureSpec.getMode(widthMeasureSpec);
	    int size = MeasureSpec.getSize(widthMeasureSpec);

		if (mode == MeasureSpec.EXACTLY) {
	        //We must return our exact width
	        result = size;
	    } else {
	    	// Desired width adds vertical padding to 200 px. With the default 3 px padding, an
	    	// AT_MOST limit of 150 gives min(206, 150) = 150.
	    	int desiredWidth = getPaddingTop() + 200 + getPaddingBottom();

	        if (mode == MeasureSpec.AT_MOST) {
	            //Respect AT_MOST value if that was what is called for by measureSpec
	            result = Math.min(desiredWidth, size);
	        } else {
	            result = desiredWidth;
	        }
	    }
		
	    return result;
	}
	
	public static int getSignalColor(boolean fixed, float snr) {
		// Satellites not used in the fix get one grey regardless of SNR. Others step through bands
		// 10 wide, so SNR 25 falls in [20, 30) and gets the fourth constant listed.
		return (!fixed)? 0xFFCCCCCC:
		      (snr < 10)? 0xFFFF4500:
	          (snr < 20)? 0xFFFFA500:
	          (snr < 30)? 0xFFFFFF00:
	          (snr < 40)? 0xFF9acd32:
	                      0xFF00FF00;
	}
	
	private final void initPadding() { 
		setPadding(3, 3, 3, 3);
	}

	private int measureHeight(int heightMeasureSpec) {

		int result;
	    int mode = MeasureSpec.getMode(heightMeasureSpec);
	    int size = MeasureSpec.getSize(heightMeasureSpec);

	    if (mode == MeasureSpec.EXACTLY) {
	        //We must return our exact height
	        result = size;
	    } else {
	    	// Desired height is 150 dp plus padding, clamped to the limit in AT_MOST mode.
	    	int desiredHeight = (int)DensityUtil.dpToPx(150, getContext()) + getPaddingTop() + getPaddingBottom();

	        if (mode == MeasureSpec.AT_MOST) {
	            //Respect AT_MOST value if that was what is called for by measureSpec
	            result = Math.min(desiredHeight, size);
	        } else {
	            result = desiredHeight;
	        }
	    }

	    return result;
	}
	
	private Paint getSatPaint() { 
		// The color set here is only a start value, since `onDraw` sets it for each satellite.
		if (satPaint == null) { 
			satPaint = new Paint();
			satPaint.setColor(Color.GREEN);
			satPaint.setStyle(Paint.Style.FILL);
			satPaint.setAntiAlias(true);
			satPaint.setStrokeWidth(2);
		}
		
		return satPaint;
	}	
	
	private Paint getSatStrokePaint() { 
		if (satStrokePaint == null) { 
			satStrokePaint = new Paint();
			satStrokePaint.setColor(accentColor);
			satStrokePaint.setStyle(Paint.Style.STROKE);
			satStrokePaint.setAntiAlias(true);
			satStrokePaint.setStrokeWidth(2);
		}
		
		return satStrokePaint;
	}	

	private Paint getSkyPaint() { 
		if (skyPaint == null) { 
			skyPaint = new Paint();
			skyPaint.setColor(Color.WHITE);
			skyPaint.setAntiAlias(true);
			skyPaint.setStyle(Paint.Style.STROKE);
			skyPaint.setStrokeWidth(2);
		}
		
		return skyPaint;
	}
	
	private Paint getTextPaint() {
		if (textPaint == null) { 
			textPaint = new Paint();
			textPaint.setColor(accentColor);
			textPaint.setStrokeWidth(2);
			textPaint.setTextSize(this.textSize);
		}
		return textPaint;
	}
	
	
	@Override
	synchronized protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas);

		int width = canvas.getWidth();
		int height = canvas.getHeight();
		
		// translate origin of canvas
		canvas.translate(0, height - bottomOffset);
		// A 600 px canvas with 12 slots gives 50 px bars. Fewer satellites than slots leave empty
		// space on the right.
		this.barWidth = width / this.maxSatellites;
		
		// draw sky
		Paint skyPaint = getSkyPaint();
		skyPaint.setColor(accentColor);
		canvas.drawLine(0, 0, width, 0, skyPaint);
		
		// draw satellites
		int satCount = 0;
		Paint satPaint = getSatPaint();
		Paint satStrokePaint = getSatStrokePaint();
		Paint textPaint = getTextPaint();
		
		for (Object o : this.satellites) { 
			GraphSatelliteInfo satellite = (GraphSatelliteInfo) o;
			
			int color = getSignalColor(satellite.usedInFix, satellite.snr);
			satPaint.setColor(color);
			
			float left = this.barWidth * satCount;
				// Bar height assumes SNR on a 0-100 scale. With height 300 and offset 30, SNR 45
				// gives top = -(270 * 45 / 100) = -121.5.
				float top = -((height-bottomOffset) *satellite.snr / 100),
					  right = this.barWidth * (satCount + 1),
					  bottom = 0; 
				canvas.drawRect(left, top, right, bottom, satPaint);
				// The same rectangle is drawn twice, filled in the signal color and then outlined
				// in the accent color.
				canvas.drawRect(left, top, right, bottom, satStrokePaint);
				
			// draw text
				int labellen = (int)textPaint.measureText(satellite.prn);
				// The label is centred in the bar. `Math.max` keeps a label wider than the bar
				// from starting left of it.
				int xpos = (int) Math.max(left, left + (this.barWidth - labellen) / 2);
				int ypos = this.textSize;
				canvas.drawText(satellite.prn, xpos, ypos, textPaint);
			
				String strength = Integer.toString((int) satellite.snr);
				labellen = (int)textPaint.measureText(strength);
				xpos = (int) Math.max(left, left + (this.barWidth - labellen) / 2);
				// The SNR value is drawn 3 px above the top of its bar.
				canvas.drawText(strength, xpos, top - 3, textPaint);

			satCount++;
		}
		
		
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    	int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);

        // `setText` only invalidates, so each measure pass also requests a redraw.
        this.setText("" + measuredWidth + " x " + measuredHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
	
public synchronized void setSatellites(Iterable allSatellites) {
		
		// The list is rebuilt from scratch on each call, in the order the platform iterates the
		// satellites.
		this.satellites.clear();
		
		int count = 0;
		for (Object o : allSatellites) {
			GpsSatellite satellite = (GpsSatellite) o;
			this.satellites.add(new GraphSatelliteInfo(this, satellite));
			count++;
		}
		
		// With 8 satellites the width base stays 12. With 15 it becomes 15 and stays there even
		// when fewer are later reported.
		this.maxSatellites = Math.max(count, this.maxSatellites);
		invalidate();
	}

    public void setText(String string) {
    	invalidate();
    }

}
