// Stand-in for the wearable support library's WatchViewStub (not served): a FrameLayout that
// inflates the layout its rectLayout attribute names (res/values/attrs.xml), then tells its
// OnLayoutInflatedListener, also when that listener is set after the inflation.
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        int rectLayout = context.getResources().getIdentifier("rectLayout", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {rectLayout});
        // Only rectLayout is inflated, and at once; the library inflates roundLayout instead on
        // round screens.
        LayoutInflater.from(context).inflate(a.getResourceId(0, 0), this, true);
        a.recycle();
    }

    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        listener.onLayoutInflated(this);
    }
}
