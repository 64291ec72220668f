/*
 * An ImageView that crops a bitmap to a centred circle and shows it. The crop runs on the caller's
 * thread, and only the setImageBitmap call is moved to the main thread when the caller is
 * elsewhere.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示圆形裁剪后的图片；可在任意线程调用（HttpClient.loadBitmap 在子线程回调）
     */
    public void setBitmap(Bitmap bitmap) {
        // A null bitmap leaves the current image as it is.
        if (bitmap == null) {
            return;
        }
        final Bitmap circle = toCircle(bitmap);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setImageBitmap(circle);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(circle);
                }
            });
        }
    }

    private static Bitmap toCircle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // A bitmap with no width or height is shown uncropped.
        if (size <= 0) {
            return source;
        }
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shader is shifted so the centre square lands at the origin: a 200 by 100 source
        // gives size 100 and a shift of -50, 0, so the middle 100 by 100 part is drawn.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float r = size / 2f;
        // A circle of radius size/2 centred in the square output keeps only the round area, and
        // the corners stay transparent in the ARGB_8888 bitmap.
        canvas.drawCircle(r, r, r, paint);
        return output;
    }
}
