/*
 * Banner that inflates its cellular network layout into itself and hides itself with GONE when its
 * close icon is tapped, so a caller can show it again by changing its visibility.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelix.tangmeeting.R;

public class CelluarNetworkTip extends RelativeLayout {

    public CelluarNetworkTip(Context context) {
        this(context, null);
    }

    public CelluarNetworkTip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the parent attaches the layout directly to the view.
        View view = LayoutInflater.from(context).inflate(R.layout.gnet_layout_celluar_network, this);
        View btn = view.findViewById(R.id.id_celluar_close_iv);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);

            }
        });


    }


}
