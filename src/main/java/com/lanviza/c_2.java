/*
 * Wraps a SurfaceHolder so that drawing goes into an off-screen ARGB_8888 bitmap, keeping the last
 * frame for redrawing elsewhere. lockCanvas locks the real canvas and returns a canvas over a
 * same-sized bitmap; unlockCanvasAndPost copies that bitmap onto the real canvas and posts it. If
 * the bitmap cannot be made, callers get the real canvas. All other methods delegate unchanged.
 */
package com.lanviza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public final class c_2 implements SurfaceHolder {

    private static int b;
    private SurfaceHolder a;
    /**
     * The real canvas from the latest lock, kept so that unlock can draw onto it and post it.
     */
    private Canvas c = null;
    /**
     * unlockCanvasAndPost recognizes this canvas by identity.
     */
    private Canvas d = null;
    /**
     * Holds the last frame; it is replaced only when a lock creates a new bitmap, and a(Canvas)
     * reads it.
     */
    private Bitmap e = null;

    public c_2(SurfaceHolder holder) {
        this.a = holder;
    }

    /**
     * @see android.view.SurfaceHolder.addCallback()
     */
    @Override
    public final void addCallback(SurfaceHolder.Callback callback) {
        a.addCallback(callback);
    }
    
    /**
     * @see android.view.SurfaceHolder.removeCallback()
     */
    @Override
    public final void removeCallback(SurfaceHolder.Callback callback) {
        a.removeCallback(callback);
    }

    /**
     * @see android.view.SurfaceHolder.isCreating()
     */
    @Override
    public final boolean isCreating() {
        return a.isCreating();
    }

    /**
     * @see android.view.SurfaceHolder.setType()
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void setType(int type) {
        a.setType(type);
    }

    /**
     * @see android.view.SurfaceHolder.setFixedSize()
     */
    @Override
    public final void setFixedSize(int width,int height) {
        a.setFixedSize(width, height);
    }

    /**
     * @see android.view.SurfaceHolder.setSizeFromLayout()
     */
    @Override
    public final void setSizeFromLayout() {
        a.setSizeFromLayout();
    }

    /**
     * @see android.view.SurfaceHolder.setFormat()
     */
    @Override
    public final void setFormat(int format) {
        a.setFormat(format);
    }

    /**
     * @see android.view.SurfaceHolder.setKeepScreenOn()
     */
    @Override
    public final void setKeepScreenOn(boolean screenOn) {
        a.setKeepScreenOn(screenOn);
    }

    /**
     * @see android.view.SurfaceHolder.lockCanvas()
     */
    @Override
    public final Canvas lockCanvas() {
        this.c = a.lockCanvas();

        // The holder returns null when it cannot lock; the null is passed on and no bitmap is
        // made.
        if (c == null) {
            return null;
        }

        try {
            this.e = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
            this.d = new Canvas(this.e);
            return d;
        } catch (Exception ex) {
            // If allocation fails, the caller draws straight on the real canvas, and unlock posts
            // it as is.
            return c;
        } catch (OutOfMemoryError ex) {
            return c;
        }
    }

    /**
     * @see android.view.SurfaceHolder.lockCanvas()
     */
    @Override
    public final Canvas lockCanvas(Rect dirty) {
        this.c = a.lockCanvas(dirty);

        try {
            this.e = Bitmap.createBitmap(c.getWidth(), c.getHeight(), Bitmap.Config.ARGB_8888);
            this.d = new Canvas(this.e);
            return d;
        } catch (Exception ex) {
            return c;
        } catch (OutOfMemoryError ex) {
            return c;
        }
    }

    /**
     * @see android.view.SurfaceHolder.unlockCanvasAndPost()
     */
    @Override
    public final void unlockCanvasAndPost(Canvas canvas) {

        // Draw our drawing canvas into the actual canvas
        if (canvas == this.d) {     
            // The bitmap is kept after posting so that a(Canvas) can redraw the same frame.
            c.drawBitmap(e, new Matrix(), new Paint());
            a.unlockCanvasAndPost(c);
        } else {
            a.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * @see android.view.SurfaceHolder.getSurfaceFrame()
     */
    @Override
    public final Rect getSurfaceFrame() {
        return a.getSurfaceFrame();
    }

    /**
     * @see android.view.SurfaceHolder.getSurface()
     */
    @Override
    public final Surface getSurface() {
        return a.getSurface();
    }

    /**
     * Draw this mirrored surface into another canvas
     */
    public final void a(Canvas canvas) {
        // Reading the field once lets the check and the draw use the same bitmap; nothing is drawn
        // before the first successful lock.
        Bitmap mirror = this.e;
        if (mirror != null) {
            canvas.drawBitmap(mirror, new Matrix(), new Paint());
        }
    }
}
