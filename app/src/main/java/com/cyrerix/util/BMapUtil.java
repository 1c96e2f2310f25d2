package com.cyrerix.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图与图片合成工具
 */
public class BMapUtil {

    /**
     * Draws the view into a bitmap, puts the watermark on it and writes it as JPEG to path.
     * A failed write only logs, so the caller finds no file.
     */
    public static void getScreenHot(View view, Bitmap watermark, String path) {
        Bitmap shot = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        if (watermark != null) {
            shot = createBitmap(shot, watermark);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e("BMapUtil", "截图保存失败 " + path, e);
        }
    }

    /**
     * A copy of src, the size of src, with mark drawn over it, aligned to its bottom right corner.
     */
    public static Bitmap createBitmap(Bitmap src, Bitmap mark) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        canvas.drawBitmap(mark, w - mark.getWidth(), h - mark.getHeight(), null);
        return result;
    }

    /**
     * Draws a view that need not be on screen (e.g. an inflated popup) at its measured size.
     */
    public static Bitmap getBitmapFromView(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getMeasuredWidth(), 1),
                Math.max(view.getMeasuredHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
