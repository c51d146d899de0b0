package com.cydelix.tangmeeting;

import android.view.View;

/**
 * A click on a row of a RecyclerView; position is the row's adapter position.
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
