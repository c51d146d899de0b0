/*
 * Hosts one participant's video renderer and overlays a whiteboard annotation layer that is bound
 * to that participant through confUserId, used as the session's associate magic number. The view
 * registers with the WhiteboardManager singleton in init(). Session callbacks then attach or
 * detach the annotation ImageView; a local session is adopted in onStarted, a remote one in
 * onCreated, and either is torn down in onStopped, onRemoved or a failed onCreateNotify. Every
 * touch is intercepted here and routed in onTouchEvent to the float view, the small-mode click
 * path, the annotation switch or the annotation view. The shared TwoFingerTapDetector turns these
 * touches into tap, click and move flags.
 */
package com.tang.gnettangsdkui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.GNetTangSessionType;
import com.tang.gnettangsdkui.R;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.activitys.FloatCallView;
import com.tang.gnettangsdkui.entity.CallState;
import com.tang.gnettangsdkui.tangsdkwapper.WhiteboardManager;
import com.tang.gnettangsdkui.utils.LogUtil;
import com.tang.gnettangsdkui.utils.PromptUtil;

import org.webrtc.videoengine.ViERenderer;

public class TangVideoView extends RelativeLayout implements WhiteboardManager.WhiteboardSessionListener
{
	/**
	 * Whiteboard session type accepted by this view: onCreated adopts only sessions of this type,
	 * and the create call in the switch handler passes it when this side opens an annotation.
	 */
	static final int mWhiteboardType = 0x103;
	public static final String TAG = TangVideoView.class.getSimpleName();
	
	public interface VideoViewClickListener
	{
		public void onVideoViewClick(View view, boolean isSmall);
	}
	
	public interface VideoAnnotationStateListener
	{
		public void annotationCreated(String bindUserId, long confUserId);
		public void annotationEnterWriteMode(String bindUserId, long confUserId, View annotationView);
		public void annotationEnterReadMode(String bindUserId, long confUserId, View annotationView);
		public void annotationClosed(String bindUserId, long confUserId);
	}

	/**
	 * Set to null by recycle(), after which methods that read it must not run.
	 */
	protected Context mContext;
	protected SurfaceView mSurfaceView;
	protected ImageView mCoverView;
	protected ImageView mProgressBar;
	protected Animation rotateAnimation;
	/**
	 * True when this view is the small preview. It selects the layout built in init(), the zoom
	 * target size and the touch routing.
	 */
	protected boolean isSmall;
	protected String bindUserID;
	/**
	 * -1 means no whiteboard session is bound; callbacks compare incoming session ids against this
	 * value.
	 */
	protected int mWhiteboardSessionId = -1;
	protected WhiteboardManager.WhiteboardSession mWhiteboardSession;
	/**
	 * Passed as the whiteboard session's associate magic number, so a session is matched to this
	 * participant by comparing it with this value.
	 */
	protected long confUserId = 0;
	/**
	 * Created lazily by showAnnotationSwitch, and removed and set to null when whiteboard creation
	 * fails.
	 */
	protected TextView mAnnotationSwitch = null;
	protected VideoAnnotationStateListener mAnnotationStateListener = null;
	protected VideoViewClickListener mVideoViewClickListener = null;
	/**
	 * When set, onTouchEvent forwards every touch here and skips all other handling.
	 */
	protected FloatCallView floatView = null;

	/**
	 * 用于检测双指点击
	 */
	TwoFingerTapDetector mTwoFingerTapDetector = new TwoFingerTapDetector();
	
	/**
	 * Set by ACTION_DOWN inside the switch bounds so that only an ACTION_UP after a press inside
	 * the switch triggers a click; an up inside the bounds clears it.
	 */
	private boolean mAnnotationSwitchPressed = false;
	
	/**
	 * 自动隐藏标注开关
	 */
	Runnable mAutoHideAnnotationSwitch = new Runnable() {
		
		// Hides the switch only if it exists and is still visible; removeCallbacks in the switch
		// paths cancels a pending run.
		@Override
		public void run() {
			if (mAnnotationSwitch != null && mAnnotationSwitch.getVisibility() == VISIBLE) {
				
				mAnnotationSwitch.setVisibility(GONE);
			}
		}
	};

	public TangVideoView(Context context,String uid,long conid,VideoAnnotationStateListener listener,boolean _isSmall)
	{
		super(context);
		this.mContext = context;
		this.bindUserID = uid;
		this.isSmall = _isSmall;
		this.confUserId = conid;
		mAnnotationStateListener = listener;
		LogUtil.info(String.format("bindUserId - %s, confUserId - %d", uid, conid));
		init();
	}

	/**
	 * 设置标注状态监听器
	 * @param listener
	 */
	public void setAnnotationStateListener(VideoAnnotationStateListener listener)
	{
		// Replaces any listener given to the constructor; null is accepted and every callback site
		// checks for null except the read/write toggle in the switch click handler.
		mAnnotationStateListener = listener;
	}
	
	/**
	 * 设置视频界面点击监听器
	 * @param listener
	 */
	public void setVideoViewClickListener(VideoViewClickListener listener)
	{
		mVideoViewClickListener = listener;
	}
	
	/**
	 * Height is width divided by this value; for example 90 / 0.5625 = 160, so the small view is
	 * taken as 90 by 160 dp.
	 */
	private static float ratio = 0.5625f;// 9/16 竖屏状态
	
	/**
	 * Sizes the whiteboard page to the view as a percentage and keeps the smaller of the two axis
	 * ratios so the whole page fits. Example: a full-size view 1080 px wide is taken as 1080 by
	 * 1920; for a 1920 by 1080 page, widthZoom = 108000 / 1920 = 56 and heightZoom = 192000 / 1080
	 * = 177, so the zoom is 56. A ratio that rounds down to 0 leaves the zoom unchanged.
	 */
	private void zoomAnnotationToFitView(WhiteboardManager.WhiteboardSession session, boolean isSmall) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int viewWidth = 0;
		int viewHeight = 0;
		if(isSmall){
			viewWidth = (int) PromptUtil.convertDipToPx(mContext, 90);
			viewHeight = (int) PromptUtil.convertDipToPx(mContext, 90/ratio);
		}else{
			viewWidth = dm.widthPixels;
			viewHeight = (int) (dm.widthPixels/ratio);
		}
		CGNetTangVariant width = new CGNetTangVariant();
		CGNetTangVariant height = new CGNetTangVariant();
		session.getPageSize(width, height);
		long wbWidth = width.getUintVal();
		long wbHeight = height.getUintVal();
		int widthZoom = (int) (viewWidth * 100 / wbWidth);
		int heightZoom = (int) (viewHeight * 100 / wbHeight);

		LogUtil.info("set session zoom viewWidth = " + viewWidth + " viewHeight = " + viewHeight + " wbWidth = " + wbWidth + " wbHeight = " + wbHeight);

		if(widthZoom > 0 && heightZoom > 0){
			session.zoom(widthZoom < heightZoom ? widthZoom : heightZoom);
		}
	}
	

	// callback start
	@Override
	public void onCreated(WhiteboardManager.WhiteboardSession session) {
		LogUtil.info(String.format("onCreated, sessionId-%d, type-%d, magicNumber-%d",
				session.getSessionID(),
				session.getType(),
				session.getAssociateMagicNumber()));
		// Adopts only sessions opened by another party (not created here) that have a valid id,
		// the annotation type and this participant's magic number, and that the manager reports as
		// created; any other session is ignored.
		if (!session.getCreateAnnotation()
				&& session.getSessionID() != -1
				&& session.getType() == mWhiteboardType
				&& session.getAssociateMagicNumber() == confUserId
				&& session.isCreated()) {
			mWhiteboardSessionId = session.getSessionID();
			mWhiteboardSession = session;
			createAnnotationImageView();
			LogUtil.info("other create annotation, setToolType(WB_TOOL_TYPE_TAIL) && showView");
			session.showView(mAnnotationView);
			// Tool type 10 is set right after the view is shown, in the same order as in
			// onStarted.
			session.setToolType(10L);
			if (null != mAnnotationSwitch) {
				mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_open_annotation));
			}
			if (null != mAnnotationStateListener) {
				mAnnotationStateListener.annotationCreated(this.bindUserID, this.confUserId);
			}
		}
	}
	/**
	 * Handles a session this side created: it is adopted only when its id matches
	 * mWhiteboardSessionId, which the switch handler or init() set beforehand. The listener is
	 * told about creation and write mode only when the switch exists, because the calls are nested
	 * inside that check.
	 */
	@Override
	public void onStarted(int iSessionId, WhiteboardManager.WhiteboardSession session) {
		if (session.getCreateAnnotation()
				&& iSessionId == mWhiteboardSessionId) {
			LogUtil.info("onStarted,we created. setToolType(WB_TOOL_TYPE_TAIL) && showView");
			createAnnotationImageView();
			session.showView(mAnnotationView);
			session.setToolType(10L);
			if (null != mAnnotationSwitch) {
				mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_close_annotation));
				if (null != mAnnotationStateListener) {
					mAnnotationStateListener.annotationCreated(this.bindUserID, this.confUserId);
					mAnnotationStateListener.annotationEnterWriteMode(this.bindUserID, this.confUserId, mAnnotationView);
				}
			}
		}
	}
	
	/**
	 * Detaches the annotation only for the bound session id. whiteboardSessionStopped resets the
	 * id to -1, so a repeated stop for the same id has no effect.
	 */
	@Override
	public void onStopped(int iSessionId, WhiteboardManager.WhiteboardSession session) {
		LogUtil.info("onStopped, sessionId: " + iSessionId);
		if (iSessionId == mWhiteboardSessionId) {
			LogUtil.info("onStopped, clear annotation");
			whiteboardSessionStopped();
			if (null != mAnnotationStateListener) {
				mAnnotationStateListener.annotationClosed(this.bindUserID, this.confUserId);
			}
			if (null != mAnnotationSwitch) {
				mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_open_annotation));
			}
		}		
	}

	/**
	 * Same cleanup and notifications as onStopped, triggered when the manager removes the session.
	 */
	@Override
	public void onRemoved(int iSessionId) {
		LogUtil.info("TangVideoView.onRemoved, sessionId: " + iSessionId);
		if (iSessionId == mWhiteboardSessionId) {
			LogUtil.info("TangVideoView.onStopped, clear annotation");
			whiteboardSessionStopped();
			if (null != mAnnotationStateListener) {
				mAnnotationStateListener.annotationClosed(this.bindUserID, this.confUserId);
			}
			if (null != mAnnotationSwitch) {
				mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_open_annotation));
			}
		}
	}

	/**
	 * Rezooms on page change only for sessions opened by another party; a session created here
	 * keeps its zoom.
	 */
	@Override
	public void onCurrentPageChanged(int iSessionId, int currentPageId) {
		if(iSessionId == mWhiteboardSessionId){
			WhiteboardManager.WhiteboardSession session = WhiteboardManager.getInstance().getSession(mWhiteboardSessionId);
			if(!session.getCreateAnnotation()) {
				changeViewZoom(this.isSmall);
			}
		}
	}

	/**
	 * Completes or undoes the creation started by the switch handler. On success, input is enabled
	 * only if this side created the session and it is still enabled. On failure, the toast is
	 * shown only to the creator, and the switch, the annotation view and the session binding are
	 * all dropped.
	 */
	@Override
	public void onCreateNotify(int iSessionId, boolean success) {
		if (iSessionId == mWhiteboardSessionId && null != mWhiteboardSession) {
			if (success) {
				LogUtil.info("create whiteboard success");
				mWhiteboardSession.setCreateSuccess(true);
				if (null != mAnnotationView) {
					if (mWhiteboardSession.getCreateAnnotation() && mWhiteboardSession.getEnable()) {
						mAnnotationView.setEnabled(true);
					}
				}
			} else {
				LogUtil.info("create whiteboard fail");
				if (mWhiteboardSession.getCreateAnnotation()) {
					Toast.makeText(mContext, mContext.getString(R.string.tangsdk_open_annotation_fail), Toast.LENGTH_SHORT).show();
				}
				mWhiteboardSession.setCreateSuccess(false);
				// The field is set to null so that showAnnotationSwitch builds a new switch the
				// next time.
				removeView(mAnnotationSwitch);
				mAnnotationSwitch = null;
				whiteboardSessionStopped();
			}
		}
	}

	/**
	 * Convenience overload that takes the session's own id; a null session is ignored.
	 */
	public void onStarted(WhiteboardManager.WhiteboardSession session)
	{
		if ( session != null)
		{
		    onStarted(session.getSessionID(), session);
		}
	}
	// callback end

	// get  && set
	public SurfaceView getSurfaceView() {
		return mSurfaceView;
	}
	public void setSurfaceView(SurfaceView mSurfaceView) {
		this.mSurfaceView = mSurfaceView;
	}
	public ImageView getCoverView() {
		return mCoverView;
	}
	public ImageView getProgressBar() {
		return mProgressBar;
	}
	public String getBindUserID() {
		return bindUserID;
	}
	
	/**
	 * The zoom is deferred with post so that it runs on the UI thread after pending layout. It is
	 * skipped if the call has ended or the session was cleared in the meantime, which is why the
	 * session is checked again inside the runnable.
	 */
	public void changeViewZoom(boolean isSmall) {
		if(mWhiteboardSession != null){
			// The flag is captured in a final copy because the anonymous Runnable needs an
			// effectively final value.
			final boolean is = isSmall;
			post(new Runnable() {
						@Override
						public void run() {
							if (TangSDKInstance.getInstance().getCallState() == CallState.CallState_Calling
									&& mWhiteboardSession != null) {
								zoomAnnotationToFitView(mWhiteboardSession,is);
							}

						}
					});
		}
	}
	
	/**
	 * Transparent overlay added by createAnnotationImageView and removed by
	 * whiteboardSessionStopped; a null value means no annotation is shown.
	 */
	protected ImageView mAnnotationView;
	/**
	 * With a bound session, this only reveals the annotation view. Without one, it looks up a
	 * session already created for this participant and passes it through onCreated, whose filters
	 * decide whether it is adopted. In both cases the zoom is recomputed for full size.
	 */
	public void switchToBig()
	{
		this.isSmall = false;
		if (mWhiteboardSession != null)
		{
			if(mAnnotationView != null) {
				mAnnotationView.setVisibility(View.VISIBLE);
				TangSDKInstance.getInstance().onHiddenAnimation();
			}
		}else{
			final WhiteboardManager.WhiteboardSession session = WhiteboardManager.getInstance().getSessionByMagicNumber(confUserId);
			if(session != null){
				TangSDKInstance.getInstance().onHiddenAnimation();
				onCreated(session);
			}
		}
		changeViewZoom(this.isSmall);
	}
	/**
	 * Shows the video directly, hides the loading, cover and switch views, and zooms the
	 * annotation for the small size.
	 */
	public void switchToSmall()
	{
		this.isSmall = true;
		mSurfaceView.setVisibility(View.VISIBLE);
		if(mProgressBar != null){
			mProgressBar.setVisibility(View.INVISIBLE);
			mProgressBar.clearAnimation();
		}
		if(mCoverView != null) {
			mCoverView.setVisibility(View.INVISIBLE);
		}
		if(mAnnotationSwitch != null){
			mAnnotationSwitch.setVisibility(View.GONE);
		}
		changeViewZoom(this.isSmall);
	}
	/**
	 * Stops drawing and disables the session but keeps the fields bound; they are cleared only by
	 * whiteboardSessionStopped, which runs from onStopped, onRemoved or a failed create.
	 */
	public void destroyAnnotation()
	{
		if (null != mWhiteboardSession) {
			LogUtil.info(String.format("AnnotationSwitch, close whiteboard, sessionId-%d", mWhiteboardSessionId));
			mWhiteboardSession.stopView();
			mWhiteboardSession.setEnable(false);
		}
	}
	/**
	 * Builds the child views in z-order, each added above the previous one. Small mode gets only
	 * the renderer. Full mode starts with the renderer hidden under a solid cover and a centred 80
	 * dp spinner, and onLoadStart and onLoadComplete later toggle these.
	 */
	protected void init()
	{
		rotateAnimation = AnimationUtils.loadAnimation(this.mContext, 
				R.anim.tangsdk_rotate_loading);// 使用ImageView显示动画
		LinearInterpolator li = new LinearInterpolator();// 匀速
		rotateAnimation.setInterpolator(li);
		
		if(isSmall){
			mSurfaceView = ViERenderer.CreateRenderer(mContext, true);
			LayoutParams surfaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			surfaceParams.addRule(CENTER_IN_PARENT);
			addView(mSurfaceView , surfaceParams);
		} else {
			mSurfaceView = ViERenderer.CreateRenderer(mContext, true);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mSurfaceView.setLayoutParams(params);
			addView(mSurfaceView);
			mSurfaceView.setVisibility(View.GONE);

			mCoverView = new ImageView(mContext);
			mCoverView.setBackgroundColor(mContext.getResources().getColor(R.color.tangsdk_menu_dialog_text_color));
			LayoutParams coverViewparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mCoverView.setLayoutParams(coverViewparams);
			this.addView(mCoverView);

			mProgressBar = new ImageView(mContext);
			mProgressBar.setBackgroundResource(R.drawable.tangsdk_video_loading);
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
					(int)PromptUtil.convertDipToPx(mContext, 80), (int)PromptUtil.convertDipToPx(mContext, 80));
			progressParams.addRule(CENTER_IN_PARENT);
			mProgressBar.setLayoutParams(progressParams);
			this.addView(mProgressBar);
			mProgressBar.setVisibility(View.GONE);
		}

		// The listener is registered before the lookup below so that callbacks arriving afterwards
		// are not missed.
		WhiteboardManager.getInstance().addListener(this);

		final WhiteboardManager.WhiteboardSession session = WhiteboardManager.getInstance().getSessionByMagicNumber(confUserId);
		if(session != null){
			LogUtil.info( "load ready annotation");
			mWhiteboardSession = session;
			// The id is set before the dispatch because onStarted requires it to equal the session
			// id.
			mWhiteboardSessionId = session.getSessionID();
			if(session.getCreateAnnotation()){
				onStarted(session);
			}else{
				onCreated(session);
			}
			changeViewZoom(this.isSmall);
		}
	}
	
	/**
	 * Replaces the renderer with a new one and shows the cover so no stale frame is visible. The
	 * new surface is inserted at index 0, which keeps it beneath the cover, spinner, annotation
	 * and switch. Callers must use the returned surface, because the old one is detached.
	 */
	public SurfaceView renewSurfaceView()
	{
		mCoverView.setVisibility(View.VISIBLE);
		SurfaceView videoSurface = this.getSurfaceView();
		if(videoSurface != null && videoSurface.getParent() != null) {
			videoSurface.setVisibility(View.INVISIBLE);
			removeView(videoSurface);
		}
		videoSurface = ViERenderer.CreateRenderer(mContext, true);
		LayoutParams surfaceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		surfaceParams.addRule(CENTER_IN_PARENT);
		addView(videoSurface, 0, surfaceParams);
		this.setSurfaceView(videoSurface);
		return videoSurface;
	}
	/**
	 * Hides the video and, in full mode only, shows and spins the progress image until
	 * onHideProgressBar or onLoadComplete stops it.
	 */
	public void onLoadStart()
	{
		mSurfaceView.setVisibility(View.GONE);
		if(!isSmall && mProgressBar != null){
			mProgressBar.setVisibility(View.VISIBLE);
			mProgressBar.startAnimation(rotateAnimation);
		}
	}
	/**
	 * Reveals the video; the spinner and cover are hidden only in full mode, because small mode
	 * may lack them.
	 */
	public void onHideProgressBar()
	{
		LogUtil.info("TangVideoView::onHideProgressBar()");
	
		mSurfaceView.setVisibility(View.VISIBLE);
		if(!isSmall){
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.INVISIBLE);
				mProgressBar.clearAnimation();
			}
			if(mCoverView != null) {
				mCoverView.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Unlike onHideProgressBar, this hides the spinner and cover in either mode and rezooms a
	 * remote annotation, since the surface size may now be final.
	 */
	public void onLoadComplete()
	{
		LogUtil.info("TangVideoView::onLoadComplete()");
		
		mSurfaceView.setVisibility(View.VISIBLE);
		if(mProgressBar != null){
			mProgressBar.setVisibility(View.INVISIBLE);
			mProgressBar.clearAnimation();
		}
		if(mCoverView != null) {
			mCoverView.setVisibility(View.INVISIBLE);
		}
		
		if(mWhiteboardSession != null 
				&& !mWhiteboardSession.getCreateAnnotation()) {
			changeViewZoom(this.isSmall);
		}
	}
	/**
	 * Requires full mode, because small mode never creates the progress image.
	 */
	public void setProgressBarVisible(int visibility)
	{
		mProgressBar.setVisibility(visibility);
	}
	/**
	 * Drops the references to the renderer, spinner and context; after this call, methods that
	 * touch them must not be called.
	 */
	public void recycle()
	{
		LogUtil.info("recycle");
		mProgressBar = null;
		mSurfaceView = null;
		mContext = null;
	}

	/**
	 * Returning true sends every touch to onTouchEvent instead of the children, so the switch and
	 * the annotation view receive input only through the manual routing there.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	/**
	 * 处理标注暂停开始开关
	 * @param ev
	 * @return
	 */
	private boolean letAnnotationSwitchHandle(MotionEvent ev){
		// Hit-tests the switch by hand, because interception keeps touches from reaching it. The
		// pointer of the current action is tested against the switch's left, top, width and height
		// in this layout's coordinates, and any event inside those bounds is consumed.
		if (mAnnotationSwitch != null && mAnnotationSwitch.getVisibility() == View.VISIBLE) {

			int index = ev.getActionIndex();
			float eventX = ev.getX(index);
			float eventY = ev.getY(index);

			int l = mAnnotationSwitch.getLeft();
			int t = mAnnotationSwitch.getTop();
			int w = mAnnotationSwitch.getWidth();
			int h = mAnnotationSwitch.getHeight();

			if (eventX >= l && eventY >= t && eventX < l + w && eventY < t + h) {

				// getAction() is compared unmasked, so multi-pointer actions fall to the default
				// branch and are only consumed.
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mAnnotationSwitchPressed = true;
						return true;

					case MotionEvent.ACTION_UP:
						if (mAnnotationSwitchPressed) {

							mAnnotationSwitch.performClick();
							mAnnotationSwitchPressed = false;
						}
						return true;

					default:
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Always consumes the event. In small mode, a tap or click is reported to the click listener.
	 * In full mode with an enabled annotation view, events that miss the switch go to the
	 * annotation view. Otherwise, a two-finger tap calls toggleAnnotationSwitch and a one-finger
	 * click is reported to the listener.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (floatView != null) {
			floatView.onTouchEvent(ev);
		} else if (isSmall) {
			mTwoFingerTapDetector.onTouch(ev);

			if (mTwoFingerTapDetector.hasTwoFingerTap() || mTwoFingerTapDetector.hasOneFingerClick()) {
				// Clears the latched flags so the next gesture starts fresh; without this, every
				// later event would report a click again.
				mTwoFingerTapDetector.reset();
				if (mVideoViewClickListener != null) {
					post(new Runnable() {

						@Override
						public void run() {
							// Mode is checked again when the post runs because switchToBig may run
							// before it.
							if (isSmall) {
								mVideoViewClickListener.onVideoViewClick(TangVideoView.this, isSmall);
							}
						}
					});
				}
			}
		} else {

			if (mAnnotationView != null && mAnnotationView.isEnabled()) {
				if (!letAnnotationSwitchHandle(ev)) {
					// Converts the event into the annotation view's coordinates. For example, with
					// no scroll and the view at left 0 and top 0 the offset is 0; a view at left
					// 10 shifts x by -10.
					float offsetX = getScrollX() - mAnnotationView.getLeft();
					float offsetY = getScrollY() - mAnnotationView.getTop();
					ev.offsetLocation(offsetX, offsetY);
					mAnnotationView.dispatchTouchEvent(ev);
				}
			} else {
				if (!letAnnotationSwitchHandle(ev)) {
					mTwoFingerTapDetector.onTouch(ev);
					if (mTwoFingerTapDetector.hasTwoFingerTap()) {
						toggleAnnotationSwitch();
						mTwoFingerTapDetector.reset();
					} else if (mTwoFingerTapDetector.hasOneFingerClick()) {
						mTwoFingerTapDetector.reset();

						if (mVideoViewClickListener != null) {
							post(new Runnable() {

								@Override
								public void run() {
									if (!isSmall) {
										mVideoViewClickListener.onVideoViewClick(TangVideoView.this, isSmall);
									}
								}
							});
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Does nothing if the overlay already exists. A new overlay is added last, so it sits above
	 * the video, and then the switch is raised above it. It starts disabled when the bound session
	 * is disabled or not yet created successfully; onCreateNotify enables it later.
	 */
	private void createAnnotationImageView() {
        if (mAnnotationView == null) {
        	// 用于标注的ImageView
    		mAnnotationView = new AnnotationImageView(mContext,this);
    		mAnnotationView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
    		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
    				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    		mAnnotationView.setLayoutParams(layoutParams);
    		addView(mAnnotationView);
    		if (null != mAnnotationSwitch) {
    			mAnnotationSwitch.bringToFront();
    		}
    		// 标注ImageView是否响应touch事件
    		if (null != mWhiteboardSession
    				&& (!mWhiteboardSession.getEnable()
    						|| !mWhiteboardSession.getCreateSuccess())) {
    			mAnnotationView.setEnabled(false);
    		}
    	}
	}
	
	/**
	 * Overlay that reads gestures through the outer view's shared detector before passing each
	 * event to whatever touch listener was registered.
	 */
	class AnnotationImageView extends ImageView {
		
		TangVideoView mTangVideoView = null;
		View.OnTouchListener mTouchListener = null;
	
		public AnnotationImageView(Context context,TangVideoView tangVideoView) {
			super(context);
			mTangVideoView = tangVideoView;
		}
		
		/**
		 * The listener is kept here instead of being passed to the superclass, so it is invoked
		 * only from dispatchTouchEvent, once for every event.
		 */
		@Override
		public void setOnTouchListener(OnTouchListener l) {
			mTouchListener = l;
		}

		/**
		 * Two-finger taps call toggleAnnotationSwitch; a click or a movement past 20 px hides the
		 * switch. Flags are reset after either so they do not repeat. The event is always
		 * consumed.
		 */
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {

			mTwoFingerTapDetector.onTouch(ev);
			if (mTwoFingerTapDetector.hasTwoFingerTap()) {
				mTangVideoView.toggleAnnotationSwitch();
				mTwoFingerTapDetector.reset();
			} else if (mTwoFingerTapDetector.hasOneFingerClick() || 
					mTwoFingerTapDetector.hasFingerMove()) {
				mTangVideoView.hideAnnotationSwitch();
				mTwoFingerTapDetector.reset();
			}

			if (mTouchListener != null) {
				mTouchListener.onTouch(this, ev);
			}

			return true;
		}
	}
	
	/**
	 * On first use, builds the switch at the top right, 78 dp from the top, and wires its click
	 * handler. Later calls only refresh the label from the overlay's enabled state and show the
	 * switch again.
	 */
	private void showAnnotationSwitch() {
		if (mAnnotationSwitch == null) {
			mAnnotationSwitch = new TextView(mContext);
			mAnnotationSwitch.setBackgroundResource(R.drawable.videonotes_button_bg);
			mAnnotationSwitch.setCompoundDrawablesWithIntrinsicBounds(R.drawable.videonotes_icon, 0, 0, 0);
			mAnnotationSwitch.setPadding((int)PromptUtil.convertDipToPx(mContext, 12), 0, 0, 0);
			mAnnotationSwitch.setCompoundDrawablePadding((int)PromptUtil.convertDipToPx(mContext, 2));
			mAnnotationSwitch.setTextColor(mContext.getResources().getColor(android.R.color.holo_red_light));
			mAnnotationSwitch.setText((null != mWhiteboardSession
						&& mWhiteboardSession.getEnable())?mContext.getString(R.string.tangsdk_close_annotation) : mContext.getString(R.string.tangsdk_open_annotation));
			mAnnotationSwitch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mAnnotationSwitch.setGravity(Gravity.CENTER_VERTICAL);
			mAnnotationSwitch.setMinHeight((int)PromptUtil.convertDipToPx(mContext, 32));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.setMargins(0, (int)PromptUtil.convertDipToPx(mContext, 78), 0, 0);
			mAnnotationSwitch.setLayoutParams(layoutParams);
			addView(mAnnotationSwitch);
			mAnnotationSwitch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no session bound, a click opens a new whiteboard for this participant.
					// With a session bound, a click toggles the overlay between write and read
					// mode, and only after creation has succeeded.
					if (null == mWhiteboardSession) {
						
						LogUtil.info( "AnnotationSwitch, create whiteboard");
						// If the manager has no session for the new id, the id is reset to -1 so
						// callbacks do not match it.
						mWhiteboardSessionId = TangSDKInstance.getInstance().createSession(GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD);
						mWhiteboardSession = WhiteboardManager.getInstance().getSession(mWhiteboardSessionId);
						if (null != mWhiteboardSession) {
							LogUtil.info( String.format("create whiteboard session id: %d, bindUserId: %s, confUserId: %s", mWhiteboardSessionId, bindUserID, confUserId));
							mWhiteboardSession.setCreateAnnotation(true);
							mWhiteboardSession.setEnable(true);
							createAnnotationImageView();
							// The size comes from the current renderer, and confUserId is passed
							// as the magic number, the value that onCreated compares against on
							// the receiving side.
							mWhiteboardSession.create(1, mSurfaceView.getWidth(), mSurfaceView.getHeight(), mWhiteboardType, confUserId);
							mAnnotationSwitch.setVisibility(View.GONE);
							TangSDKInstance.getInstance().onHiddenAnimation();
							removeCallbacks(mAutoHideAnnotationSwitch);
						} else {
							mWhiteboardSessionId = -1;
						}
					} else {
						
						if (null != mAnnotationView) {
							if (mWhiteboardSession.getCreateSuccess()) {
								if (mAnnotationView.isEnabled()) {
									mAnnotationView.setEnabled(false);
									mAnnotationStateListener.annotationEnterReadMode(
											bindUserID, TangVideoView.this.confUserId, mAnnotationView);
									mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_open_annotation));
									mWhiteboardSession.setEnable(false);
								} else {
									mAnnotationView.setEnabled(true);
									mAnnotationStateListener.annotationEnterWriteMode(
											bindUserID, TangVideoView.this.confUserId, mAnnotationView);
									mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_close_annotation));
									mWhiteboardSession.setEnable(true);
								}
							}
							
							mAnnotationSwitch.setVisibility(View.GONE);
							removeCallbacks(mAutoHideAnnotationSwitch);
						}
					}
				}
			});
		} else {
			if (null != mWhiteboardSession
					&& mAnnotationView.isEnabled()) {
				mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_close_annotation));
			} else {
				mAnnotationSwitch.setText(mContext.getString(R.string.tangsdk_open_annotation));
			}
			mAnnotationSwitch.setVisibility(View.VISIBLE);
		}
	}
	
	private void toggleAnnotationSwitch() {
	}
	
	private void hideAnnotationSwitch() {
		
		if (mAnnotationSwitch != null) {
			
			mAnnotationSwitch.setVisibility(View.GONE);
		}
		
		removeCallbacks(mAutoHideAnnotationSwitch);
	}
	
	/**
	 * Returns to the unbound state: the overlay is removed and set to null, and the id goes back
	 * to -1, so later callbacks for the old id are ignored.
	 */
	private void whiteboardSessionStopped() {
		
		if (null != mAnnotationView) {
			removeView(mAnnotationView);
			mAnnotationView = null;
		}
		mWhiteboardSession = null;
		mWhiteboardSessionId = -1;
	}
	
	/**
	 * Latches gesture flags from raw events until reset() is called. The flags are shared by this
	 * view and the annotation overlay because both feed the same instance.
	 */
	class TwoFingerTapDetector {
		
		boolean mTwoFingerDown = false;
		boolean mOneFingerDown = false;
		long mLastDownElapsed = 0;
		boolean mGotTwoFingerTap = false;
		boolean mGotOneFingerClick = false;
		boolean mFingerMove = false;
		PointF m_prevPoint = null;
		
		/**
		 * A pointer going down within 100 ms of the first press also counts as a two-finger
		 * gesture. Example: a down at t, then a third pointer at t + 80 ms, sets the flag. Any up
		 * then latches a two-finger tap if that flag is set, or otherwise a one-finger click.
		 */
		public void onTouch(MotionEvent ev) {
			
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastDownElapsed = SystemClock.elapsedRealtime();
				mOneFingerDown = true;
				m_prevPoint = new PointF(ev.getX(), ev.getY());
				if (ev.getPointerCount() == 2) {
					mTwoFingerDown = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (ev.getPointerCount() == 2 && !mTwoFingerDown) {
					mTwoFingerDown = true;
				}
				
				// Movement is measured on the first pointer against the last down point; more than
				// 20 px on either axis marks a move.
				if (m_prevPoint != null 
						&& (Math.abs(ev.getX() - m_prevPoint.x) > 20
							|| Math.abs(ev.getY() - m_prevPoint.y) > 20)) {
					mFingerMove = true;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second pointer always makes the gesture two-finger and moves the reference
				// point to pointer 0.
				if (ev.getPointerCount() == 2) {
					mTwoFingerDown = true;
					m_prevPoint = new PointF(ev.getX(0), ev.getY(0));
				} else if (!mTwoFingerDown && mOneFingerDown) {
					long curElapsed = SystemClock.elapsedRealtime();
					if (curElapsed - mLastDownElapsed < 100) {
						mTwoFingerDown = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if (mTwoFingerDown) {
					mGotTwoFingerTap = true;
				} else if (mOneFingerDown) {
					mGotOneFingerClick = true;
				}
				break;
			}
		}
		
		public boolean hasTwoFingerTap() {
			return mGotTwoFingerTap;
		}
		
		public boolean hasOneFingerClick() {
			return mGotOneFingerClick;
		}
		
		public boolean hasFingerMove() {
			return mFingerMove;
		}
		
		/**
		 * The last down time and reference point are kept, and ACTION_DOWN overwrites them at the
		 * start of the next gesture.
		 */
		void reset() {
			
			mTwoFingerDown = false;
			mOneFingerDown = false;
			mGotTwoFingerTap = false;
			mGotOneFingerClick = false;
			mFingerMove = false;
		}
	}

	/**
	 * A null value returns touch handling to this view's own routing.
	 */
	public void setFloatView(FloatCallView floatView) {
		this.floatView = floatView;
	}
}
