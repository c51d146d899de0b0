package com.sellelor.calendarsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.util.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会议日历的列表：时间、主题、主持人，循环会议另有规则
 */
public class ConferenceListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Conference> data = new ArrayList<>();

    public ConferenceListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Conference> conferences) {
        data.clear();
        data.addAll(conferences);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Conference getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).eventId;
    }

    /**
     * 会议时间，如 2024-05-06 09:30 - 10:30
     */
    public static String formatTime(Conference conference) {
        Date start = new Date(conference.startTime * 1000);
        Date end = new Date((conference.startTime + conference.length * 60L) * 1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(start) + " - "
                + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(end);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.calendar_conf_item, parent, false);
            holder = new ViewHolder();
            holder.timeTV = (TextView) convertView.findViewById(R.id.conf_item_time_tv);
            holder.titleTV = (TextView) convertView.findViewById(R.id.conf_item_title_tv);
            holder.hostTV = (TextView) convertView.findViewById(R.id.conf_item_host_tv);
            holder.repeatTV = (TextView) convertView.findViewById(R.id.conf_item_repeat_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Conference conference = data.get(position);
        holder.timeTV.setText(formatTime(conference));
        holder.titleTV.setText(conference.title);
        holder.hostTV.setText(context.getString(R.string.conf_host_format, conference.hostName));
        if (conference.recurrent != null) {
            holder.repeatTV.setVisibility(View.VISIBLE);
            holder.repeatTV.setText(RecurrentHelper.getRecurrentDescSpannableString(context, conference.recurrent,
                    DeviceUtil.isEn(context)));
        } else {
            holder.repeatTV.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView timeTV;
        TextView titleTV;
        TextView hostTV;
        TextView repeatTV;
    }
}
