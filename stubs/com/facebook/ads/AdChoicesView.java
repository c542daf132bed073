// Stand-in for the Facebook Audience Network SDK's AdChoicesView: a small "AdChoices" label.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextColor(Color.parseColor("#616161"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }
}
