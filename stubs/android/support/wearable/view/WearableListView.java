// Stand-in for the wearable support library's WearableListView (not served): a scrolling list
// with one row per item of its Adapter, laid out one under another in the list's only child; a
// tap on a row reaches the ClickListener.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class WearableListView extends ScrollView {

    public interface ClickListener {
        void onClick(ViewHolder viewHolder);

        void onTopEmptyRegionClick();
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter {
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();
    }

    private final LinearLayout filas;
    private ClickListener clickListener;

    public WearableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        filas = new LinearLayout(context);
        filas.setOrientation(LinearLayout.VERTICAL);
        addView(filas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        filas.removeAllViews();
        // Every row is created and bound here, all at once; the library's list, built on
        // RecyclerView, binds rows as they scroll into view and reuses them.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            final ViewHolder holder = adapter.onCreateViewHolder(filas, 0);
            adapter.onBindViewHolder(holder, position);
            holder.itemView.setOnClickListener(v -> {
                // Only onClick is ever reached; this stub never calls onTopEmptyRegionClick.
                if (clickListener != null)
                    clickListener.onClick(holder);
            });
            filas.addView(holder.itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }
}
