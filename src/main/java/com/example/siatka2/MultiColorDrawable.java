/*
 * Draws a rounded rectangle split into equal vertical stripes, one per color in the list from left
 * to right, with an optional outline on top. The drawable's alpha scales each color's own alpha. A
 * color filter set on the drawable applies to the single Paint used for both the stripes and the
 * outline.
 */
package com.example.siatka2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.List;

public class MultiColorDrawable extends Drawable {
    /**
     * The list is used as given, and its size and order are read again at each draw.
     */
    private List<Integer> colors;
    private Paint paint;
    private int strokeColor = Color.TRANSPARENT, strokeWidth = 0;
    private float cornerRadius = 16f;
    private int alpha = 255;

    public MultiColorDrawable(List<Integer> colors) {
        this.colors = colors;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setStroke(int color, int width) {
        this.strokeColor = color;
        this.strokeWidth = width;
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF rect = new RectF(getBounds());
        int width = (int) rect.width();
        int segments = colors.size();
        // Integer division leaves a remainder, which the last stripe absorbs. For example, a width
        // of 100 with 3 colors gives stripes at 0–33, 33–66 and 66–100 from the left bound.
        int segmentWidth = (segments == 0) ? width : width / segments;
        for (int i = 0; i < segments; i++) {
            paint.setColor(colors.get(i));
            // Scales the color's own alpha by the drawable's alpha. For example, a color alpha of
            // 128 with a drawable alpha of 128 gives 64.
            paint.setAlpha(Color.alpha(colors.get(i)) * alpha / 255);
            paint.setStyle(Paint.Style.FILL);
            float left = rect.left + i * segmentWidth;
            // ostatni segment wypełnia resztę szerokości
            float right = (i == segments - 1) ? rect.right : left + segmentWidth;
            RectF segment = new RectF(left, rect.top, right, rect.bottom);
            // Each stripe is its own rounded rectangle, so every stripe gets rounded corners, not
            // only the two at the ends.
            canvas.drawRoundRect(segment, cornerRadius, cornerRadius, paint);
        }
        if (strokeWidth > 0) {
            paint.setColor(strokeColor);
            paint.setAlpha(Color.alpha(strokeColor) * alpha / 255);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            // A stroke is centred on its path, so insetting the rectangle by half the stroke width
            // keeps the whole outline inside the bounds.
            RectF strokeRect = new RectF(rect.left + strokeWidth / 2f, rect.top + strokeWidth / 2f,
                    rect.right - strokeWidth / 2f, rect.bottom - strokeWidth / 2f);
            canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave the bounds' corners uncovered.
        return android.graphics.PixelFormat.TRANSLUCENT;
    }
}
