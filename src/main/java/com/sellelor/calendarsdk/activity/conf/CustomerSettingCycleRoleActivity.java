/*
 * Lets the user build a custom recurrence rule by picking a daily, weekly or monthly tab, an
 * interval on a number picker, and weekdays or days of the month from a grid. It returns that rule
 * to the caller as a RecurrentConfProperty. initData reads any incoming rule and hands it to
 * changeSelectCycle, which highlights the tab, limits the interval, shows the matching grid and
 * seeds a default selection. Grid taps and picker changes write the shared fields interval,
 * weekDayList and monthDayList, and each change redraws the description text. Saving copies those
 * fields into the property and finishes with RESULT_OK, and the back paths first ask whether to
 * save.
 */
package com.sellelor.calendarsdk.activity.conf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.adapter.GridDayOfMonthAdapter;
import com.sellelor.calendarsdk.adapter.GridWeekAdapter;
import com.sellelor.calendarsdk.base.ConferenceConstants;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentHelper;
import com.sellelor.calendarsdk.util.DeviceUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.CycleNumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义循环规则Activity
 */
public class CustomerSettingCycleRoleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CycleNumberPicker.OnCycleNumberChangeListener {

  /**
   * Tag passed to LogUtil when the incoming rule is logged.
   */
  private String TAG = CustomerSettingCycleRoleActivity.class.getSimpleName();

  private ImageView backIV;// 返回
  private TextView optionTV;// 保存
  private LinearLayout selectWeekLy;// 周布局
  private Context context;
  private TextView titleTV;// 自定义循环规则标题
  private CycleNumberPicker cycleNumberPicker;// 选择n天/n月 等

  private String[] weekKeyArray;
  private String[] weekDisplayValueArray;
  private Integer[] dayOfMonthDisplayValueArray;
  private Integer[] dayOfMonthDisplayKeyArray;

  private TextView selectCycleDailyTV;// 日
  private TextView selectCycleWeeklyTV;// 周
  private TextView selectCycleMonthlyTV;// 月
  private GridView selectWeekGV;
  private TextView cycleRoleTV;// 显示自定义循环规则
  private GridView selectDayOfMonthGV;
  private LinearLayout selectDayOfMonthLy;

  /**
   * Rule received from the intent, or null for a new rule. changeSelectCycle reads its interval
   * and kind on every tab switch, so a stored interval comes back only on the tab that matches the
   * stored kind.
   */
  private RecurrentConfProperty recurrentConfProperty = null;// 循环属性
  /**
   * Set to "daily", "weekly" or "monthly" by changeSelectCycle. saveCustomerSetting branches on it
   * to decide which day list the saved rule keeps.
   */
  private String frequency;
  private int recurrentType = 0;// 选中周/日/月: 0 日, 1 周, 2 月
  /**
   * Holds -1 until initData runs. After changeSelectCycle handles type 0, 1 or 2 it is at least 1,
   * and the picker listener overwrites it.
   */
  private int interval = -1;//间隔
  private GridWeekAdapter gridWeekAdapter;
  private GridDayOfMonthAdapter gridDayOfMonthAdapter;
  /**
   * Day numbers from 1 to 31. In initData both the daily and the monthly types fill it from the
   * incoming rule.
   */
  private List<Integer> monthDayList;
  /**
   * Weekday keys taken from ConferenceConstants.WEEK_NO, not display names.
   */
  private List<String> weekDayList;
  private List<String> weekNameList;
  private long repeatStartTime = 0;//开始时间
  /**
   * When true, the picker's unit label takes a plural "s" for any interval above 1.
   */
  private boolean isEn = false; //是否英文

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.customer_setting_cycle_role_activity);
    context = this;
    // initView has to run before initData, because changeSelectCycle uses the views, the adapters
    // and the week arrays that initView creates.
    initView();
    initListener();
    initData();
  }

  private void initView() {
    backIV = (ImageView) findViewById(R.id.common_back_btn);
    titleTV = (TextView) findViewById(R.id.common_title_tv);
    optionTV = (TextView) findViewById(R.id.common_option_tv);
    titleTV.setText(context.getString(R.string.conf_customer_cycle_role_title));
    optionTV.setText(context.getString(R.string.conf_customer_cycle_role_save));
    backIV.setVisibility(View.VISIBLE);
    titleTV.setVisibility(View.VISIBLE);
    optionTV.setVisibility(View.VISIBLE);
    cycleRoleTV = (TextView) findViewById(R.id.cycle_role_tv);
    cycleRoleTV.setMovementMethod(ScrollingMovementMethod.getInstance());
    selectCycleDailyTV = (TextView) findViewById(R.id.select_cycle_daily_tv);
    selectCycleWeeklyTV = (TextView) findViewById(R.id.select_cycle_weekly_tv);
    selectCycleMonthlyTV = (TextView) findViewById(R.id.select_cycle_monthly_tv);
    cycleNumberPicker = (CycleNumberPicker) findViewById(R.id.cycle_number_picker);
    // Starting range of 1 to 99 in days. changeSelectCycle replaces it with the range for the
    // selected tab.
    cycleNumberPicker.setPickerData(1, 99, getResources().getString(R.string.day));
    selectWeekGV = (GridView) findViewById(R.id.select_week_gv);
    // The week and day-of-month arrays must exist before the adapters that display them are built.
    createWeekData();
    gridWeekAdapter = new GridWeekAdapter(context, weekDisplayValueArray, true, null);
    selectWeekGV.setAdapter(gridWeekAdapter);
    selectDayOfMonthGV = (GridView) findViewById(R.id.select_day_of_month_gv);
    createDayOfMonthData();
    gridDayOfMonthAdapter = new GridDayOfMonthAdapter(context, dayOfMonthDisplayValueArray, true, null);
    selectDayOfMonthGV.setAdapter(gridDayOfMonthAdapter);
    selectWeekLy = (LinearLayout)findViewById(R.id.select_week_ly);
    selectDayOfMonthLy = (LinearLayout)findViewById(R.id.select_day_of_month_ly);
  }

  /**
   * Wraps a single day number in a list and stores it through setDaynoList. For example,
   * setMonthDayList(1) leaves monthDayList as [1].
   */
  private void setMonthDayList(int dayno) {
    List<Integer> daynoList = new ArrayList<Integer>();
    daynoList.add(dayno);
    setDaynoList(daynoList);
  }

  /**
   * A null or empty argument leaves the current list unchanged. Otherwise the contents are
   * replaced in place. After initData this field may be the same list object as the incoming
   * rule's monthDayList, so clear() also changes that rule's list.
   */
  private void setDaynoList(List<Integer> monthDayList) {
    if(!VerifyUtil.isNullOrEmpty(monthDayList)) {
      if(this.monthDayList == null) {
        this.monthDayList = new ArrayList<Integer>();
      }
      this.monthDayList.clear();
      this.monthDayList.addAll(monthDayList);
    }
  }

  /**
   * Same rule as setDaynoList: a null or empty argument is ignored, and otherwise the contents are
   * replaced in the existing list.
   */
  private void setWeekDayList(List<String> weekDayList) {
    if(!VerifyUtil.isNullOrEmpty(weekDayList)) {
      if(this.weekDayList == null) {
        this.weekDayList = new ArrayList<String>();
      }
      this.weekDayList.clear();
      this.weekDayList.addAll(weekDayList);
    }
  }

  /**
   * Wraps one weekday key in a list and stores it through setWeekDayList.
   */
  private void setWeeknoList(String weekno) {
    List<String> weeknoList = new ArrayList<String>();
    weeknoList.add(weekno);
    setWeekDayList(weeknoList);
  }

  /**
   * Replaces the name list with exactly one name, creating the list on first use.
   */
  private void setWeekNameList(String weekName) {
    if(weekNameList == null) {
      weekNameList = new ArrayList<String>();
    }
    weekNameList.clear();
    weekNameList.add(weekName);
  }

  /**
   * With no incoming rule, starts as daily with an interval of 1. Otherwise it copies the rule's
   * type, interval, frequency and day lists before selecting the tab.
   */
  private void initData() {
    isEn = DeviceUtil.isEn(this);
    recurrentConfProperty = (RecurrentConfProperty) getIntent().getSerializableExtra("extra_recurrent_conf_property");
    //开始日期
    repeatStartTime = getIntent().getLongExtra("extra_repeat_start_time",0);
    if(recurrentConfProperty == null) {
      recurrentType = 0;
      interval = 1;
      frequency = "daily";
      changeSelectCycle(recurrentType);
    } else {
      LogUtil.i(TAG, "recurrentConfProperty = %s", recurrentConfProperty.toString());
      recurrentType = recurrentConfProperty.recurrentType;
      interval = recurrentConfProperty.interval;
      // changeSelectCycle sets it only for daily, weekly and monthly; a yearly rule keeps its own
      frequency = recurrentConfProperty.frequency;
      // The daily type also copies monthDayList, the same as monthly, so the list is carried along
      // if the user later switches to the monthly tab.
      if(recurrentType == 0) {
        monthDayList = recurrentConfProperty.monthDayList;
      } else if(recurrentType == 1) {
        weekDayList = recurrentConfProperty.weekDayList;
        // Display names are derived from the stored weekday keys.
        weekNameList = RecurrentHelper.getWeekNameListByWeekno(this, weekDayList);
      } else if(recurrentType == 2) {
        monthDayList = recurrentConfProperty.monthDayList;
      }
      // A type other than 0, 1 or 2 is only stored. No tab is highlighted, and neither the picker
      // nor the description is refreshed.
      changeSelectCycle(recurrentType);
    }
  }

  private void initListener() {
    selectCycleDailyTV.setOnClickListener(this);
    selectCycleWeeklyTV.setOnClickListener(this);
    selectCycleMonthlyTV.setOnClickListener(this);
    selectDayOfMonthGV.setOnItemClickListener(this);
    selectWeekGV.setOnItemClickListener(this);
    cycleNumberPicker.setOnCycleNumberChangeListener(this);
    backIV.setOnClickListener(this);
    optionTV.setOnClickListener(this);
  }

  /**
   * Both arrays map index i to day i + 1. For example, index 0 holds 1 and index 30 holds 31.
   */
  private void createDayOfMonthData() {
    dayOfMonthDisplayValueArray = new Integer[31];
    dayOfMonthDisplayKeyArray = new Integer[31];
    for (int i = 0; i <= 30; i++) {
      dayOfMonthDisplayValueArray[i] = i + 1;
      dayOfMonthDisplayKeyArray[i] = i + 1;
    }
  }

  /**
   * Index 0 of each array is used as a pair to form the default weekday in changeSelectCycle.
   */
  private void createWeekData() {
    weekDisplayValueArray = getResources().getStringArray(R.array.week);
    weekKeyArray = ConferenceConstants.WEEK_NO;
  }

  @Override
  public void onClick(View v) {
    int vId = v.getId();
    if (vId == R.id.common_option_tv) {
      saveCustomerSetting();
    } else if (vId == R.id.common_back_btn) {
      backToPreView();
    } else if (vId == R.id.select_cycle_daily_tv) {
      changeSelectCycle(0);
    } else if (vId == R.id.select_cycle_weekly_tv) {
      changeSelectCycle(1);
    } else if (vId == R.id.select_cycle_monthly_tv) {
      changeSelectCycle(2);
    }
  }

  /**
   * Creates a rule if none came in, then writes the current frequency, type and interval. Only the
   * day list that fits the frequency is kept and the other is set to null. A frequency other than
   * the three named keeps both lists as received. The result is returned under the same extra key
   * that the caller reads.
   */
  private void saveCustomerSetting() {
    if(recurrentConfProperty == null) {
      recurrentConfProperty = new RecurrentConfProperty();
    }
    recurrentConfProperty.frequency = frequency;
    recurrentConfProperty.recurrentType = recurrentType;
    recurrentConfProperty.interval = interval;
    if(frequency.equals("daily")) {
      recurrentConfProperty.weekDayList = null;
      recurrentConfProperty.monthDayList = null;
    } else if(frequency.equals("weekly")) {
      recurrentConfProperty.weekDayList = weekDayList;
      recurrentConfProperty.monthDayList = null;
    } else if(frequency.equals("monthly")) {
      recurrentConfProperty.monthDayList = monthDayList;
      recurrentConfProperty.weekDayList = null;
    }
    Intent intent = new Intent();
    intent.putExtra("extra_recurrent_conf_property", recurrentConfProperty);
    this.setResult(Activity.RESULT_OK, intent);
    finish();
  }

  /**
   * Asks before leaving. One handler saves and returns the rule. The other finishes without
   * setting a result, so the caller receives RESULT_CANCELED and keeps its previous rule.
   */
  private void backToPreView() {
    PromptUtil.showCustomAlertMessage(context.getString(R.string.common_prompt_dialog_title),
        context.getString(R.string.conf_customer_cycle_role_back_press_msg),
        context.getString(R.string.conf_customer_cycle_role_save),
        context.getString(R.string.common_continue_back_btn_title), context, new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        saveCustomerSetting();
      }
    }, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        finish();
      }
    }, false);
  }

  /**
   * Sends the system back key through the same prompt instead of closing the screen straight away.
   */
  @Override
  public void onBackPressed() {
    backToPreView();
  }

  /**
   * Stores the type, then turns 0, 1 or 2 into the three flags. Any other value is stored with no
   * view change.
   */
  private void changeSelectCycle(int selectRecurrentType) {
    recurrentType = selectRecurrentType;
    if(selectRecurrentType == 0) {
      changeSelectCycle(true, false, false);
    } else if(selectRecurrentType == 1) {
      changeSelectCycle(false, true, false);
    } else if(selectRecurrentType == 2) {
      changeSelectCycle(false, false, true);
    }
  }

  /**
   * Resets all three tabs to the unselected colours before highlighting one, so exactly one tab
   * stays marked. The description is refreshed at the end of every switch.
   */
  private void changeSelectCycle(boolean isDailySelected, boolean isWeeklySelected, boolean isMonthlySelected) {
    selectCycleDailyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_white));
    selectCycleWeeklyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_white));
    selectCycleMonthlyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_white));
    selectCycleDailyTV.setTextColor(getResources().getColor(R.color.base_bg_dark_blue));
    selectCycleWeeklyTV.setTextColor(getResources().getColor(R.color.base_bg_dark_blue));
    selectCycleMonthlyTV.setTextColor(getResources().getColor(R.color.base_bg_dark_blue));
    // The stored interval is reused only if it is positive, fits the new tab's maximum (99, 52 or
    // 12) and the stored rule is of that kind, otherwise 1 is used. For example, with a stored
    // rule of every 3 weeks, tapping monthly gives 1 and tapping weekly again gives 3. Picker
    // changes made on this screen are not carried across a tab switch.
    if(recurrentConfProperty != null && recurrentConfProperty.interval > 0) {
      interval = recurrentConfProperty.interval;
      if(isDailySelected && (interval > 99 || !recurrentConfProperty.isDaily())) {
        interval = 1;
      } else if(isWeeklySelected && (interval > 52 || !recurrentConfProperty.isWeekly())) {
        interval = 1;
      } else if(isMonthlySelected && (interval > 12 || !recurrentConfProperty.isByMonthly())) {
        interval = 1;
      }
    } else {
      interval = 1;
    }
    if(isDailySelected) {
      selectCycleDailyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_dark_blue));
      selectCycleDailyTV.setTextColor(getResources().getColor(R.color.base_bg_white));
      // In English an interval of 2 shows the day unit with "s" appended, while an interval of 1
      // shows it bare.
      cycleNumberPicker.setPickerData(1, 99, new StringBuilder().append(getString(R.string.day)).append(isEn && interval > 1 ? "s" : "").toString());
      selectDayOfMonthLy.setVisibility(View.GONE);
      selectWeekLy.setVisibility(View.GONE);
      frequency = "daily";
      cycleNumberPicker.setValue(interval);
    } else if(isWeeklySelected) {
      selectCycleWeeklyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_dark_blue));
      selectCycleWeeklyTV.setTextColor(getResources().getColor(R.color.base_bg_white));
      cycleNumberPicker.setPickerData(1, 52, new StringBuilder().append(getString(R.string.week_desc)).append(isEn && interval > 1 ? "s" : "").toString());
      selectDayOfMonthLy.setVisibility(View.GONE);
      selectWeekLy.setVisibility(View.VISIBLE);
      frequency = "weekly";
      cycleNumberPicker.setValue(interval);
      // With no weekday chosen, the first key and name become the selection and grid position 0 is
      // highlighted. Otherwise the stored keys are turned into grid positions.
      if(VerifyUtil.isNullOrEmpty(weekDayList)) {
        setWeeknoList(weekKeyArray[0]);
        setWeekNameList(weekDisplayValueArray[0]);
        List<Integer> selectedPosition = new ArrayList<Integer>();
        selectedPosition.add(0);
        gridWeekAdapter.setSelectedPosition(selectedPosition);
      } else {
        gridWeekAdapter.setSelectedPosition(RecurrentHelper.getWeekPositionListByWeekDay(weekDayList));
      }
    } else if(isMonthlySelected) {
      selectCycleMonthlyTV.setBackgroundColor(getResources().getColor(R.color.base_bg_dark_blue));
      selectCycleMonthlyTV.setTextColor(getResources().getColor(R.color.base_bg_white));
      cycleNumberPicker.setPickerData(1, 12, new StringBuilder().append(getString(R.string.month)).append(isEn && interval > 1 ? "s" : "").toString());
      selectDayOfMonthLy.setVisibility(View.VISIBLE);
      selectWeekLy.setVisibility(View.GONE);
      frequency = "monthly";
      cycleNumberPicker.setValue(interval);
      // An empty day list falls back to day 1 before the grid highlight is computed from the list.
      if(VerifyUtil.isNullOrEmpty(monthDayList)) {
        setMonthDayList(1);
      }
      gridDayOfMonthAdapter.setSelectedPosition(RecurrentHelper.getPositionListByMonthDay(monthDayList));
    }
    updateCycleRoleShowText();
  }

  /**
   * Tells the two grids apart by adapter type. The adapter updates its selection for the tapped
   * position, and that selection is turned back into day numbers or weekday keys, which replace
   * the list fields.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if(parent.getAdapter() instanceof GridDayOfMonthAdapter) {
      gridDayOfMonthAdapter.refreshPosition(position);
      monthDayList = RecurrentHelper.getByMonthDayListByPosition(gridDayOfMonthAdapter.getSelectedPosition());
    } else if(parent.getAdapter() instanceof GridWeekAdapter) {
      gridWeekAdapter.refreshPosition(position);
      weekDayList = RecurrentHelper.getWeekDayListByPosition(gridWeekAdapter.getSelectedPosition());
      weekNameList = RecurrentHelper.getWeekNameListByPosition(this, gridWeekAdapter.getSelectedPosition());
    }
    updateCycleRoleShowText();
  }

  /**
   * Stores the new interval. In English it then resets the picker data so the unit switches
   * between singular and plural, using the same range per type as changeSelectCycle. For example,
   * weekly going from 1 to 2 sets week_desc + "s".
   */
  public void OnCycleNumberChange(NumberPicker picker, int oldVal, int newVal) {
    interval = newVal;
    if (isEn) {
      if (interval > 1) {
        if(recurrentType == 0) {
          cycleNumberPicker.setPickerData(1, 99, getString(R.string.day) + "s");
        } else if(recurrentType == 1) {
          cycleNumberPicker.setPickerData(1, 52, getString(R.string.week_desc) + "s");
        } else if(recurrentType == 2) {
          cycleNumberPicker.setPickerData(1, 12, getString(R.string.month) + "s");
        }
      } else {
        if(recurrentType == 0) {
          cycleNumberPicker.setPickerData(1, 99, getString(R.string.day));
        } else if(recurrentType == 1) {
          cycleNumberPicker.setPickerData(1, 52, getString(R.string.week_desc));
        } else if(recurrentType == 2) {
          cycleNumberPicker.setPickerData(1, 12, getString(R.string.month));
        }
      }
    }
    updateCycleRoleShowText();
  }

  /**
   * The description is built from the type, interval and both lists together. The text view
   * scrolls because of the movement method set in initView.
   */
  private void updateCycleRoleShowText() {
    cycleRoleTV.setText(RecurrentHelper.getRecurrentDescSpannableString(context, recurrentType, interval, monthDayList, weekDayList,0,0,isEn));
  }


}
