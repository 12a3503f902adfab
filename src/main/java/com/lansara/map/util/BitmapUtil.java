/*
 * Two static bitmap helpers: one draws a string centered on an existing bitmap, shifted by a pixel
 * offset, and one decodes a drawable resource and scales it to the height of a dimension resource,
 * keeping its aspect ratio.
 */
package com.lansara.map.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtil {
    public static void drawTextOnBitmap(Bitmap bitmap, String text, Paint textPaint, int textTranslationX, int textTranslationY, Resources resources) {
        final Canvas canvas = new Canvas(bitmap);

        //draw bitmap on canvas
        canvas.drawBitmap(bitmap, 0, 0, null);

        //draw text on canvas
        final int yPos = (int) (canvas.getHeight() / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        final int xPos = canvas.getWidth() / 2;
        // yPos is the baseline that centers the glyphs vertically: ascent is negative, so
        // subtracting half of descent plus ascent moves the baseline down; e.g. height 100, ascent
        // -20 and descent 5 give 50 + 7.5, truncated to 57. xPos centers the text only when the
        // paint uses Paint.Align.CENTER.
        canvas.drawText(text, xPos + textTranslationX, yPos + textTranslationY, textPaint);
    }

    public static Bitmap getScaledBitmap(int drawable, int dimensionPixelSize, Resources resources) {
        final Bitmap bitmap = BitmapFactory.decodeResource(resources, drawable);
        final float height = resources.getDimensionPixelSize(dimensionPixelSize);
        final float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        // Width follows the source ratio; e.g. a 200x100 drawable with a 48 px dimension gives
        // ratio 2.0 and a 96x48 bitmap.
        return Bitmap.createScaledBitmap(bitmap, (int) (ratio * height), (int) height, true);
    }
}
