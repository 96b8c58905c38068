// Stands in for ShimmerRecyclerView: a RecyclerView that shows grey placeholder rows while loading,
// then puts back the adapter it had.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Swaps in a placeholder adapter while loading and restores the saved adapter afterwards; unlike
 * ShimmerRecyclerView, whose placeholder rows animate a shimmer, these are eight static grey
 * blocks.
 */
public class ShimmerRecyclerView extends RecyclerView {
    private static final int PLACEHOLDER_ROWS = 8;
    private Adapter<?> realAdapter;
    private boolean shimmering;

    public ShimmerRecyclerView(Context context) {
        super(context);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void showShimmerAdapter() {
        if (!shimmering) realAdapter = getAdapter();
        shimmering = true;
        setAdapter(new Placeholders());
    }

    public void hideShimmerAdapter() {
        if (!shimmering) return;
        shimmering = false;
        setAdapter(realAdapter);
    }

    private static final class Placeholders extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            float density = parent.getResources().getDisplayMetrics().density;
            View row = new View(parent.getContext());
            row.setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
            MarginLayoutParams params = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * density));
            params.setMargins(0, (int) (8 * density), 0, 0);
            row.setLayoutParams(new LayoutParams(params));
            return new ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return PLACEHOLDER_ROWS;
        }
    }
}
