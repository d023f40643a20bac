/*
 * Styles the SDK's views from the theme: text size and colour, rounded and stroked backgrounds, and
 * background images from the assets.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;

public class ViewStyler {
    public static void setTextStyle(TextView view, int size, String color) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTextColor(Color.parseColor(color));
    }

    /** Sets the asset image as the view's background at w x h dp; "" leaves the background alone. */
    public static void setBackgroundImage(Context context, View view, int w, int h, String imageFile) {
        if (TextUtils.isEmpty(imageFile)) return;
        try (InputStream in = context.getAssets().open(imageFile)) {
            view.setBackground(new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in)));
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.width = DensityUtils.dpToPx(context, w);
                params.height = DensityUtils.dpToPx(context, h);
                view.setLayoutParams(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A rounded fill of w x h dp (0 keeps the view's own size). */
    public static Drawable createRoundedBackground(Context context, View view, int w, int h, String color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(color));
        drawable.setCornerRadius(DensityUtils.dpToPx(context, radius));
        if (w > 0 && h > 0) drawable.setSize(DensityUtils.dpToPx(context, w), DensityUtils.dpToPx(context, h));
        return drawable;
    }

    /** A rounded outline; an empty fill colour leaves the inside transparent. */
    public static Drawable createStrokeBackground(Context context, int strokeWidth, String strokeColor, String fillColor, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(DensityUtils.dpToPx(context, strokeWidth), Color.parseColor(strokeColor));
        drawable.setColor(TextUtils.isEmpty(fillColor) ? Color.TRANSPARENT : Color.parseColor(fillColor));
        drawable.setCornerRadius(DensityUtils.dpToPx(context, radius));
        return drawable;
    }
}
