/*
 * Shows preset recurrence choices (none, daily, weekly, monthly, yearly and custom) and places a
 * check mark on the one that matches the current rule. The rule and the start Calendar arrive in
 * the intent, and refreshView decides which row is marked. Picking a preset builds the rule, or
 * null for no repeat, and returns at once with RESULT_OK. The custom row opens
 * CustomerSettingCycleRoleActivity for a result. A saved custom rule is then shown as custom with
 * its description, and this screen stays open until the user goes back, which also returns the
 * current rule.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.util.DeviceUtil;

import java.util.Calendar;

/**
 * 循环规则，日/周/月等
 */
public class CycleRoleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIV;
    
    private TextView titleTV;
    private Context context;

    private TextView customerSettingDescTV;

    private ImageView notRepeatIV;
    private ImageView weeklyIV;
    private ImageView dailyIV;
    private ImageView monthlyIV;
    private ImageView yearlyIV;
    private ImageView customerSettingsIV;
    private RelativeLayout customerSettingsLy;
    private RelativeLayout notRepeatLy;
    private RelativeLayout weeklyLy;
    private RelativeLayout dailyLy;
    private RelativeLayout monthlyLy;
    private RelativeLayout yearlyLy;

    private RecurrentConfProperty recurrentConfProperty = null;
    /**
     * Set only after a successful custom result, so the next refreshView marks the custom row even
     * if the rule equals a preset. It is cleared once used.
     */
    private boolean fromCustomerSetting = false;//是否是自定义选择的结果
    /**
     * Holds the current time until processExtraData replaces it with the intent value. It is
     * passed to the preset checks, to RecurrentConfProperty.create and to the custom screen.
     */
    private Calendar repeatStartTime = Calendar.getInstance();//开始时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cycle_role_activity);
        context = this;
        initView();
        initListener();
        // The extras must be read before refreshView, which uses both fields.
        processExtraData();
        refreshView();
    }

    private void initListener() {
        notRepeatLy.setOnClickListener(this);
        weeklyLy.setOnClickListener(this);
        dailyLy.setOnClickListener(this);
        monthlyLy.setOnClickListener(this);
        yearlyLy.setOnClickListener(this);
        customerSettingsLy.setOnClickListener(this);
        backIV.setOnClickListener(this);
    }

    private void initView() {
        backIV = (ImageView) findViewById(R.id.common_back_btn);
        titleTV = (TextView) findViewById(R.id.common_title_tv);
        titleTV.setText(context.getString(R.string.conf_cycle_role_title));
        backIV.setVisibility(View.VISIBLE);
        titleTV.setVisibility(View.VISIBLE);
        notRepeatLy = (RelativeLayout) findViewById(R.id.not_repeate_ly);
        weeklyLy = (RelativeLayout) findViewById(R.id.weekly_ly);
        dailyLy = (RelativeLayout) findViewById(R.id.daily_ly);
        monthlyLy = (RelativeLayout) findViewById(R.id.monthly_ly);
        yearlyLy = (RelativeLayout) findViewById(R.id.yearly_ly);
        customerSettingsLy = (RelativeLayout) findViewById(R.id.customer_settings_ly);
        notRepeatIV = (ImageView) findViewById(R.id.not_repeate_checked_iv);
        weeklyIV = (ImageView) findViewById(R.id.weekly_checked_iv);
        dailyIV = (ImageView) findViewById(R.id.daily_checked_iv);
        monthlyIV = (ImageView) findViewById(R.id.monthly_checked_iv);
        yearlyIV = (ImageView) findViewById(R.id.yearly_checked_iv);
        customerSettingsIV = (ImageView) findViewById(R.id.customer_settings_checked_iv);
        customerSettingDescTV = (TextView) findViewById(R.id.customer_settings_desc);
    }

    /**
     * Uses the same extra keys that this screen and the custom screen use when they return a
     * result.
     */
    private void processExtraData() {
        recurrentConfProperty = (RecurrentConfProperty) getIntent().getSerializableExtra("extra_recurrent_conf_property");
        repeatStartTime = (Calendar) getIntent().getSerializableExtra("extra_repeat_start_time");
    }

    private void refreshView() {
        customerSettingDescTV.setVisibility(View.GONE);
        if(recurrentConfProperty == null) {
            //不循环
            setChooseImage(notRepeatIV);
        } else {
            //自定义循环
            if(fromCustomerSetting){
                // A rule returned from the custom screen skips the preset matching. Resetting the
                // flag lets later refreshes test the presets again.
                setChooseImage(customerSettingsIV);
                customerSettingDescTV.setVisibility(View.VISIBLE);
                customerSettingDescTV.setText(RecurrentHelper.getRecurrentDescSpannableString(context, recurrentConfProperty,DeviceUtil.isEn(this)));
                fromCustomerSetting = false;
            }else {
                // Hides and empties the description, which is shown again only when no preset
                // matches.
                customerSettingDescTV.setVisibility(View.GONE);
                customerSettingDescTV.setText("");
                // Checked in the order daily, weekly, monthly, yearly. Weekly, monthly and yearly
                // are compared against the start time. Any rule matching none of them is shown as
                // custom, with its description.
                if (recurrentConfProperty.isDefaultDaily()) {
                    setChooseImage(dailyIV);
                } else if (recurrentConfProperty.isDefaultWeekly(repeatStartTime)) {
                    setChooseImage(weeklyIV);
                } else if (recurrentConfProperty.isDefaultMonthly(repeatStartTime)) {
                    setChooseImage(monthlyIV);
                } else if (recurrentConfProperty.isDefaultYearly(repeatStartTime)) {
                    setChooseImage(yearlyIV);
                } else {
                    setChooseImage(customerSettingsIV);
                    customerSettingDescTV.setVisibility(View.VISIBLE);
                    customerSettingDescTV.setText(RecurrentHelper.getRecurrentDescSpannableString(context, recurrentConfProperty,DeviceUtil.isEn(this)));
                }
            }
        }
    }

    /**
     * Hides all six check marks, then shows only the given one with the selected icon, so exactly
     * one row appears checked.
     */
    private void setChooseImage(ImageView checkedImageView) {
        notRepeatIV.setVisibility(View.GONE);
        weeklyIV.setVisibility(View.GONE);
        dailyIV.setVisibility(View.GONE);
        monthlyIV.setVisibility(View.GONE);
        yearlyIV.setVisibility(View.GONE);
        customerSettingsIV.setVisibility(View.GONE);
        checkedImageView.setImageResource(R.mipmap.check_item_selected);
        checkedImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back_btn) {
            onBackPressed();
        } else if (id == R.id.not_repeate_ly) {
            // A negative code means no repeat and makes changeCycleRoleSelect set the rule to
            // null.
            changeCycleRoleSelect(notRepeatIV, -1);
        } else if (id == R.id.weekly_ly) {
            changeCycleRoleSelect(weeklyIV, 1);
        } else if (id == R.id.daily_ly) {
            changeCycleRoleSelect(dailyIV, 0);
        } else if (id == R.id.monthly_ly) {
            changeCycleRoleSelect(monthlyIV, 2);
        } else if (id == R.id.yearly_ly) {
            // Yearly is passed as code 4, while daily, weekly and monthly use 0, 1 and 2.
            changeCycleRoleSelect(yearlyIV, 4);
        } else if (id == R.id.customer_settings_ly) {
            customerSetting();
        }
    }

    /**
     * Builds the preset from the type code and the start time in whole seconds. For example, 90500
     * ms becomes 90 s because of integer division. It then clears the description and returns the
     * rule straight away.
     */
    private void changeCycleRoleSelect(ImageView checkedImageView, int repeateType) {
        setChooseImage(checkedImageView);
        if(repeateType < 0) {
            recurrentConfProperty = null;
        } else {
            recurrentConfProperty = RecurrentConfProperty.create(repeateType, repeatStartTime.getTimeInMillis()/1000);
        }
        customerSettingDescTV.setVisibility(View.GONE);
        customerSettingDescTV.setText("");
        goToPreView();
    }

    /**
     * Passes the current rule, which is null for no repeat and then opens the custom screen as
     * daily every 1 day, together with the start time. Request code 0 is not checked on return.
     */
    private void customerSetting() {
        Intent intent = new Intent();
        intent.putExtra("extra_recurrent_conf_property", recurrentConfProperty);
        intent.putExtra("extra_repeat_start_time", repeatStartTime);
        intent.setClass(context, CustomerSettingCycleRoleActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Only RESULT_OK replaces the rule. A cancelled custom screen leaves the previous rule and
     * check mark unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            recurrentConfProperty = (RecurrentConfProperty) data.getSerializableExtra("extra_recurrent_conf_property");
            fromCustomerSetting = true;
            refreshView();
        }
    }

    /**
     * Always reports RESULT_OK. A null extra tells the caller there is no repeat.
     */
    private void goToPreView() {
        Intent intent = new Intent();
        intent.putExtra("extra_recurrent_conf_property", recurrentConfProperty);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Back returns the current rule as the result instead of discarding it.
     */
    @Override
    public void onBackPressed() {
        goToPreView();
    }
}
