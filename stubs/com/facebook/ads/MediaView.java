// Stand-in for the Facebook Audience Network SDK's MediaView: shows a native ad's main image,
// here a solid grey placeholder.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setBackgroundColor(Color.parseColor("#CFD8DC"));
    }
}
