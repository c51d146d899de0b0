/*
 * Generic RecyclerView adapter that places an optional header at position 0, then the data items,
 * then an optional footer in the last position, and shows an optional empty view while the list
 * has no items. Subclasses supply bindData and getLayoutIdType. getItemViewType picks each row's
 * type, and onCreateViewHolder either reuses the stored header, footer or empty view or inflates
 * the subclass layout. onBindViewHolder maps an adapter position back to a data index by
 * subtracting headerViewCount. add, delete and swap edit mItems and send notify calls shifted by
 * the same offset.
 */
package com.mivinia.call.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recycler通用Adapter with Header and Footer;
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Held exactly as passed to the constructor, not copied, so the caller's own edits show up
     * here but need a notify call to redraw.
     */
    protected final List<T> mItems;
    protected final Context mContext;
    protected LayoutInflater mInflater;
    private OnItemClickListener mClickListener;
    private OnItemLongClickListener mLongClickListener;
    /**
     * Reserved view types: a subclass's getDefItemViewType must not return these three values, or
     * its rows would be treated as header, footer or empty view.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int FOOTER_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000333;
    private View emptyView;
    private View headerView;
    private View footerView;
    /**
     * Offset between adapter positions and data indexes: 0 without a header, 1 once setHeaderView
     * has been called.
     */
    private int headerViewCount = 0;

    /**
     * A null list is replaced by a new empty ArrayList, so mItems is never null after
     * construction.
     */
    public RecyclerAdapter(Context ctx, ArrayList<T> list) {
        mItems = list == null ? new ArrayList<T>() : list;
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(ctx);
    }

    public RecyclerAdapter(Context ctx, List<T> list) {
        mItems = list == null ? new ArrayList<T>() : list;
        this.mContext = ctx;
        this.mInflater = LayoutInflater.from(ctx);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setHeaderView(View headerView) {
        this.headerViewCount = 1;
        this.headerView = headerView;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = new RecyclerViewHolder(mContext, headerView);
                break;
            case FOOTER_VIEW:
                holder = new RecyclerViewHolder(mContext, footerView);
                break;
            case EMPTY_VIEW:
                holder = new RecyclerViewHolder(mContext, emptyView);
                break;
            default: {
                // Any type other than the three reserved ones inflates the subclass layout with
                // parent's layout params but without attaching it (attachToRoot false), because
                // RecyclerView adds item views itself.
                View v = mInflater.inflate(getLayoutIdType(viewType), parent, false);
                holder = new RecyclerViewHolder(mContext, v);
            }
            break;
        }
        // Listeners are wired only here, so setOnItemClickListener must be called before holders
        // are created, or those holders keep no click handler. The position reported is the layout
        // position, which still includes the header offset.
        if (mClickListener != null) {
            final RecyclerViewHolder finalHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While there are no data items every click is ignored, so tapping the empty
                    // view, header or footer reports nothing.
                    if (mItems == null || mItems.isEmpty()) {
                        return;
                    } else {
                        mClickListener.onItemClick(finalHolder.itemView, finalHolder.getLayoutPosition());
                    }
                }
            });
        }
        if (mLongClickListener != null) {
            final RecyclerViewHolder finalHolder = holder;
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mItems == null || mItems.isEmpty()) {
                        // Returning true consumes the long press in both branches, so no ordinary
                        // click follows it.
                        return true;
                    } else {
                        mLongClickListener.onItemLongClick(finalHolder.itemView, finalHolder.getLayoutPosition());
                        return true;
                    }
                }
            });
        }
        return holder;
    }

    /**
     * Called only for data rows; position is already the header-adjusted data index.
     */
    protected abstract void bindData(RecyclerViewHolder holder, T item, int position);

    /**
     * Maps a view type from getDefItemViewType to the layout resource id that onCreateViewHolder
     * inflates.
     */
    protected abstract int getLayoutIdType(int viewType);

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case RecyclerAdapter.HEADER_VIEW:
            case RecyclerAdapter.FOOTER_VIEW:
            case RecyclerAdapter.EMPTY_VIEW:
                break;
            default:
                // Example: with a header, layout position 3 binds mItems.get(2) at position 2.
                bindData(holder, mItems.get(holder.getLayoutPosition() - headerViewCount), holder.getLayoutPosition() - headerViewCount);
                break;
        }
    }

    @Override
    public int getItemCount() {
        int count = mItems == null ? 0 : mItems.size();
        // The empty view takes one slot only while there are no items, so an empty list with both
        // header and footer gives 3 rows: header, empty view, footer.
        if (emptyView != null && count == 0) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        if (headerView != null) {
            count++;
        }
        return count;
    }

    /**
     * pos is a data index and the notify is shifted past the header; for example, add(0, x) with a
     * header announces an insertion at adapter position 1.
     */
    public void add(int pos, T vale) {
        mItems.add(pos, vale);
        notifyItemInserted(pos + headerViewCount);
    }

    public void delete(int pos) {
        mItems.remove(pos);
        notifyItemRemoved(pos + headerViewCount);
    }

    /**
     * Both arguments are data indexes, and each is shifted by headerViewCount for the notify call.
     */
    public void swap(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition + headerViewCount, toPosition + headerViewCount);
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public final void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Check order matters: header at 0, then footer at the last position, then the
        // empty view, then the subclass type. With a header and 3 items, position 4 is the footer.
        if (headerView != null && position == 0) {
            return HEADER_VIEW;
        }
        if (footerView != null && position == getItemCount() - 1) {
            return FOOTER_VIEW;
        }
        // Any position that is neither header nor footer gets EMPTY_VIEW while the list is empty
        // and an empty view is set.
        if ((mItems == null || mItems.isEmpty()) && emptyView != null) {
            return EMPTY_VIEW;
        }
        // The subclass sees the data index; for example, position 1 with a header becomes 0.
        return getDefItemViewType(position - headerViewCount);
    }

    /**
     * By default this returns RecyclerView.Adapter's type 0 for every row, so all data rows use
     * one layout.
     */
    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5, truncated to 28px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the same rounding in reverse: 28px at density 2.75 is about 10.18, and 10.18 + 0.5
     * truncates to 10dp.
     */
    protected int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
