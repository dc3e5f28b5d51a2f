// Stand-in for the signature view library's SignaturePad (not served by any registry): a view
// that records touch strokes, draws them, and gives them back as a bitmap.
package se.warting.signatureview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignaturePad extends View {
    private final Path strokes = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minWidth = 3f;
    private float maxWidth = 3f;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(6f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                strokes.moveTo(event.getX(), event.getY());
                strokes.lineTo(event.getX() + 0.1f, event.getY()); // a tap leaves a dot
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    strokes.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                strokes.lineTo(event.getX(), event.getY());
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(strokes, paint);
    }

    /** Thinnest pen width in dp; the stand-in draws every stroke at the middle of the two widths. */
    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
        paint.setStrokeWidth((this.minWidth + maxWidth) / 2f * getResources().getDisplayMetrics().density);
    }

    /** Thickest pen width in dp. */
    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        paint.setStrokeWidth((minWidth + this.maxWidth) / 2f * getResources().getDisplayMetrics().density);
    }

    /** Removes every stroke. */
    public void clear() {
        strokes.reset();
        invalidate();
    }

    /** The strokes on a white background, at the view's size. */
    public Bitmap getSignatureBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.WHITE);
        canvas.drawPath(strokes, paint);
        return bitmap;
    }
}
