/*
 * Keeps one registry of whiteboard sessions from the Tang SDK, keyed by session id, and passes
 * their events on to registered listeners. newSession wraps an SDK session in the inner
 * WhiteboardSession, which registers itself as the SDK's callback sink, stores it in the map and
 * announces it. removeSession announces a session and then drops it. The inner class reads the
 * manager's listener list and map directly, so SDK callbacks for page changes, creation results
 * and start/stop reach every listener. The manager also tracks which session is current, moving
 * SDK focus when it changes and cycling through sessions by id.
 */
package com.tang.gnettangsdkui.tangsdkwapper;

import android.widget.ImageView;

import com.tang.gnettangsdk.CGNetTangSessionErrorInfo;
import com.tang.gnettangsdk.CGNetTangVariant;
import com.tang.gnettangsdk.IGNetTangWhiteboardSession;
import com.tang.gnettangsdk.IGNetTangWhiteboardSessionSink;
import com.tang.gnettangsdk.TANG_VARENUM;
import com.tang.gnettangsdkui.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WhiteboardManager
{
	static String TAG = "WhiteboardManager";
	
	// 外部可以获取到这个单例
	public static WhiteboardManager getInstance()
	{
		// Creates the instance on the first call and returns that same object afterwards, so all
		// sessions and listeners share one registry.
		if ( mInstance == null )
			mInstance = new WhiteboardManager();
		return mInstance;
	}
	
	private static WhiteboardManager mInstance = null;
	/**
	 * Maps the caller-supplied session id to its wrapper. Putting an id that already exists
	 * replaces the earlier wrapper without any onRemoved notice.
	 */
	HashMap<Integer, WhiteboardSession> m_sessionsMap = new HashMap<>();
	
	// 观察者
	ArrayList<WhiteboardSessionListener> mWBObservers = new ArrayList<>();
	
	// 外部可以增加监听器
	public void addListener( WhiteboardSessionListener l )
	{
		// Duplicates are not checked, so a listener added twice receives each event twice.
		mWBObservers.add( l );
	}
	
	public void removeListener(WhiteboardSessionListener l){
		// Removes only the first matching entry if the listener was added more than once.
		mWBObservers.remove(l);
	}
	
	public void clearAllListeners(){
		mWBObservers.clear();
	}
	
	public void clearAllSessions(){
		// Drops every wrapper without calling onRemoved, unlike removeSession, and leaves the
		// current session id unchanged.
		m_sessionsMap.clear();
	}
	// 观察者(被观察者接口)
	public interface WhiteboardSessionListener
	{
		void onCreated( WhiteboardSession whiteboardSession );
		void onRemoved( int iSessionID );
		
		void onCreateNotify(int iSessionID, boolean iState);
		void onCurrentPageChanged(int iSessionID, int iCurrentPage);
		void onStarted(int iSessionID, WhiteboardSession soSession);
		void onStopped(int iSessionID, WhiteboardSession soSession);
	}
	
	public WhiteboardSession newSession(int nSessionId, IGNetTangWhiteboardSession session)
	{
	    // Constructing the wrapper registers it with the SDK session as its callback sink, so SDK
	    // events can arrive from this point on.
	    WhiteboardSession whiteSession = new WhiteboardSession(session);
		m_sessionsMap.put(nSessionId, whiteSession);
		// Listeners are told after the put, so an onCreated handler can already find the session
		// through getSession.
		if (mWBObservers.size() > 0 )
		{
			for ( WhiteboardSessionListener l : mWBObservers )
			{
				l.onCreated( whiteSession );
			}
		}
		
		return whiteSession;
	}
	
	public void removeSession(int nSessionId)
	{
		if (m_sessionsMap.containsKey(nSessionId))
		{
			
			// Listeners run before the entry is removed, so onRemoved handlers can still look the
			// session up. An unknown id does nothing.
			if (mWBObservers.size() > 0 )
			{
				for ( WhiteboardSessionListener l : mWBObservers )
				{
					l.onRemoved(nSessionId);
				}
			}
			
			m_sessionsMap.remove(nSessionId);
		}
	}
	
	public boolean existSession(int nSessionId)
	{
		return m_sessionsMap.containsKey(nSessionId);
	}
	
	public WhiteboardSession getSession(int nSessionId)
	{
		return m_sessionsMap.get(nSessionId);
	}

	/**
	 * Scans the map in its iteration order and returns the first wrapper whose SDK session reports
	 * the given magic number, or null when none matches.
	 */
	public WhiteboardSession getSessionByMagicNumber(long magicNumber) {
		WhiteboardSession session = null;
		for (Map.Entry<Integer, WhiteboardSession> e : m_sessionsMap.entrySet()) {
			session = e.getValue();
			if (null != session && session.getAssociateMagicNumber() == magicNumber) {
				return session;
			}
		}
		return null;
	}
	
	// 当前的白板Session
	private int m_currentSession = 0;

	public void setCurrentSession(int nSessionId) {
		// SDK focus is set only when the id changes. An unknown new id returns early and leaves
		// the current id as it was. Setting the same id again skips the lookup.
		if (m_currentSession != nSessionId) {
			WhiteboardSession session = getSession(nSessionId);
			if (null == session)
				return;
			session.setFocus();
		}
		m_currentSession = nSessionId;
	}

	/**
	 * Returns the key that follows the current one in the map's key order, wrapping to the first.
	 * For keys iterated as 3, 5, 8 with current 8, index 2 gives (2+1)%3 = 0, so the result is 3.
	 * Returns 0 when the map is empty or the current id is not a key.
	 */
	public int getNextSessionId()
    {
        int nSessionId = 0;
        Object sNArray[] = m_sessionsMap.keySet().toArray();
        if( sNArray.length==0 )
            return 0;
        for( int i=0 ; i < sNArray.length ; i++ )
        {
            // m_currentSession is boxed to an Integer here, so equals compares its value with the
            // boxed keys.
            if ( sNArray[i].equals( m_currentSession ) )
            {
                nSessionId = (Integer)sNArray[( i + 1 ) % sNArray.length];
                break;
            }
        }
        return nSessionId;
    }
	
	public WhiteboardSession getCurrentSession() {
		// Zero is read as "no current session", which is also the starting value.
		if( m_currentSession == 0 )
            return null;
		return m_sessionsMap.get(m_currentSession);
	}

	/**
	 * A non-static inner class: each instance wraps one SDK session and, as its sink, forwards SDK
	 * events to the enclosing manager's listeners.
	 */
	public class WhiteboardSession extends IGNetTangWhiteboardSessionSink {

		private IGNetTangWhiteboardSession m_whiteboardSession;
		private int m_iSessionId;
		private ImageView m_pImageView;
		/**
		 * These three flags are held only on the Java side and are never read from the SDK.
		 */
		private boolean m_iCreateAnnotation;
		private boolean m_enable;
		private boolean m_iCreateSuccess;
		
		public WhiteboardSession(IGNetTangWhiteboardSession whiteboardSession) {
			m_whiteboardSession = whiteboardSession;
			m_iSessionId = m_whiteboardSession.getSessionID();
			m_whiteboardSession.setSessionCallback(this);
		}

		/**
		 * These four callbacks are left empty. Only property changes, start and stop are
		 * forwarded.
		 */
		@Override
		public void onWhiteboardFocusChanged(int nSessionID, boolean bhasFocus) {

		}

		@Override
		public void onWhiteboardPageAdded(int nSessionID, int uPagegIndex) {

		}

		@Override
		public void onWhiteboardPageDeleted(int nSessionID, int uPagegIndex) {

		}

		@Override
		public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {

		}
		
		@Override
		public void onWhiteboardPropertyChanged(int iSessionID, String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue){
			LogUtil.info("onWhiteboardPropertyChanged");
			// Types other than UINT, I4 and BSTR leave the defaults 0 and "". The flags are set
			// from both values, so an old UINT with a new BSTR sets both flags and writes both log
			// lines.
			long lOldVar = 0;
			long lNewVar = 0;
			String strOldVar = "";
			String strNewVar = "";
			boolean bIntValue = false;
			boolean bStringValue = false;
			boolean bBoolValue = false;
			// The old and new values are each read with the getter for their own type.
			if (TANG_VARENUM.swigToEnum(oldPropValue.getVt()) == TANG_VARENUM.TANG_VT_UINT )
			{
				lOldVar = oldPropValue.getUintVal();
				bIntValue = true;
				bStringValue = false;
			} else if (TANG_VARENUM.swigToEnum(oldPropValue.getVt()) == TANG_VARENUM.TANG_VT_I4 )
			{
				lOldVar = oldPropValue.getIntVal();
				bIntValue = true;
				bStringValue = false;
			} else if (TANG_VARENUM.swigToEnum(oldPropValue.getVt()) == TANG_VARENUM.TANG_VT_BSTR )
			{
				strOldVar = oldPropValue.getPUtf8Val();
				bIntValue = false;
				bStringValue = true;
			}
			if (TANG_VARENUM.swigToEnum(newPropValue.getVt()) == TANG_VARENUM.TANG_VT_UINT )
			{
				lNewVar = newPropValue.getUintVal();
				bIntValue = true;
			} else if (TANG_VARENUM.swigToEnum(newPropValue.getVt()) == TANG_VARENUM.TANG_VT_I4 )
			{
				lNewVar = newPropValue.getIntVal();
				bIntValue = true;
			} else if (TANG_VARENUM.swigToEnum(newPropValue.getVt()) == TANG_VARENUM.TANG_VT_BSTR )
			{
				strNewVar = newPropValue.getPUtf8Val();
				bStringValue = true;
			}
			
			// 解析bool数值
			if (TANG_VARENUM.swigToEnum(newPropValue.getVt()) == TANG_VARENUM.TANG_VT_BOOL) {
				// Only the new value's bool is read. Any other new type leaves bBoolValue false,
				// which WhiteboardCreateNotify then passes on as false.
				bBoolValue =  newPropValue.getBoolVal();
			}

			if (bIntValue) {
				LogUtil.info("onWhiteboardPropertyChanged iSessionID:" + iSessionID + " propName: " + propName + " old: " + lOldVar + " new: " + lNewVar  );
			}

			if (bStringValue) {
				LogUtil.info("onWhiteboardPropertyChanged iSessionID:" + iSessionID + " propName: " + propName + " old: " + strOldVar + " new: " + strNewVar  );
			}

			// lNewVar is still 0 unless the new value was UINT or I4.
			if (propName.compareTo("currentPageID") == 0){
				for ( WhiteboardSessionListener l : mWBObservers )
				{
					// The page id is narrowed to int, so a UINT above Integer.MAX_VALUE arrives
					// negative.
					l.onCurrentPageChanged(iSessionID, (int)lNewVar);
				}
			}

			if (propName.compareTo("WhiteboardCreateNotify") == 0){
				// The wrapper is looked up by the event's id through the singleton rather than
				// taken as this instance. The flag is stored before listeners run, so they can
				// read it through getCreateSuccess.
				WhiteboardSession session = WhiteboardManager.getInstance().getSession(iSessionID);
				if ( null != session ) {
					session.setCreateSuccess(bBoolValue);
				}

				for ( WhiteboardSessionListener l : mWBObservers )
				{
					l.onCreateNotify(iSessionID, bBoolValue);
				}
			}
		}
		
		@Override
		public void onWhiteboardStarted(int iSessionID){
			String info = String.format("onWhiteboardStarted, sessionId: %d", iSessionID);
			LogUtil.info(info);

			for ( WhiteboardSessionListener l : mWBObservers )
			{
				// The wrapper is looked up by id, so it is null if the session was never added
				// through newSession or was already removed.
				l.onStarted(iSessionID, m_sessionsMap.get(iSessionID));
			}
		}

		@Override
		public void onWhiteboardStopped(int iSessionID){
			String info = String.format("onWhiteboardStopped, sessionId: %d", iSessionID);
			LogUtil.info(info);

			for ( WhiteboardSessionListener l : mWBObservers )
			{
				l.onStopped(iSessionID, m_sessionsMap.get(iSessionID));
			}
		}

		public void setImageView(ImageView imageView) {
			m_pImageView = imageView;
			// A null view is stored as is. Otherwise the view is switched to matrix scaling.
			if ( null != m_pImageView)
				m_pImageView.setScaleType(ImageView.ScaleType.MATRIX);
		}
		
		public int getSessionID()
		{
			// Reads the id from the SDK session on each call, and returns 0 when there is no
			// wrapped session.
			return m_whiteboardSession == null ? 0 : m_whiteboardSession.getSessionID();
		}
		
		public boolean isCreated()
		{
			return m_whiteboardSession == null ? false : m_whiteboardSession.isCreated();
		}
		
		public int create(int uPageCount, int uPageWidth, int uPageHeight)
		{
			// Returns -1 when there is no SDK session and otherwise passes the SDK's own result
			// code through. The int-returning wrappers below follow the same pattern.
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.create(uPageCount, uPageWidth, uPageHeight);
		}
		
		public int create(int uPageCount, int uPageWidth, int uPageHeight, long uType, long uMagicNumber)
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.create(uPageCount, uPageWidth, uPageHeight, uType, uMagicNumber);
		}
		
		public int setImageResFolder(String szPath)
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.setImageResFolder(szPath);
		}
		
		public int setToolType(long uType)
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.setToolType(uType);
		}
		
		public int setColor( long uType, long uColor )
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.setColor(uType, uColor);
		}
		
		public int setLineStyle( long uType, long uWidth )
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.setLineStyle(uType, uWidth);
		}
		
		public int setLineCap(long uStartCapType, long uEndCapType) {
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.setLineCap(uStartCapType, uEndCapType);
		}
		
		public int showView(Object pViewObj)
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.showView(pViewObj);
		}
		
		public int stopView()
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.stopView();
		}
		
		public long getPageCount()
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.getPageCount();
		}
		
		public int getFocusPageIndex()
		{
			return m_whiteboardSession == null ? 0 : m_whiteboardSession.getFocusPageIndex();
		}
		
		public boolean pageHaveFigure(int uPagegIndex)
		{
			return m_whiteboardSession == null ? false : m_whiteboardSession.pageHaveFigure(uPagegIndex);
		}
		
		public int setFocus()
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.setFocus();
		}
		
		public boolean hasFocus()
		{
			return m_whiteboardSession == null ? false : m_whiteboardSession.hasFocus();
		}
		
		public int addPage(int uPageWidth, int uPageHeight)
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.addPage(uPageWidth, uPageHeight);
		}
		
		public int turnToPage(int uPagegIndex)
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.turnToPage(uPagegIndex);
		}
		
		/**
		 * Without an SDK session this call does nothing.
		 */
		public void scroll(long uScrollX, long uScrollY)
		{
			if ( null != m_whiteboardSession )
				m_whiteboardSession.scroll(uScrollX, uScrollY);
		}
		
		public int clearScreen(int uPagegIndex, long uType)
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.clearScreen(uPagegIndex, uType);
		}
		
		public long getType()
		{
			return m_whiteboardSession == null ? 0 : m_whiteboardSession.getType();
		}
		
		public long getAssociateMagicNumber()
		{
			return m_whiteboardSession == null ? 0 : m_whiteboardSession.getAssociateMagicNumber();
		}
		
		/**
		 * The caller's variants are handed to the SDK to fill. Without a session they are left
		 * untouched.
		 */
		public void getPageSize(CGNetTangVariant width, CGNetTangVariant height)
		{
			if ( null != m_whiteboardSession )
				m_whiteboardSession.getPageSize(width, height);
		}
		
		public int zoom(int uZoom)
		{
			return m_whiteboardSession == null ? -1 : m_whiteboardSession.zoom(uZoom);
		}
		
		public int getZoom()
		{
			// With no SDK session the zoom reads 100, while the neighbouring position getters read
			// 0.
			return m_whiteboardSession == null ? 100 : m_whiteboardSession.getZoom();
		}
		
		public long getScrollPosX()
		{
			return m_whiteboardSession == null ? 0 : m_whiteboardSession.getScrollPosX();
		}
		
		public long getScrollPosY()
		{
			return m_whiteboardSession == null ? 0 : m_whiteboardSession.getScrollPosY();
		}
		
		public boolean getCreateAnnotation(){
			// These getters read false whenever there is no SDK session, whatever the setter
			// stored.
			return m_whiteboardSession == null ? false :  m_iCreateAnnotation;
		}
		
		public void setCreateAnnotation(boolean flag){
			m_iCreateAnnotation = flag;
		}
		
		public boolean getEnable(){
			return m_whiteboardSession == null ? false :  m_enable;
		}
		
		public void setEnable(boolean flag){
			m_enable = flag;
		}
		
		public boolean getCreateSuccess(){
			return m_whiteboardSession == null ? false :  m_iCreateSuccess;
		}
		
		public void setCreateSuccess(boolean flag){
			// Also called from the WhiteboardCreateNotify property callback with the bool from the
			// new value.
			m_iCreateSuccess = flag;
		}
	};

}
