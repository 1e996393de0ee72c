// Stand-in for the wearable support library's DismissOverlayView (not served): shows its intro text
// once; show() makes the overlay visible, and a tap on it then finishes the activity.
package android.support.wearable.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DismissOverlayView extends FrameLayout {

    private final TextView texto;
    private CharSequence introText;
    private boolean introMostrada;

    public DismissOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        texto = new TextView(context);
        texto.setGravity(Gravity.CENTER);
        texto.setTextColor(Color.WHITE);
        texto.setBackgroundColor(0xC0000000);
        addView(texto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public void setIntroText(CharSequence introText) {
        this.introText = introText;
    }

    /** The intro text stays until tapped, and is shown only the first time. */
    public void showIntroIfNecessary() {
        if (introMostrada)
            return;
        // The flag lives only in this view instance, so a new view shows the intro again, unlike
        // the library, which remembers it in shared preferences.
        introMostrada = true;
        texto.setText(introText);
        setVisibility(VISIBLE);
        setOnClickListener(v -> setVisibility(GONE));
    }

    public void show() {
        texto.setText("Salir");
        setVisibility(VISIBLE);
        setOnClickListener(v -> ((Activity) getContext()).finish());
    }
}
