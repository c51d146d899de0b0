/*
 * Shows either a single round text avatar or a pair of overlapping ones, each labelled with the
 * end of a name and given a background chosen from that name. init inflates the layout and caches
 * its views, and setTwoIv then picks which group is visible and fills it. It can be called again
 * to replace the content.
 */
package com.cydelix.tangmeeting.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;

public class OverLapHeadView extends FrameLayout {
    private Context mContext;
    private TextView firstIv;
    private TextView secondIv;
    private TextView oneIv;
    private FrameLayout towFl;


    public OverLapHeadView(Context context) {
        super(context);
        init(context, null);
    }

    public OverLapHeadView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context, attrs);
    }

    public OverLapHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        // The layout is inflated without a parent and then added as this frame's child.
        View headView = LayoutInflater.from(context).inflate(R.layout.gnet_layout_over_lap_head_view, null);
        firstIv = (TextView) headView.findViewById(R.id.id_over_lap_first_civ);
        secondIv = (TextView) headView.findViewById(R.id.id_over_lap_second_civ);
        oneIv = (TextView) headView.findViewById(R.id.id_over_lap_one_civ);
        towFl = (FrameLayout) headView.findViewById(R.id.id_over_lap_tow_fl);
        addView(headView);
    }


    /**
     * A null array leaves the views untouched. One name shows the single badge and hides the pair.
     * Any other length uses the pair and reads only the first two entries.
     */
    public void setTwoIv(String[] name) {
        if (name != null) {
            if (name.length == 1) {

                oneIv.setVisibility(VISIBLE);
                towFl.setVisibility(GONE);
                // The label is the last two characters of the name: for example, "Alice" gives
                // "ce".
                String alais = StringUtils.substring(name[0], name[0].length() - 2, name[0].length());
                oneIv.setText(alais);
                ThemeUtil.setHeadImage(ThemeUtil.getRandomAvator(name[0]), oneIv);

            } else {
                oneIv.setVisibility(GONE);
                towFl.setVisibility(VISIBLE);
                String alais = StringUtils.substring(name[0], name[0].length() - 2, name[0].length());
                firstIv.setText(alais);
                ThemeUtil.setHeadImage(ThemeUtil.getRandomAvator(name[0]), firstIv);
                alais = StringUtils.substring(name[1], name[1].length() - 2, name[1].length());
                secondIv.setText(alais);
                ThemeUtil.setHeadImage(ThemeUtil.getRandomAvator(name[1]), secondIv);

            }

        }


    }
}
