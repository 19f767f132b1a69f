// Stand-in for the Facebook Audience Network SDK class of this name: a horizontal row of plain
// "Ad" views, one for each ad the manager loaded.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeAdScrollView extends HorizontalScrollView {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int height = Math.round(type.getHeight() * density);
        int margin = Math.round(8 * density);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < manager.getUniqueNativeAdCount(); i++) {
            TextView ad = new TextView(context);
            ad.setText("Ad " + (i + 1));
            ad.setGravity(Gravity.CENTER);
            ad.setBackgroundColor(Color.LTGRAY);
            ad.setTextColor(Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
            params.setMargins(margin, margin, margin, margin);
            row.addView(ad, params);
        }
        addView(row);
    }
}
