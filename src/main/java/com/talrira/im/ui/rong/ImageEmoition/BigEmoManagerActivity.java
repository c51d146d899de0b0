/*
 * Shows the user's saved big emoticons in a grid and lets them be removed. The list is read once
 * from the local Emoticon store, and an extra "add" cell at the end opens BigEmoChooseActivity.
 * The right title-bar button toggles a manage mode. In that mode tapping a cell flips its
 * selection and tints its mask, and the delete text removes every selected item locally and
 * through the deleteEmoticon API, then marks the result OK. The mode flag is held by both the
 * activity and the adapter, and updateToolbar copies it across before refreshing cells already
 * drawn. An EventBus subscriber appends newly added emoticons to the adapter's list.
 */
package com.talrira.im.ui.rong.ImageEmoition;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrira.im.R;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.StringResponseI3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.config.ImageLoaderConfig;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.Emoticon;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonDao;
import com.talrira.im.utils.CommonUtils;
import com.talrira.im.utils.LogUtils;

import io.rong.imageloader.core.ImageLoader;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BigEmoManagerActivity extends BaseActivity implements View.OnClickListener {

    private GridView mGridView;
    private GridViewAdapter gridViewAdapter;
    private int perWidth;
    private LinearLayout ll_actionbar;
    private TextView tv_big_emo_manager_delete;
    private boolean isManage;
    private EmoticonDao mEmoticonDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_emo_manager);
        setRightVisibility(View.VISIBLE);
        initView();
    }

    private void initView() {
        // The DAO has to exist before the adapter is built, because the adapter's constructor
        // queries it.
        mEmoticonDao = new EmoticonDao();
        mGridView = (GridView) findViewById(R.id.gridlist);
        ll_actionbar = (LinearLayout) findViewById(R.id.big_emo_manager_actionbar);
        tv_big_emo_manager_delete = (TextView) findViewById(R.id.tv_big_emo_manager_delete);
        tv_big_emo_manager_delete.setOnClickListener(this);
        // Both the right title-bar button and the delete text are routed to this activity's
        // onClick.
        getBtn_right().setOnClickListener(this);
        // A third of the screen width less 4dp: on a 1080px screen at density 3, 4dp is 12px,
        // giving (1080 - 12) / 3 = 356.
        perWidth = (int) ((CommonUtils.getScreenWidth(this) - CommonUtils.dpToPixel(4f, this)) / 3.0f);
        gridViewAdapter = new GridViewAdapter();
        mGridView.setAdapter(gridViewAdapter);
        // Runs after the adapter is set, so the initial labels and cell state are applied to a
        // non-null adapter.
        updateToolbar();
    }

    private int getTotalSelectedNum() {
        return gridViewAdapter.getTotalSelectedNum();
    }

    /**
     * In manage mode the title shows the live selection count (two selected gives "确定选择2张"). It
     * then pushes the mode into the adapter and resyncs rendered cells, which clears all
     * selections when leaving manage mode.
     */
    private void updateToolbar() {
        if (isManage) {
            int sum = getTotalSelectedNum();
            setHeadTitle(String.format("确定选择%d张", sum));
            getBtn_right().setText("完成");
        } else {
            setHeadTitle("我添加的表情");
            getBtn_right().setText("整理");
        }
        if (gridViewAdapter != null) {
            gridViewAdapter.setManage(isManage);
            gridViewAdapter.updateState();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_big_emo_manager_delete:
                if (isManage) {
                    // Deleting does nothing outside manage mode or when nothing is selected.
                    if (getTotalSelectedNum() > 0) {
                        delete();
                    }
                }
                break;
            // The order matters: flip the flag, then relabel and resync cells, then rebuild the
            // grid so the add cell appears or disappears (getCount depends on the mode), and
            // finally show or hide the bottom action bar.
            case R.id.btn_right:
                toggleManage();
                updateToolbar();
                gridViewAdapter.notifyDataSetChanged();
                updateControlbar();
                break;
        }
    }

    /**
     * Stays in manage mode after deleting. The title count drops to zero, and RESULT_OK tells the
     * caller that the set changed.
     */
    private void delete() {
        removeAllSelected();
        updateToolbar();
        setResult(RESULT_OK);
    }

    private void removeAllSelected() {
        gridViewAdapter.removeAllSelected();
    }

    private void updateControlbar() {
        if (isManage) {
            ll_actionbar.setVisibility(View.VISIBLE);
        } else {
            ll_actionbar.setVisibility(View.GONE);
        }
    }


    private void toggleManage() {
        setManage(!isManage);
    }

    public boolean isManage() {
        return isManage;
    }

    /**
     * Keeps the activity's flag and the adapter's copy in step.
     */
    public void setManage(boolean manage) {
        isManage = manage;
        gridViewAdapter.setManage(manage);
    }

    /**
     * Cells are the emoticons in list order, followed by a single add cell when not managing.
     */
    private class GridViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        class ViewHolder {
            ImageView image;
            View mask;
            SelectBox checkBox;
        }

        //数据集合
        private ArrayList<PicItem> mAllItemList = null;
        private boolean isManage;

        public GridViewAdapter() {
            mInflater = getLayoutInflater();
            // Every stored Emoticon is loaded once here; later changes reach the list only through
            // removeAllSelected, updateAll and the event subscriber.
            ArrayList<Emoticon> mEmoticons = (ArrayList<Emoticon>) mEmoticonDao.queryAll(Emoticon.class);
            LogUtils.e("DDD GridViewAdapter mEmoticons.size:" + mEmoticons.size());
            initDataset(mEmoticons);
        }

        public ArrayList<PicItem> getmAllItemList() {
            return mAllItemList;
        }

        /**
         * The existing list is cleared and refilled, so every item starts unselected with no view
         * or holder.
         */
        private void initDataset(ArrayList<Emoticon> mEmoticons) {
            if (mAllItemList == null) {
                mAllItemList = new ArrayList<>();
            }
            mAllItemList.clear();
            for (Emoticon mEmoticon : mEmoticons) {
                PicItem item = new PicItem(mEmoticon);
                mAllItemList.add(item);
            }
        }

        public boolean isManage() {
            return isManage;
        }

        public void setManage(boolean manage) {
            isManage = manage;
        }

        @Override
        public int getCount() {
            int size = mAllItemList.size();
            // With 5 emoticons the grid has 6 cells normally and 5 in manage mode.
            return size + (isManage ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LogUtils.e("DDD mAllItemList.size():" + mAllItemList.size());

            // Any position past the last emoticon is the add cell, which getCount only allows
            // outside manage mode.
            if (position < mAllItemList.size()) {
                convertView = getRealView(position, convertView, parent);
            } else {
                convertView = getAddView(position, convertView, parent);
            }

            return convertView;
        }

        private View getAddView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is ignored, so cells are
            // never recycled.
            convertView = mInflater.inflate(R.layout.grid_item_photo, parent, false);
            convertView.findViewById(R.id.mask).setVisibility(View.GONE);
            ImageView image = ((ImageView) convertView.findViewById(R.id.image));
            image.setImageResource(R.drawable.emo_add);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isManage) {
                        addBigEmoFilePaths();
                    }
                }
            });
            return convertView;
        }

        @NonNull
        private View getRealView(int position, View convertView, ViewGroup parent) {
            final PicItem item = mAllItemList.get(position);
            // The new holder and view are stored on the PicItem so that updateState can reach them
            // later without a redraw.
            convertView = mInflater.inflate(R.layout.grid_item_photo, parent, false);

            final ViewHolder holder;
            if (isManage) {
                convertView.findViewById(R.id.mask).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.mask).setVisibility(View.GONE);
            }
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.mask = convertView.findViewById(R.id.mask);
            holder.checkBox = (SelectBox) convertView.findViewById(R.id.checkbox);
            item.setHolder(holder);
            // The tag is the emoticon id, which notChanged compares against.
            convertView.setTag(item.getId());


            //显示
            ImageLoader.getInstance().displayImage(item.getUrl(), holder.image, ImageLoaderConfig.defaultOptions());

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isManage) {
                        // Flips the checkbox and records the state on the item, so
                        // getTotalSelectedNum sees it. It swaps the mask between the pressed
                        // colour and the default drawable, then refreshes the title count.
                        final boolean toChecked = !holder.checkBox.getChecked();
                        holder.checkBox.setChecked(toChecked);
                        item.selected = toChecked;
                        if (toChecked) {
                            holder.mask.setBackgroundColor(getResources().getColor(R.color.rc_picsel_grid_mask_pressed));
                        } else {
                            holder.mask.setBackgroundDrawable(getResources().getDrawable(R.drawable.rc_sp_grid_mask));
                        }
                        updateToolbar();
                    }
                }
            });
            LogUtils.e("DDD getRealView position:" + position);
            LogUtils.e("DDD getRealView item.selected:" + item.selected);

            // Rendering outside manage mode resets the item's selection, so selections never
            // survive leaving manage mode.
            if (isManage) {
                holder.mask.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(item.selected);
            } else {
                item.selected = false;
                holder.mask.setVisibility(View.GONE);
                holder.checkBox.setChecked(item.selected);
            }

            // Only the most recently rendered view is kept; updateState edits it directly.
            item.view = convertView;
            return convertView;
        }

        /**
         * True when convertView is already tagged with this item's id and the item already has a
         * holder.
         */
        private boolean notChanged(View convertView, PicItem item) {
            return (convertView != null
                    && null != convertView.getTag()
                    && convertView.getTag().equals(item.getId())
                    && item.getHolder() != null);
        }

        /**
         * Only items that have been rendered are touched. Manage mode shows their masks; otherwise
         * each one is deselected, unchecked and given the default mask background.
         */
        public void updateState() {
            LogUtils.e("DDD isManage:" + isManage);
            for (int i = 0; i < mAllItemList.size(); i++) {
                PicItem item = mAllItemList.get(i);
                View view = item.view;
                if (view != null) {
                    if (isManage) {
                        view.findViewById(R.id.mask).setVisibility(View.VISIBLE);
                    } else {
                        item.selected = false;
                        view.findViewById(R.id.mask).setVisibility(View.GONE);
                        // A holder is always present here, because getRealView sets the holder and
                        // the view together.
                        item.getHolder().checkBox.setChecked(false);
                        item.getHolder().mask.setBackgroundDrawable(getResources().getDrawable(R.drawable.rc_sp_grid_mask));
                    }
                }
            }
        }

        public void removeAllSelected() {
            LogUtils.e("DDD removeAllSelected");

            // Selected items are gathered first and removed in one call, so the list is not
            // changed while it is being walked.
            ArrayList<PicItem> list = new ArrayList<PicItem>();
            for (int i = 0; i < mAllItemList.size(); i++) {
                PicItem next = mAllItemList.get(i);
                LogUtils.e("DDD removeAllSelected i:" + i);
                if (next.selected) {
                    LogUtils.e("DDD removeAllSelected selected i:" + i);
                    list.add(next);
                }
            }
            // PicItem does not override equals, so removal is by identity.
            mAllItemList.removeAll(list);
            LogUtils.e("DDD list.size:" + list.size());
            for (PicItem picItem : list) {
                // One API call per item. The local DAO delete runs right away and does not wait
                // for the server's response.
                I3APIUtils.getInstance().deleteEmoticon(picItem.getId(), new BaseModelCallbacki3<StringResponseI3>(StringResponseI3.class) {
                    @Override
                    public void onSuccess(StringResponseI3 stringResponseI3, Call call, Response response) {
                        super.onSuccess(stringResponseI3, call, response);
                    }
                });
                mEmoticonDao.delete(picItem.emoticon);
            }
            // Refers to the outer field, which is this same adapter.
            gridViewAdapter.notifyDataSetChanged();
        }

        /**
         * Counts items whose flag is set; with 3 of 7 selected this returns 3.
         */
        public int getTotalSelectedNum() {
            int sum = 0;
            for (int i = 0; i < mAllItemList.size(); i++) {
                PicItem next = mAllItemList.get(i);
                if (next.selected) sum++;
            }
            return sum;
        }

        /**
         * Rebuilds the list from the given emoticons, which drops all selections, then resyncs any
         * drawn views and redraws the grid.
         */
        public void updateAll(ArrayList<Emoticon> emoticons) {
            LogUtils.e("DDD updateAll emoticons.size:" + emoticons.size());
            initDataset(emoticons);
            updateState();
            notifyDataSetChanged();
        }
    }

    /**
     * Wraps one Emoticon with its UI state: the selection flag, the last rendered view and that
     * view's holder. Each accessor returns null when no emoticon is wrapped.
     */
    public static class PicItem {
        Emoticon emoticon = null;
        boolean selected = false;
        View view = null;
        private GridViewAdapter.ViewHolder holder;

        public PicItem(Emoticon emoticon) {
            this.emoticon = emoticon;
        }

        public String getUrl() {
            return emoticon != null ? emoticon.getImageUri() : null;
        }

        public String getPath() {
            return emoticon != null ? emoticon.getPath() : null;
        }

        public String getThumbPath() {
            return emoticon != null ? emoticon.getThumbPath() : null;
        }

        public String getId() {
            return emoticon != null ? emoticon.getId() : null;
        }

        public GridViewAdapter.ViewHolder getHolder() {
            return holder;
        }

        public void setHolder(GridViewAdapter.ViewHolder holder) {
            this.holder = holder;
        }
    }

    /**
     * Request code 10001 is matched in onActivityResult.
     */
    public void addBigEmoFilePaths() {
        Intent intent = new Intent(this, BigEmoChooseActivity.class);
        startActivityForResult(intent, 10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful choice is passed on as RESULT_OK to this activity's own caller. The grid is
        // not reloaded here; additions arrive through the event instead.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            setResult(RESULT_OK);
            LogUtils.e("DDD need reload");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnAddEmoticon event) {
        // A new, unselected item is appended after the existing emoticons and just before the add
        // cell.
        gridViewAdapter.getmAllItemList().add(new PicItem(event.getEmoticon()));
        gridViewAdapter.notifyDataSetChanged();
    }
}
