/*
 * Collects finger strokes into one Path and paints it as black, anti-aliased, 5-pixel lines with
 * round joins and caps. Touch events extend the path, set userHasSigned and call invalidate(), and
 * onDraw then paints the whole path again. clear() empties the path but leaves the flag unchanged.
 */
package br.com.zenlalin.sigmaOS.Mobile.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drawing surface for the customer's signature (CaptureSignature): finger strokes in black.
 */
public class SignatureView extends View {

    private final Paint paint = new Paint();
    private final Path path = new Path();
    /**
     * Touch handling only ever sets this to true. The setter is the only way to make it false
     * again.
     */
    private boolean userHasSigned;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
    }

    /**
     * Erases the strokes; the caller resets userHasSigned.
     */
    public void clear() {
        // reset() drops every stroke at once, and invalidate() then makes onDraw repaint an empty
        // view.
        path.reset();
        invalidate();
    }

    public boolean isUserHasSigned() {
        return userHasSigned;
    }

    public void setUserHasSigned(boolean userHasSigned) {
        this.userHasSigned = userHasSigned;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts a new subpath at the finger without drawing anything. Returning
                // true claims the gesture; without it the view would not receive the MOVE and UP
                // events that follow.
                path.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Android batches move samples between events. Adding the historical points in
                // order, before the current point, keeps a fast stroke curved instead of cutting
                // it into straight chords.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(event.getX(), event.getY());
                // Each MOVE or UP sets the flag, so a bare tap (DOWN then UP at one point) already
                // counts as signed.
                userHasSigned = true;
                invalidate();
                return true;
            default:
                // Any other action, such as a cancel, is left unconsumed and adds nothing to the
                // path.
                return false;
        }
    }
}
