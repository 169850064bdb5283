/*
 * Picks one of two color resources by a day/night flag and applies it either as a view's
 * background color or as a text view's text color.
 */
package com.ixrero.thea.guo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

public class ViewColorFilterManager {
    /**
     * dayColor and nightColor must be color resource ids, since both are resolved through the
     * given context's resources before being applied; the text method below follows the same rule.
     */
    public static void setViewColorFilter(View view, boolean isDayMode, Context mcontext, int dayColor, int nightColor) {
        Resources resources = mcontext.getResources();
        if (isDayMode) {
            view.setBackgroundColor(resources.getColor(dayColor));
        } else {
            view.setBackgroundColor(resources.getColor(nightColor));
        }
    }

    public static void setTextColorFilter(TextView view, boolean isDayMode, Context mcontext, int dayColor, int nightColor) {
        Resources resources = mcontext.getResources();
        if (isDayMode) {
            view.setTextColor(resources.getColor(dayColor));
        } else {
            view.setTextColor(resources.getColor(nightColor));
        }
    }
}
