// Stand-in for IndexableRecyclerView (not served by any registry): a RecyclerView listing items grouped under title rows by the first letter of their index field, with a letter bar (drawn in code) to jump between groups.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.icu.text.Transliterator;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Items are grouped by the first letter (A-Z) of their index field's Latin spelling (Chinese is
 * spelled in pinyin where the platform can); anything else goes under "#", after Z.
 */
public class IndexableLayout extends FrameLayout {
    /** Order items by their letter only, keeping the data order within a letter. */
    public static final int MODE_FAST = 0;

    private static final String OTHER = "#";
    private static final int TYPE_TITLE = Integer.MAX_VALUE;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 1;

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final TextView overlay;
    private final int overlaySize;
    private final RowsAdapter rowsAdapter = new RowsAdapter();
    private final List<IndexableHeaderAdapter<?>> headerAdapters = new ArrayList<IndexableHeaderAdapter<?>>();
    private final List<Row> rows = new ArrayList<Row>();
    /** Letters shown in the bar, and the row each one jumps to (-1: no such group). */
    private final List<String> barLetters = new ArrayList<String>();
    private final List<Integer> barRows = new ArrayList<Integer>();
    private IndexableAdapter<?> adapter;
    private int compareMode = MODE_FAST;
    private boolean showAllLetter = true;
    private boolean overlayEnabled;
    private int overlayColor = Color.GRAY;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indexBar = new IndexBar(context);
        int barWidth = dp(24);
        addView(indexBar, new LayoutParams(barWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));

        overlaySize = dp(56);
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        overlay.setVisibility(View.GONE);
        LayoutParams overlayParams = new LayoutParams(overlaySize, overlaySize, Gravity.END | Gravity.TOP);
        overlayParams.rightMargin = barWidth + dp(8);
        addView(overlay, overlayParams);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        adapter.attach(this);
        if (recyclerView.getAdapter() != rowsAdapter) {
            recyclerView.setAdapter(rowsAdapter);
        }
        onDataChanged();
    }

    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> headerAdapter) {
        headerAdapters.add(headerAdapter);
        if (recyclerView.getAdapter() != rowsAdapter) {
            recyclerView.setAdapter(rowsAdapter);
        }
        onDataChanged();
    }

    /** MODE_FAST orders by letter only; any other mode also orders by the whole spelling. */
    public void setCompareMode(int mode) {
        compareMode = mode;
        onDataChanged();
    }

    /** true: the bar shows A-Z and #; false: only the letters that have items. */
    public void showAllLetter(boolean show) {
        showAllLetter = show;
        onDataChanged();
    }

    /** While the bar is touched, shows the touched letter in a round bubble of this color beside it. */
    public void setOverlayStyle_MaterialDesign(int color) {
        overlayEnabled = true;
        overlayColor = color;
        GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(color);
        overlay.setBackground(bubble);
        indexBar.invalidate();
    }

    /** Rebuilds the rows: header rows, then a title row and the items for each letter. */
    void onDataChanged() {
        rows.clear();
        barLetters.clear();
        barRows.clear();
        for (IndexableHeaderAdapter<?> header : headerAdapters) {
            int start = rows.size();
            if (header.getIndexTitle() != null && adapter != null) {
                rows.add(new Row(TYPE_TITLE, header.getIndexTitle(), null, -1, null));
            }
            if (header.getDatas() != null) {
                for (Object entity : header.getDatas()) {
                    rows.add(new Row(header.getItemViewType(), null, entity, -1, header));
                }
            }
            if (header.getIndex() != null && rows.size() > start) {
                barLetters.add(header.getIndex());
                barRows.add(start);
            }
        }
        List<? extends IndexableEntity> datas = adapter == null ? null : adapter.getDatas();
        addItems(datas == null ? Collections.<IndexableEntity>emptyList() : datas);
        indexBar.setVisibility(barLetters.isEmpty() ? View.GONE : View.VISIBLE);
        indexBar.invalidate();
        rowsAdapter.notifyDataSetChanged();
    }

    private void addItems(List<? extends IndexableEntity> datas) {
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < datas.size(); i++) {
            IndexableEntity entity = datas.get(i);
            if (entity != null) {
                String spelling = spell(entity.getFieldIndexBy());
                entity.setFieldPinyinIndexBy(spelling);
                items.add(new Item(entity, i, letterOf(spelling), spelling.toUpperCase(Locale.ROOT)));
            }
        }
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                int byLetter = letterOrder(a.letter) - letterOrder(b.letter);
                return byLetter != 0 || compareMode == MODE_FAST ? byLetter : a.key.compareTo(b.key);
            }
        });
        Map<String, Integer> groupRows = new HashMap<String, Integer>();
        List<String> letters = new ArrayList<String>();
        for (Item item : items) {
            if (!groupRows.containsKey(item.letter)) {
                groupRows.put(item.letter, rows.size());
                letters.add(item.letter);
                rows.add(new Row(TYPE_TITLE, item.letter, null, -1, null));
            }
            rows.add(new Row(TYPE_CONTENT, null, item.entity, item.originalPosition, null));
        }
        if (showAllLetter) {
            letters.clear();
            for (char c = 'A'; c <= 'Z'; c++) {
                letters.add(String.valueOf(c));
            }
            letters.add(OTHER);
        }
        for (String letter : letters) {
            Integer row = groupRows.get(letter);
            barLetters.add(letter);
            barRows.add(row == null ? -1 : row);
        }
    }

    /** Scrolls to the group of the bar letter, or the nearest following (else preceding) group. */
    private void jumpTo(int barIndex) {
        int row = -1;
        for (int i = barIndex; i < barRows.size() && row < 0; i++) {
            row = barRows.get(i);
        }
        for (int i = barIndex - 1; i >= 0 && row < 0; i--) {
            row = barRows.get(i);
        }
        if (row < 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(row, 0);
        } else {
            recyclerView.scrollToPosition(row);
        }
    }

    private void showOverlay(String letter, float barY) {
        if (!overlayEnabled) {
            return;
        }
        overlay.setText(letter);
        float y = indexBar.getTop() + barY - overlaySize / 2f;
        overlay.setTranslationY(Math.max(0, Math.min(y, getHeight() - overlaySize)));
        overlay.setVisibility(View.VISIBLE);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static int letterOrder(String letter) {
        return OTHER.equals(letter) ? 26 : letter.charAt(0) - 'A';
    }

    private static String letterOf(String spelling) {
        char first = spelling.isEmpty() ? ' ' : Character.toUpperCase(spelling.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER;
    }

    /** The text in Latin letters: Chinese in pinyin without tone marks where the platform can (API 29+). */
    private static String spell(String text) {
        String trimmed = text == null ? "" : text.trim();
        if (trimmed.isEmpty() || Build.VERSION.SDK_INT < 29) {
            return trimmed;
        }
        try {
            return Spelling.toLatin(trimmed).trim();
        } catch (RuntimeException e) {
            return trimmed;
        }
    }

    private static final class Spelling {
        private static Transliterator toLatin;

        static synchronized String toLatin(String text) {
            if (toLatin == null) {
                toLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
            return toLatin.transliterate(text);
        }
    }

    private static final class Item {
        final IndexableEntity entity;
        final int originalPosition;
        final String letter;
        final String key;

        Item(IndexableEntity entity, int originalPosition, String letter, String key) {
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.letter = letter;
            this.key = key;
        }
    }

    private static final class Row {
        final int viewType;
        final String title;
        final Object entity;
        final int originalPosition;
        final IndexableHeaderAdapter<?> header;

        Row(int viewType, String title, Object entity, int originalPosition, IndexableHeaderAdapter<?> header) {
            this.viewType = viewType;
            this.title = title;
            this.entity = entity;
            this.originalPosition = originalPosition;
            this.header = header;
        }
    }

    private final class RowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                final RecyclerView.ViewHolder holder = adapter.onCreateContentViewHolder(parent);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        if (position >= 0 && position < rows.size() && rows.get(position).viewType == TYPE_CONTENT) {
                            click(v, position, rows.get(position));
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getAdapterPosition();
                        return position >= 0 && position < rows.size()
                                && rows.get(position).viewType == TYPE_CONTENT
                                && longClick(v, position, rows.get(position));
                    }
                });
                return holder;
            }
            for (IndexableHeaderAdapter<?> header : headerAdapters) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("no adapter for view type " + viewType);
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.viewType == TYPE_TITLE) {
                adapter.onBindTitleViewHolder(holder, row.title);
            } else if (row.viewType == TYPE_CONTENT) {
                ((IndexableAdapter) adapter).onBindContentViewHolder(holder, (IndexableEntity) row.entity);
            } else {
                ((IndexableHeaderAdapter) row.header).onBindContentViewHolder(holder, row.entity);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void click(View v, int position, Row row) {
            IndexableAdapter.OnItemContentClickListener listener = adapter.getContentClickListener();
            if (listener != null) {
                listener.onItemClick(v, row.originalPosition, position, row.entity);
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private boolean longClick(View v, int position, Row row) {
            IndexableAdapter.OnItemContentLongClickListener listener = adapter.getContentLongClickListener();
            return listener != null && listener.onItemLongClick(v, row.originalPosition, position, row.entity);
        }
    }

    /** The letter bar at the right edge: touch or drag over it to jump to a letter's group. */
    private final class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int touched = -1;

        IndexBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    context.getResources().getDisplayMetrics()));
        }

        private float letterHeight() {
            return barLetters.isEmpty() ? 0 : Math.min(getHeight() / (float) barLetters.size(), paint.getTextSize() * 1.6f);
        }

        private float firstTop() {
            return (getHeight() - letterHeight() * barLetters.size()) / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float height = letterHeight();
            float top = firstTop();
            float centerOffset = -(paint.descent() + paint.ascent()) / 2f;
            for (int i = 0; i < barLetters.size(); i++) {
                paint.setColor(i == touched ? overlayColor : Color.GRAY);
                canvas.drawText(barLetters.get(i), getWidth() / 2f, top + height * i + height / 2f + centerOffset, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (barLetters.isEmpty()) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // fall through
                case MotionEvent.ACTION_MOVE:
                    int index = (int) ((event.getY() - firstTop()) / letterHeight());
                    index = Math.max(0, Math.min(index, barLetters.size() - 1));
                    if (index != touched) {
                        touched = index;
                        jumpTo(index);
                        invalidate();
                    }
                    showOverlay(barLetters.get(index), event.getY());
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touched = -1;
                    overlay.setVisibility(View.GONE);
                    invalidate();
                    return true;
                default:
                    return true;
            }
        }
    }
}
