/*
 * Text view that sets its typeface to the Roboto Regular font bundled in assets, in every
 * constructor.
 */
package com.evridor.gps;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextView_Roboto extends TextView {
    public TextView_Roboto(Context context) {
        super(context);
        applyTypeface();
    }

    public TextView_Roboto(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface();
    }

    public TextView_Roboto(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface();
    }

    public void applyTypeface() {
        // The layout editor preview reports edit mode, and there the asset load is skipped;
        // otherwise each instance loads the font file again.
        if (!isInEditMode()) {
            Typeface face = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
            setTypeface(face);
        }
    }
}
