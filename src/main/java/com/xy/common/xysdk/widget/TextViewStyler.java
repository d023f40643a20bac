/*
 * Sets a text with its style: bold, colour and a size in px for portrait and one for landscape; when
 * highlight is set, the text from highlightStart on gets the highlight sizes and colour.
 */
package com.xy.common.xysdk.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.xy.common.xysdk.util.AppUtils;

public class TextViewStyler {
    public static void setStyledText(Activity activity, TextView view, String text, boolean bold, String color,
                                     int portraitSize, int landscapeSize, int highlightStart, boolean highlight,
                                     int highlightPortraitSize, int highlightLandscapeSize, String highlightColor) {
        boolean landscape = AppUtils.useLargeDialog(activity);
        view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        view.setTextColor(Color.parseColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, landscape ? landscapeSize : portraitSize);
        SpannableString styled = new SpannableString(text);
        if (highlight && highlightStart < text.length()) {
            int size = landscape ? highlightLandscapeSize : highlightPortraitSize;
            styled.setSpan(new AbsoluteSizeSpan(size), highlightStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (highlightColor != null) styled.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), highlightStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(styled);
    }
}
