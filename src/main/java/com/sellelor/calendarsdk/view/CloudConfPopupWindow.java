/*
 * Shows a bottom sheet that lets the user join a conference by phone or over the network, over a
 * dimmed background view and anchored to startImg. Both join buttons go through onClick. For
 * video-room conferences the room is first checked on ThreadPool.COMMON_THREAD_POOL, and the int[]
 * reply can lead to a password prompt and a second check before the join starts. The dial path
 * asks LoadAccessTypeTask whether to open ConfCalloutJoinActivity or place an automatic callout,
 * while the network path hands the conference to IntentUtil.joinConference. The join tasks dismiss
 * the window when they report back, which also hides the background through the dismiss listener.
 */
package com.sellelor.calendarsdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.conf.ConfCalloutJoinActivity;
import com.sellelor.calendarsdk.activity.conf.task.JoinMeetingConfTask;
import com.sellelor.calendarsdk.activity.conf.task.LoadAccessTypeTask;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ConfCallOutPart;
import com.sellelor.calendarsdk.entity.ConfCallOutResultInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.listener.OnPopWindowClickListener;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.AnimationUtil;
import com.sellelor.calendarsdk.util.DimenUtil;
import com.sellelor.calendarsdk.util.IntentUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

public class CloudConfPopupWindow implements View.OnClickListener{
	
	private static String TAG = CloudConfPopupWindow.class.getSimpleName();
	private Context mContext;
	private PopupWindow bottomPopWindow;
	private LayoutInflater inflater;
	private int resourceID;
	/**
	 * Dim layer owned by the caller: showPopupWindow makes it visible and fades it in, and the
	 * dismiss listener sets it GONE.
	 */
	private View bgView;
	private ImageView waitImg;
	private Button dialImg;
	private Button networkImg;
	private TextView selectText;
	private TextView cancelText; 
	private TextView waitText1;
	private TextView waitText2;
	/**
	 * Anchor for showAtLocation and for the progress and password popups, so it must be attached
	 * to a window when those are shown.
	 */
	private View startImg;
	private Conference mConference;
	
	private ConfCallOutResultInfo mCallOutResultInfo;
	private static final int JOIN_CONF_CALL_OUT = 2001;
	private static final int JOIN_CONF_HANG_UP = 2002;
	
	private static final String CPART_HOST_ROLE = "1";
	private static final String CPART_PART_ROLE = "0";
	
	/**
	 * Starts false, so a room that reports a password joins without a prompt unless
	 * setNeedCheckPassword(true) was called before the click.
	 */
	private boolean needCheckPassword;
	
	/**
	 * Inflates the layout at once, so resourceId must contain the dial, network and cancel ids;
	 * initListener calls methods on those views right away.
	 */
	public CloudConfPopupWindow(Context context, View startImg, View bgView, int resourceId, Conference mConference){
		mContext = context;
		resourceID = resourceId;  
		this.bgView = bgView;
		this.startImg = startImg;
		this.mConference = mConference;
		initView();
		initListener();
	}
	
	private void initView() {
		inflater = (LayoutInflater) LayoutInflater.from(mContext);
		View panelView = inflater.inflate(resourceID, null);// 获取自定义布局文件的视图
		// Full width, with a fixed 314dp height converted to pixels for the screen density; the
		// height does not follow the content.
		bottomPopWindow = new PopupWindow(panelView, LayoutParams.MATCH_PARENT, DimenUtil.dp2px(mContext, 314));
		
		waitImg = (ImageView) panelView.findViewById(R.id.join_conf_waiting_img);
		dialImg = (Button)panelView.findViewById(R.id.join_conference_dial_btn);
		networkImg = (Button)panelView.findViewById(R.id.join_conference_network_btn);
		selectText = (TextView)panelView.findViewById(R.id.choose_join_text);
		waitText1 = (TextView)panelView.findViewById(R.id.conf_tip_1);
		waitText2 = (TextView)panelView.findViewById(R.id.conf_tip_2);
		cancelText = (TextView)panelView.findViewById(R.id.cancel_text);
	}
	
	private void initListener() {
		dialImg.setOnClickListener(this);
		networkImg.setOnClickListener(this);
		cancelText.setOnClickListener(this);
	}
	
	
	@SuppressLint("UseValueOf")
	public void showPopupWindow(){
		//设置PopupWindow外部区域是否可触摸
		bottomPopWindow.setFocusable(true); //设置PopupWindow可获得焦点
		bottomPopWindow.setOutsideTouchable(true); //设置PopupWindow之外可触摸
		bottomPopWindow.setAnimationStyle(R.style.popupwindow_from_bottom_style);
		// The outside-touch setting only closes the window on older platform versions when a
		// background is set; an empty BitmapDrawable draws nothing, so the sheet's own layout
		// stays visible.
		bottomPopWindow.setBackgroundDrawable(new BitmapDrawable());
		// Cancel, an outside touch and the join callbacks all end in dismiss, so this is the one
		// place the overlay is hidden.
		bottomPopWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				bgView.setVisibility(View.GONE);
			}
		});
        bottomPopWindow.showAtLocation(startImg, Gravity.BOTTOM, 0, 0);  
        bgView.setVisibility(View.VISIBLE);
        // Fades the overlay from clear to 30% opacity over 2000 ms. Dismiss only hides it, so each
        // show restarts the fade from 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(bgView, "alpha", 0f, 0.3f).setDuration(2000);  
        animator.start();  
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.join_conference_dial_btn) {
			//电话加入会议
			if (mConference.isVideoRoomConf()) {
				checkVideoRoomIsAvaiable(R.id.join_conference_dial_btn);
			} else {
				startConferenceDial();
			}
		} else if (id == R.id.join_conference_network_btn) {
			//网络加入会议
			if (mConference.isVideoRoomConf()) {
				checkVideoRoomIsAvaiable(R.id.join_conference_network_btn);
			} else {
				startConferenceBySDK();
			}
		} else if (id == R.id.cancel_text) {
			//关闭popwindow
			if(bottomPopWindow.isShowing()){
				bottomPopWindow.dismiss();
			}
		}
		
	}
	
	/**
	 * Reads re as {hasPwd, isValid, mayJoin}, where 1 means yes, and needs at least three entries.
	 * The room must be valid and joinable before the password is considered. For example {1,1,1}
	 * prompts only when needCheckPassword is set and otherwise joins like {0,1,1}, while {x,1,0}
	 * and {x,0,x} each show an alert whose button just closes it. The network branch here calls
	 * startConferenceNetwork directly, without the button animation of startConferenceBySDK.
	 */
	private void handleCheckResponse(final int[] re, final int resId) {
		int hasPwd = re[0];
		int isValid = re[1];
		int mayJoin = re[2];
		if (isValid == 1) {
			if (mayJoin == 1) {
				if (hasPwd == 1 && needCheckPassword()) {
					PromptUtil.showPassWordDialog(mContext, startImg, null, new OnPopWindowClickListener<String>() {
						@Override
						public void onConfirm(PopupWindow pop, String re) {
							// An empty entry keeps the dialog open and shows a hint toast, so the
							// server is only asked about a non-empty password.
							if (TextUtils.isEmpty(re)) {
								PromptUtil.showToastMessage(mContext, mContext.getString(R.string.login_password_iv_hint1),false);
							} else {
								// Hides the keyboard before dismissing, because it needs the
								// dialog's content view to still be in its window to get a token.
								hideSoftInputPanel(pop.getContentView());
								pop.dismiss();
								checkVideoRoomPwd(re, resId);
							}

						}

						@Override
						public void onCancle(PopupWindow pop) {
							hideSoftInputPanel(pop.getContentView());
							pop.dismiss();
						}
					});
				} else {
					if (resId == R.id.join_conference_dial_btn) {
						startConferenceDial();
					} else if (resId == R.id.join_conference_network_btn) {
						startConferenceNetwork();
					}
				}
			} else {
				PromptUtil.showCustomAlertMessage(null,
												  mContext.getString(R.string.conf_video_room_check_unpossible),
												  mContext.getString(R.string.setting_base_status_confirm),
												  null, mContext,
												  new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															  dialog.dismiss();
														}
												  }, null, false);
			}
		} else {
			PromptUtil.showCustomAlertMessage(null, mContext.getString(R.string.conf_video_room_check_un_valid), mContext.getString(R.string.setting_base_status_confirm), null, mContext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					  dialog.dismiss();
				}
			}, null, false);
		}
	}
	
	/**
	 * sdk 开启会议
	 */
	private void startConferenceBySDK() {
		// dialImg slides 40dp down while fading out, and networkImg slides 40dp up while fading;
		// both sets run 1000 ms with linear timing, so they move in parallel.
		ObjectAnimator animator = ObjectAnimator.ofFloat(dialImg, "TranslationY", DimenUtil.dp2px(mContext, 40));
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(dialImg, "alpha", 1,0);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(1000);
		set.setInterpolator(new LinearInterpolator());
	    set.play(animator).with(animator2);;
		set.start();
		
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(networkImg, "TranslationY", DimenUtil.dp2px(mContext, -40));
		ObjectAnimator animator4 = ObjectAnimator.ofFloat(networkImg, "alpha", 1,0);
		AnimatorSet set2 = new AnimatorSet();
		set2.setDuration(1000);
		set2.setInterpolator(new LinearInterpolator());
	    set2.playTogether(animator3, animator4);
		set2.start();
		
		// Only set2's end switches to the waiting state. Both sets start together with the same
		// duration, so dialImg has finished by then too.
		set2.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				networkImg.setVisibility(View.GONE);
				dialImg.setVisibility(View.GONE);
				// INVISIBLE keeps the label's space here, unlike autoCallout, which uses GONE.
				selectText.setVisibility(View.INVISIBLE);
				
				Animation operatingAnim = AnimationUtil.loadAnimation(mContext,R.anim.rotate_loading);
				waitImg.setVisibility(View.VISIBLE);
				waitImg.startAnimation(operatingAnim);
				cancelText.setVisibility(View.GONE);
				waitText1.setText(R.string.cloud_enter_cloudconf_loading_tip);
				waitText1.setVisibility(View.VISIBLE);
				// The network join starts only after the exit animation, about one second after
				// the tap.
				startConferenceNetwork();
			}
		});
	}
	
	/**
	 * Dismisses the window whatever the result. Success is only logged, and a failure shows
	 * nothing from this method.
	 */
	private void startConferenceNetwork() {
			LogUtil.i(TAG, "start join the Cloud Conference.");
			IntentUtil.joinConference(mContext, mConference, new OnTaskFinishListener<ReturnMessage>() {
				@Override
				public void onFinish(ReturnMessage result) {
					bottomPopWindow.dismiss();
					if (result != null && (result.isSuccessFul())) {
						LogUtil.i(TAG, "network join conference succ");
					} 
				}
			});
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread, so the progress popup is shown and
	 * removed there while checkRoom runs on the common pool. A successful reply's body is cast to
	 * int[] for handleCheckResponse.
	 */
	private void checkVideoRoomIsAvaiable(final int resId) {
		new AsyncTask<Void, Void, ReturnMessage>() {
			private PopupWindow pop;

			@Override
			protected void onPreExecute() {
				pop = PromptUtil.showProgressMsg(mContext, startImg, mContext.getString(R.string.conf_video_room_checking));
			}

			@Override
			protected ReturnMessage doInBackground(Void... params) {
				return UCConfClient.getInstance().checkRoom(mConference.roomId);
			}

			@Override
			protected void onPostExecute(ReturnMessage returnMessage) {
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
				if (returnMessage.isSuccessFul()) {
					int[] t = (int[]) returnMessage.body;
					handleCheckResponse(t, resId);
				} else {
					PromptUtil.showToastMessage(mContext,mContext.getString(R.string.conf_video_room_check_fail),false);
				}
			}
		}.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
	}

	/**
	 * Second round trip for rooms with a password. A body of 1 means the password matched and the
	 * join resumes on the tapped button's path, and any other value shows the wrong-password
	 * toast. A failed call shows a separate failure toast.
	 */
	private void checkVideoRoomPwd(final String pwd, final int resId) {
		new AsyncTask<Void, Void, ReturnMessage>() {

			private PopupWindow pop;
			@Override
			protected void onPreExecute() {
				pop = PromptUtil.showProgressMsg(mContext, startImg, mContext.getString(R.string.conf_video_room_checking));
			}

			@Override
			protected ReturnMessage doInBackground(Void... params) {
                return UCConfClient.getInstance().checkRoomPwd(mConference.roomId, pwd);
			}

			@Override
			protected void onPostExecute(ReturnMessage returnMessage) {
				if(pop != null && pop.isShowing()){
					pop.dismiss();
                }
                if(returnMessage.isSuccessFul()){
                    // The body of this reply is an Integer, unlike the int[] from checkRoom, and
                    // is unboxed here.
                    int re = ((Integer) returnMessage.body).intValue();
                    if (re == 1) {
                    		if (resId == R.id.join_conference_dial_btn) {
    							startConferenceDial();
    						} else if (resId == R.id.join_conference_network_btn) {
    							startConferenceNetwork();
    						}
                    } else {
                    	PromptUtil.showToastMessage(mContext,
    								mContext.getString(R.string.conf_video_room_check_pwd_err), false);
                    }
                } else {
                	PromptUtil.showToastMessage(mContext, mContext.getString(R.string.conf_video_room_check_pwd_fail), false);
                }
			}
		}.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
	}

	/**
	 * The Boolean body is unboxed to pick the path. The manual branch dismisses the sheet before
	 * opening ConfCalloutJoinActivity with the conference under the extra_conference key, and the
	 * automatic branch keeps the sheet up to show its waiting state.
	 */
	private void startConferenceDial() {
        LoadAccessTypeTask loadAccessTypeTask = new LoadAccessTypeTask(new OnTaskFinishListener<ReturnMessage>() {
            @Override
            public void onFinish(ReturnMessage result) {
                //true：手动呼，false：自动呼
                Boolean callType = (Boolean)result.body;
                if (callType) {
                    if (bottomPopWindow != null) {
                        bottomPopWindow.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("extra_conference", mConference);
                    intent.setClass(mContext, ConfCalloutJoinActivity.class);
                    mContext.startActivity(intent);
                } else {
                    autoCallout();
                }
            }
        });

        // The task takes no parameters, so an empty Void array is passed.
        loadAccessTypeTask.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, new Void[]{ });

	}
	
	/**
	 * Uses the same button exit animation as startConferenceBySDK. The waiting state also shows
	 * waitText2 with the second join-method text and leaves cancelText visible.
	 */
	private void autoCallout() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(this.dialImg, "TranslationY", DimenUtil.dp2px(mContext, 40));
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(this.dialImg, "alpha", 1, 0);
		AnimatorSet set = new AnimatorSet();
		set.setDuration(1000);
		set.setInterpolator(new LinearInterpolator());
		set.play(animator).with(animator2);
		set.start();
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(this.networkImg, "TranslationY", DimenUtil.dp2px(mContext, -40));
		ObjectAnimator animator4 = ObjectAnimator.ofFloat(this.networkImg, "alpha", 1, 0);
		AnimatorSet set2 = new AnimatorSet();
		set2.setDuration(1000);
		set2.setInterpolator(new LinearInterpolator());
		set2.playTogether(animator3, animator4);
		set2.start();
		set2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				networkImg.setVisibility(View.GONE);
				dialImg.setVisibility(View.GONE);
				selectText.setVisibility(View.GONE);
				Animation operatingAnim = AnimationUtil.loadAnimation(mContext, R.anim.rotate_loading);
				waitImg.setVisibility(View.VISIBLE);
				waitImg.startAnimation(operatingAnim);
				waitText1.setVisibility(View.VISIBLE);
				waitText2.setVisibility(View.VISIBLE);
				waitText2.setText(mContext.getString(R.string.cloud_join_conference_method2));


				// JoinMeetingConfTask is created only after the animation has ended, with false as
				// its third argument, and runs on the common pool.
				JoinMeetingConfTask autoCallTask = new JoinMeetingConfTask(mContext, mConference, false,
						new OnTaskFinishListener<ReturnMessage>() {
							@Override
							public void onFinish(ReturnMessage result) {
								// The window is dismissed before the result is read. Among
								// failures, only a non-null result with error code 6056 shows a
								// toast, and it passes true as the flag where the other toasts
								// here pass false.
								bottomPopWindow.dismiss();
								if (result != null && result.isSuccessFul()) {
									LogUtil.i(TAG, "call in conference succ");
								} else {
									if (result != null && result.errorCode == 6056) {
										PromptUtil.showToastMessage(mContext,
												mContext.getString(R.string.call_out_conf_not_allowed), true);
									}
								}
							}
						});
				autoCallTask.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL, new Void[] {});

			}
		});
	}
	
	private List<ConfCallOutPart> getPartyList(Conference mConference) {
		if (mConference == null) {
			LogUtil.i(TAG, "mConference is null");
			return new ArrayList<ConfCallOutPart>();
		}
		ConfCallOutPart cPart;
		List<ConfCallOutPart> partyList = new ArrayList<ConfCallOutPart>();
		int userID = MyApplication.getInstance().getLoginUserId();
		
		String countryCode = null;
		String phoneNumber = null;
		cPart = new ConfCallOutPart();
		
		if (!TextUtils.isEmpty(countryCode)) {
			if (countryCode.contains("+")) {
				countryCode = countryCode.replace("+", "");
				countryCode = "(" + countryCode + ")";
			}
		} else {
			return null;
		}
		
		if (!TextUtils.isEmpty(phoneNumber)) {
			if (phoneNumber.startsWith("0")) {
				phoneNumber = phoneNumber.substring(1, phoneNumber.length());
			}
			cPart.phonenum = countryCode + phoneNumber;
		} else {
			return null;
		}
		
		if (mConference.isOwenConf(userID)) {
			cPart.role = CPART_HOST_ROLE;
		} else {
			cPart.role = CPART_PART_ROLE;
		}
		
		
		cPart.userId = userID;
		partyList.add(cPart);
		
		return partyList;
	}
	
	/**
	 * The view must be attached to a window, because its token picks the window whose keyboard is
	 * closed.
	 */
	protected void hideSoftInputPanel(View view) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public boolean needCheckPassword(){
		return needCheckPassword;
	}
	
	public void setNeedCheckPassword(boolean b){
		this.needCheckPassword = b;
	}
}
