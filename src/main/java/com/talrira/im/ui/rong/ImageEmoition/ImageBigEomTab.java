/*
 * Builds the paged grid of large emoticons shown in one emoticon panel tab. The first initView on
 * an instance starts a remote sync. Each initView loads every stored emoticon, puts an "add"
 * placeholder first unless that is hidden, and splits the list into pages of ten in a ViewPager
 * with one indicator dot per page. The pager adapter makes one GridView per page, and that grid's
 * adapter maps grid positions to an offset into the shared list; a tap on the placeholder reports
 * an add-click, and any other tap reports the emoticon. reloadData re-queries and refreshes the
 * pager and dots, and it uses the pager, indicator and inflater that initView sets, so it must run
 * after initView.
 */
package com.talrira.im.ui.rong.ImageEmoition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrira.im.R;
import com.talrira.im.config.ImageLoaderConfig;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonDao;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.utils.LogUtils;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.emoticon.IEmoticonTab;

import java.util.ArrayList;

public class ImageBigEomTab implements IEmoticonTab {
    /**
     * Page size for both getPagesNum and the grid adapter's offset math, so changing it changes
     * every page boundary together.
     */
    public static final int EMOJI_COUNT_PER_PAGE = 10;
    private Context mContext;
    private EmojiBigPagerAdapter emojiBigPagerAdapter;
    private ViewPager viewPager;
    private LinearLayout mIndicator;
    private IBigEmojiItemClickListener mOnItemClickListener;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Emoticon> emoDataSet;
    /**
     * Page whose indicator dot is lit; the page-change listener updates it, and reloadData does
     * too.
     */
    private int selected = 0;
    /**
     * Ensures startSync runs only on the first initView of this instance, even when the panel asks
     * for the pager view again.
     */
    private boolean inited = false;
    /**
     * Must be set before initView or reloadData to affect whether the "add" placeholder is
     * inserted.
     */
    private boolean mHideAddIcon;

    public void setHideAddIcon(boolean hideAddIcon) {
        mHideAddIcon = hideAddIcon;
    }

    public void setOnItemClickListener(IBigEmojiItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public Drawable obtainTabDrawable(Context context) {
        LogUtils.e("DDD obtainTabDrawable:");
        return context.getResources().getDrawable(R.drawable.emo_heart);
    }

    @Override
    public View obtainTabPager(Context context) {
        LogUtils.e("DDD obtainTabPager");
        return initView(context);
    }

    @Override
    public void onTableSelected(int i) {
        LogUtils.e("DDD onTableSelected position:" + i);
    }

    private View initView(Context context) {
        LogUtils.e("DDD initView");
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        LogUtils.e("DDD initView inited:" + inited);
        if (!inited) {
            startSync();
            inited = true;
        }
        // Cast to ArrayList so the placeholder can be inserted at index 0 of the queried list.
        emoDataSet = (ArrayList) new EmoticonDao().queryAll(Emoticon.class);
        LogUtils.e("DDD initView emoDataSet.size():" + emoDataSet.size());
        // The id check stops a second placeholder being added when one is already first; with no
        // stored emoticons the placeholder alone gives one page.
        if (!mHideAddIcon && (emoDataSet.size() == 0 || !"add".equals(emoDataSet.get(0).getId()))) {
            Emoticon addBean = new Emoticon("add");
            emoDataSet.add(0, addBean);
        }
        LogUtils.e("DDD initView emoDataSet.size():" + emoDataSet.size());
        View view = mLayoutInflater.inflate(R.layout.view_func_emoticon, null);
        viewPager = (ViewPager) view.findViewById(R.id.rc_view_pager);
        mIndicator = (LinearLayout) view.findViewById(R.id.rc_indicator);
        // setData copies the list, so later changes to emoDataSet reach the pager only through
        // another setData call.
        emojiBigPagerAdapter = new EmojiBigPagerAdapter(emoDataSet, getPagesNum());
        viewPager.setAdapter(emojiBigPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Order matters: the old dot is reset before selected is overwritten with the new
                // page.
                onIndicatorChanged(selected, position);
                selected = position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        viewPager.setOffscreenPageLimit(1);
        // Adds one dot per page to the indicator; initView does not clear it first.
        initIndicator(getPagesNum(), mIndicator);
        viewPager.setCurrentItem(0);
        // A pre of -1 skips un-highlighting, so only the first dot is lit.
        onIndicatorChanged(-1, 0);
        LogUtils.e("DDD initView end");
        return view;
    }

    public void reloadData() {
        LogUtils.e("DDD reloadData");
        emoDataSet = (ArrayList) new EmoticonDao().queryAll(Emoticon.class);
        LogUtils.e("DDD initView emoDataSet.size():" + emoDataSet.size());
        if (!mHideAddIcon && (emoDataSet.size() == 0 || !"add".equals(emoDataSet.get(0).getId()))) {
            Emoticon addBean = new Emoticon("add");
            emoDataSet.add(0, addBean);
        }
        LogUtils.e("DDD initView emoDataSet.size():" + emoDataSet.size());
        // Because getItemPosition returns POSITION_NONE, this refresh rebuilds every page with the
        // new copy.
        emojiBigPagerAdapter.setData(emoDataSet, getPagesNum());
        emojiBigPagerAdapter.notifyDataSetChanged();
        // Rebuilding the dots resets all of them to the normal image, so the current page is
        // re-highlighted next.
        updateIndicator();
        int current = viewPager.getCurrentItem();
        // If the current item is not below the new dot count, onIndicatorChanged lights nothing.
        onIndicatorChanged(-1, current);
        selected = current;
    }

    private void startSync() {
        EmoticonManager.getInstance().sync();
    }

    private void initIndicator(int num, LinearLayout indicator) {
        for (int i = 0; i < num; ++i) {
            ImageView imageView = (ImageView) mLayoutInflater.inflate(R.layout.rc_ext_indicator, null);
            imageView.setImageResource(R.drawable.rc_ext_indicator);
            indicator.addView(imageView);
        }
    }

    public int getPagesNum() {
        // Ceiling division: 23 items give 2 + 1 = 3 pages, 20 give 2, and 0 give 0.
        int pages = emoDataSet.size() / EMOJI_COUNT_PER_PAGE + (emoDataSet.size() % EMOJI_COUNT_PER_PAGE != 0 ? 1 : 0);
        return pages;
    }

    private void updateIndicator() {
        mIndicator.removeAllViews();
        for (int i = 0; i < getPagesNum(); ++i) {
            ImageView imageView = (ImageView) mLayoutInflater.inflate(R.layout.rc_ext_indicator, null);
            imageView.setImageResource(R.drawable.rc_ext_indicator);
            mIndicator.addView(imageView);
        }
    }

    /**
     * Changes images only when both indices are below the dot count; a negative index skips that
     * side, so -1 works as "no previous dot".
     */
    private void onIndicatorChanged(int pre, int cur) {
        int count = mIndicator.getChildCount();
        if (count > 0 && pre < count && cur < count) {
            if (pre >= 0) {
                ImageView preView = (ImageView) mIndicator.getChildAt(pre);
                preView.setImageResource(R.drawable.rc_ext_indicator);
            }

            if (cur >= 0) {
                ImageView curView = (ImageView) mIndicator.getChildAt(cur);
                curView.setImageResource(R.drawable.rc_ext_indicator_hover);
            }
        }

    }

    /**
     * Caches the item's ImageView in the cell's tag so recycled cells skip findViewById.
     */
    private class ViewHolder {
        ImageView emojiIV;
    }

    /**
     * Holds its own copy of the list and a page count, and rebuilds a GridView for every page it
     * shows.
     */
    private class EmojiBigPagerAdapter extends PagerAdapter {

        int pages;
        ArrayList<Emoticon> dataset;

        public EmojiBigPagerAdapter(ArrayList<Emoticon> emoticonEntities, int pages) {
            setData(emoticonEntities, pages);
        }

        public void setData(ArrayList<Emoticon> emoticonEntities, int pages) {
            this.dataset = new ArrayList<>(emoticonEntities);
            this.pages = pages;
        }

        /**
         * Recomputes pages from the tab's current emoDataSet with the same ceiling division as
         * getPagesNum, but leaves dataset as it is.
         */
        public void updateData() {
            int pages = emoDataSet.size() / EMOJI_COUNT_PER_PAGE + (emoDataSet.size() % EMOJI_COUNT_PER_PAGE != 0 ? 1 : 0);
            this.pages = pages;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return pages;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            GridView layout = (GridView) mLayoutInflater.inflate(R.layout.grid_emotion_big, null);
            // Every page's grid shares the adapter's copied list and differs only in the page
            // index.
            EmoBigjiAdapter gridAdapter = new EmoBigjiAdapter(dataset, position);
            layout.setAdapter(gridAdapter);
            layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int idx, long id) {
                    if (mOnItemClickListener != null) {
                        // getItem adds the page offset, so idx here is the position within this
                        // page's grid.
                        Emoticon bean = ((EmoBigjiAdapter) parent.getAdapter()).getItem(idx);
                        if (bean != null && "add".equals(bean.getId())) {
                            mOnItemClickListener.onAddEmoClick();
                        } else {
                            mOnItemClickListener.onEmojiClick(bean);
                        }
                    }
                }
            });
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View layout = (View) object;
            container.removeView(layout);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all
            // pages.
            return POSITION_NONE;
        }
    }

    private class EmoBigjiAdapter extends BaseAdapter {

        /**
         * Hides the tab's field of the same name; it holds the pager adapter's copy.
         */
        ArrayList<Emoticon> emoDataSet;
        private int index;

        public EmoBigjiAdapter(ArrayList<Emoticon> emoDataSet, int index) {
            this.emoDataSet = emoDataSet;
            this.index = index;
        }

        @Override
        public int getCount() {
            // Examples with 23 items: page 0 gives 10; page 2 gives 30 > 23, so 23 - 20 = 3; with
            // fewer than ten items the whole size is used.
            int mCount = emoDataSet.size() < EMOJI_COUNT_PER_PAGE ? emoDataSet.size() : (index + 1) * EMOJI_COUNT_PER_PAGE > emoDataSet.size() ? (emoDataSet.size() - index * EMOJI_COUNT_PER_PAGE) : (EMOJI_COUNT_PER_PAGE);
            return mCount;
        }

        @Override
        public Emoticon getItem(int i) {
            // Maps a grid position to the whole list, for example page 1 and position 4 give 14.
            i = index * EMOJI_COUNT_PER_PAGE + i;
            return emoDataSet.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertview, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertview == null) {
                viewHolder = new ViewHolder();
                convertview = mLayoutInflater.inflate(R.layout.grid_item_emoticon, null);
                viewHolder.emojiIV = (ImageView) convertview.findViewById(R.id.rc_ext_emoji_item);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }
            Emoticon bean = getItem(i);
            if (bean == null) {
                convertview = null;
            } else {
                LogUtils.e("DDD bean.getImageUri():" + bean.getImageUri());
                // The placeholder uses a bundled drawable; every other emoticon is loaded from its
                // image URI.
                if (bean != null && "add".equals(bean.getId())) {
                    viewHolder.emojiIV.setImageResource(R.drawable.emo_add);
                } else {
                    ImageLoader.getInstance().displayImage(bean.getImageUri(), viewHolder.emojiIV, ImageLoaderConfig.defaultOptions());
                }
            }
            return convertview;
        }
    }
}
