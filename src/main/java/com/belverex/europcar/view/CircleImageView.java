/*
 * Draws a bitmap drawable as a circle whose diameter is the smaller side of the view, with the
 * bitmap scaled so its shorter side matches that diameter and centred, which crops the longer
 * side. Any other drawable, or a bitmap drawable without a bitmap, falls back to normal ImageView
 * drawing. The paint and matrix are reused on every draw, but a new shader is built each time.
 */
package com.belverex.europcar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that draws its bitmap center-cropped into a circle. Other drawables are drawn as usual.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!(getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) getDrawable()).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        float size = Math.min(getWidth(), getHeight());
        // Example: a 200x100 view gives size 100, and a 400x300 bitmap gets scale 100/300 ≈ 0.333,
        // which makes it about 133x100.
        float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
        matrix.setScale(scale, scale);
        // Centres the scaled bitmap in the view. Here the x offset is (200-133)/2 ≈ 33 and the y
        // offset is 0, so the circle of radius 50 at (100,50) shows the middle of the bitmap.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
    }
}
