/*
 * Draws a compass dial from two angles. The canvas is first turned by minus the north angle, so
 * the grey disc and its red north triangle turn against the device heading. It is then turned
 * further by the qibla angle, so the green needle points to the qibla relative to the dial's
 * north. setDirections stores both angles and calls invalidate so that onDraw runs again with
 * them, and the paint and path are reused on every draw.
 */
package pritazo.quran_azkar.adhan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass dial turned by the azimuth, with a red north mark and a green needle to the qibla.
 */
public class QiblaCompassView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float north, qibla;

    public QiblaCompassView(Context context) {
        super(context);
    }

    public QiblaCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirections(float north, float qibla) {
        this.north = north;
        this.qibla = qibla;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 90% of the smaller half-side, so the dial fits with a margin; for example,
        // a 200x300 view gives cx 100, cy 150 and r 90.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        canvas.save();
        // If north is 90, the dial turns 90 degrees counter-clockwise, so its red mark points
        // left.
        canvas.rotate(-north, cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.RED);
        path.reset();
        path.moveTo(cx, cy - r);
        path.lineTo(cx - r / 10, cy - r * 0.8f);
        path.lineTo(cx + r / 10, cy - r * 0.8f);
        path.close();
        canvas.drawPath(path, paint);
        // Rotations add up, so the needle sits qibla degrees clockwise from the red mark, not from
        // the top of the screen; restore undoes both turns.
        canvas.rotate(qibla, cx, cy);
        paint.setColor(0xFF2E7D32);
        paint.setStrokeWidth(r / 20);
        canvas.drawLine(cx, cy, cx, cy - r * 0.75f, paint);
        canvas.drawCircle(cx, cy - r * 0.75f, r / 12, paint);
        canvas.restore();
    }
}
