package com.cydelix.tangmeeting;

import android.view.View;

/**
 * An OnRecyclerViewItemClickListener that does nothing; override what is needed.
 */
public class OnRecyclerViewItemClickAdapter implements OnRecyclerViewItemClickListener {
    @Override
    public void onItemClick(View view, int position) {
    }
}
