/*
 * Draws a compass sky plot: a solid ring for the horizon, dashed rings at 30 and 60 degrees
 * elevation, cardinal labels, a red north needle, an optional bearing arrow and one dot per
 * satellite placed by azimuth and elevation. The plot is rotated by -orientation, while satellite
 * labels are drawn in an unrotated frame so they stay upright. setSatellites and onDraw are both
 * synchronized on the view, so setSatellites cannot change the list during a draw. Paints are
 * built lazily and reused, and the paths are rebuilt only when the radius changes.
 */
package com.evridor.gps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SkyView extends View {

    private float orientation = 0.f;
    private float bearing = 0.f;
    private boolean bearingVisible = false;
    /**
     * Raw pixel size for the sky paints; satellite labels use 12 dp instead.
     */
    private int textSize = 16;
    private String northLabel = "N";
    private String southLabel = "S";
    private String eastLabel = "E";
    private String westLabel = "W";
    private Paint skyPaint;
    private Paint skyPaintDashed;
    private Path northNeedlePath = new Path();
    private Path southNeedlePath = new Path();
    private Path eastWestPath = new Path();
    private Path bearingArrowPath = new Path();
    /**
     * Radius the paths were last built for; -1 forces the first build unless the computed radius
     * is also -1.
     */
    private int cachedRadius = -1;
    private int skyColor = 0xffdddddd;
    private int textColor = 0xffdddddd;
    private Paint satPaint;
    private Paint satStrokePaint;
    private Paint satTxtPaint;
    /**
     * Raw list of SkySatelliteInfo, replaced wholesale by setSatellites and read by onDraw.
     */
    List satellites = new ArrayList();

    /**
     * Only this constructor loads the compass labels from resources; the inflation constructor
     * keeps the N, S, E and W defaults.
     */
    public SkyView(Context context) {
        super(context);
        applyPadding();

        northLabel = context.getResources().getString(R.string.north);
        southLabel = context.getResources().getString(R.string.south);
        eastLabel = context.getResources().getString(R.string.east);
        westLabel = context.getResources().getString(R.string.west);
    }

    public SkyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyPadding();
    }

    private int measureWidth(int spec) {
        int result;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        // Only an exact spec is honored; in any other mode the result is min(0, specSize), which
        // is 0.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 0;
            result = Math.min(result, specSize);
        }
        return result;
    }

    private final void applyPadding() {
        // Padding is 3 px on each side; only the left and top values enter the radius.
        setPadding(3, 3, 3, 3);
    }

    private int measureHeight(int spec) {
        int result;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 0;
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * Each paint getter builds its paint on first use and returns the same object afterwards, so
     * callers that change its colour must set it again.
     */
    private Paint getSatPaint() {
        if (satPaint == null) {
            satPaint = new Paint();
            satPaint.setColor(Color.GREEN);
            satPaint.setAntiAlias(true);
            satPaint.setStrokeWidth(2.f);
        }
        return satPaint;
    }

    private Paint getSatStrokePaint() {
        if (satStrokePaint == null) {
            satStrokePaint = new Paint();
            satStrokePaint.setColor(textColor);
            satStrokePaint.setStyle(Paint.Style.STROKE);
            satStrokePaint.setAntiAlias(true);
            satStrokePaint.setStrokeWidth(1.f);
        }
        return satStrokePaint;
    }

    private Paint getSatTxtPaint() {
        if (satTxtPaint == null) {
            satTxtPaint = new Paint();
            satTxtPaint.setColor(textColor);
            satTxtPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            satTxtPaint.setTextSize(DensityUtil.dpToPx(12.0F, getContext()));
            satTxtPaint.setAntiAlias(true);
            satTxtPaint.setStrokeWidth(1.f);
        }
        return satTxtPaint;
    }

    private Paint getSkyPaint() {
        if (skyPaint == null) {
            skyPaint = new Paint();
            skyPaint.setColor(Color.WHITE);
            skyPaint.setAntiAlias(true);
            skyPaint.setStyle(Paint.Style.STROKE);
            skyPaint.setStrokeWidth(2.f);
            skyPaint.setTextSize(textSize);
        }
        return skyPaint;
    }

    private Paint getSkyPaintDashed() {
        if (skyPaintDashed == null) {
            skyPaintDashed = new Paint();
            skyPaintDashed.setColor(Color.WHITE);
            skyPaintDashed.setAntiAlias(true);
            skyPaintDashed.setStyle(Paint.Style.STROKE);
            skyPaintDashed.setStrokeWidth(2.f);
            skyPaintDashed.setTextSize(textSize);
            // Dash pattern: 8 px drawn, 8 px gap, starting at phase 0.
            skyPaintDashed.setPathEffect(new DashPathEffect(new float[] {8, 8}, 0));
        }
        return skyPaintDashed;
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // e.g. a 400 x 300 view with 3 px padding gives min(347, 247) = 247, so the horizon circle
        // has radius 123.
        int radius = Math.min(w - getPaddingLeft() - 50, h - getPaddingTop() - 50);

        canvas.translate(w / 2, h / 2);
        // After this the origin is the view centre, and everything until the reverse rotation is
        // drawn in the rotated compass frame.
        canvas.rotate(-orientation);

        Paint skyPaint = getSkyPaint();
        Paint skyPaintDashed = getSkyPaintDashed();

        // Colours are reset on each draw because the north needle leaves the dashed paint red and
        // the bearing arrow leaves this paint yellow.
        skyPaint.setColor(skyColor);
        skyPaintDashed.setColor(skyColor);

        canvas.drawCircle(0, 0, radius / 2, skyPaint);
        canvas.drawCircle(0, 0, radius / 3, skyPaintDashed);
        canvas.drawCircle(0, 0, radius / 6, skyPaintDashed);

        // Rebuild the cached paths only when the size changed
        if (cachedRadius != radius) {
            eastWestPath.reset();
            eastWestPath.moveTo(-radius / 2, 0);
            eastWestPath.lineTo(radius / 2, 0);

            southNeedlePath.reset();
            southNeedlePath.lineTo(0, radius / 2);

            northNeedlePath.reset();
            northNeedlePath.lineTo(0, -radius / 2);

            bearingArrowPath.reset();
            // The arrow half-width is radius/24, at least 1, e.g. 247 gives 10; its tip sits on
            // the horizon circle at north.
            int arrowWidth = radius / 24;
            arrowWidth = Math.max(arrowWidth, 1);
            bearingArrowPath.moveTo(0, -radius / 2);
            bearingArrowPath.lineTo(arrowWidth, -radius / 2 + arrowWidth);
            bearingArrowPath.lineTo(-arrowWidth, -radius / 2 + arrowWidth);
            bearingArrowPath.close();
            cachedRadius = radius;
        }

        canvas.drawPath(eastWestPath, skyPaintDashed);
        canvas.drawPath(southNeedlePath, skyPaintDashed);
        skyPaintDashed.setColor(Color.RED);
        canvas.drawPath(northNeedlePath, skyPaintDashed);
        skyPaint.setColor(textColor);

        Paint satTxtPaint = getSatTxtPaint();
        int labelWidth = (int) satTxtPaint.measureText(northLabel);
        // Labels sit 3 px outside the horizon circle and are centred by half their measured width.
        canvas.drawText(northLabel, -labelWidth / 2, -radius / 2 - 3, satTxtPaint);

        // The rotations 180, -270 and 180 place S at 180, W at -90 and E at +90 degrees; the final
        // -90 returns to the compass frame.
        canvas.rotate(180f);
        labelWidth = (int) satTxtPaint.measureText(southLabel);
        canvas.drawText(southLabel, -labelWidth / 2, -radius / 2 - 3, satTxtPaint);

        canvas.rotate(-270f);
        labelWidth = (int) satTxtPaint.measureText(westLabel);
        canvas.drawText(westLabel, -labelWidth / 2, -radius / 2 - 3, satTxtPaint);

        canvas.rotate(180f);
        labelWidth = (int) satTxtPaint.measureText(eastLabel);
        canvas.drawText(eastLabel, -labelWidth / 2, -radius / 2 - 3, satTxtPaint);

        canvas.rotate(-90f);

        if (bearingVisible) {
            skyPaint.setColor(Color.YELLOW);
            skyPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Rotating there and back leaves the frame for the satellites unchanged.
            canvas.rotate(bearing);
            canvas.drawPath(bearingArrowPath, skyPaint);
            canvas.rotate(-bearing);
            skyPaint.setStyle(Paint.Style.STROKE);
        }

        Paint satPaint = getSatPaint();
        Paint satStrokePaint = getSatStrokePaint();

        float dpThree = DensityUtil.dpToPx(3.0F, getContext());

        for (SkySatelliteInfo sat : (List<SkySatelliteInfo>) satellites) {
            satPaint.setColor(SatsGraphView.getSignalColor(sat.usedInFix, sat.snr));
            // Elevation 90 (overhead) plots at the centre and 0 (horizon) on the outer circle,
            // e.g. 173 * (90 - 45) / 90 = 86.5 px.
            double elevationRadius = radius / 2 * (90 - sat.elevation) / 90.0f;
            // Azimuth runs clockwise from north; y is negated because canvas y grows downward,
            // e.g. azimuth 90 plots straight to the right.
            int x = (int) (elevationRadius * Math.sin(sat.azimuth * Math.PI / 180.0));
            int y = -(int) (elevationRadius * Math.cos(sat.azimuth * Math.PI / 180.0));
            canvas.drawCircle(x, y, dpThree, satPaint);
            canvas.drawCircle(x, y, dpThree, satStrokePaint);
        }

        // Undoing the rotation leaves only the centre translation, so text drawn next is upright.
        canvas.rotate(orientation);

        // Labels are drawn unrotated so that they stay readable
        for (SkySatelliteInfo sat : (List<SkySatelliteInfo>) satellites) {
            double elevationRadius = radius / 2 * (90 - sat.elevation) / 90.0f;
            // Subtracting orientation from the azimuth lands each label at its dot's rotated
            // position, offset 7 px right of it.
            int x = (int) (elevationRadius * Math.sin((sat.azimuth - orientation) * Math.PI / 180.0));
            int y = -(int) (elevationRadius * Math.cos((sat.azimuth - orientation) * Math.PI / 180.0));

            canvas.drawText(sat.prn, x + 7, y, satTxtPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);

        setText(w + " x " + h);

        setMeasuredDimension(w, h);
    }

    public void setBearing(float bearing) {
        this.bearingVisible = true;
        this.bearing = bearing;
        // Setting a bearing always makes the arrow visible until setBearingVisible(false) is
        // called.
        invalidate();
    }

    public void setBearingVisible(boolean visible) {
        this.bearingVisible = visible;
        invalidate();
    }

    public void setOrientation(float orientation) {
        // No invalidate here; the caller must request the redraw.
        this.orientation = orientation;
    }

    public synchronized void setSatellites(Iterable satellites) {
        // The list is cleared and refilled with one SkySatelliteInfo per satellite, so satellites
        // no longer reported drop off the plot.
        this.satellites.clear();
        for (final GpsSatellite satellite : (Iterable<GpsSatellite>) satellites) {
            this.satellites.add(new SkySatelliteInfo(this, satellite));
        }
        invalidate();
    }

    public void setText(String text) {
        invalidate();
    }
}
