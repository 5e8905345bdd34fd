/*
 * Decodes the asset once in the constructor, on the constructing thread, then draws that bitmap
 * scaled into the current bounds.
 */
package lib.common.core.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import app.cache.cleanup.LogUtils;

/** An image from the app's assets, drawn to fill its bounds; draws nothing when the asset can't be read. */
public class AssetDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;

    public AssetDrawable(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            // A stream that is not a decodable image makes decodeStream return null without
            // throwing, so bitmap stays null, just as when open fails.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtils.logDebug("AssetDrawable", "no image read from asset " + assetPath + ": " + e);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            // A null source rect takes the whole bitmap and stretches it to the bounds without
            // keeping its aspect ratio; FILTER_BITMAP_FLAG smooths that scaling.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells layout that the drawable has no intrinsic size.
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the bitmap's pixels are, so it is treated as possibly
        // see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
