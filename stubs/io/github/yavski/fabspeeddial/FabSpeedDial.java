// Stand-in for the FabSpeedDial widget (not served by any registry): an empty container view,
// inflatable from XML, that holds whatever children the layout gives it.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FabSpeedDial extends FrameLayout {
    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
