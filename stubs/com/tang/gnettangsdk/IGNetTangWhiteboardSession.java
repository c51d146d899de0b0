// Stand-in for the native Tang conferencing engine (not served by any registry): a whiteboard / annotation session.
package com.tang.gnettangsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A whiteboard kept in memory. create() reports "WhiteboardCreateNotify" (BOOL false to true, or
 * to false for a page count or size that is not positive) and then onWhiteboardStarted.
 * showView(ImageView) draws the focused page into the view (zoom and scroll applied through the
 * image matrix) and, while the view is enabled, turns its touches into freehand strokes in the
 * colour and width last set.
 */
public class IGNetTangWhiteboardSession extends IGNetTangBaseSession {
    private static final class Page {
        final int width;
        final int height;
        Bitmap bitmap;
        boolean hasFigure;

        Page(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private final List<Page> m_pages = new ArrayList<>();
    private volatile IGNetTangWhiteboardSessionSink m_sink = null;
    private boolean m_created = false;
    private int m_focusPage = 0;
    private long m_type = 0;
    private long m_magicNumber = 0;
    private int m_zoom = 100;
    private long m_scrollX = 0;
    private long m_scrollY = 0;
    private long m_toolType = 0;
    private int m_color = Color.RED;
    private float m_lineWidth = 4f;
    private Paint.Cap m_lineCap = Paint.Cap.ROUND;
    private String m_imageResFolder = null;
    private ImageView m_view = null;
    private float m_lastX;
    private float m_lastY;

    IGNetTangWhiteboardSession(IGNetTangConference conf, int sessionID) {
        super(conf, sessionID, GNetTangSessionType.TMC_SESSIONTYPE_WHITEBOARD);
        m_props.put("WhiteboardCreateNotify", CGNetTangVariant.ofBool(false));
        m_props.put("currentPageID", CGNetTangVariant.ofUint(0));
    }

    public void setSessionCallback(IGNetTangWhiteboardSessionSink sink) {
        m_sink = sink;
    }

    public synchronized boolean isCreated() {
        return m_created;
    }

    public int create(int uPageCount, int uPageWidth, int uPageHeight) {
        return create(uPageCount, uPageWidth, uPageHeight, 0, 0);
    }

    /** uType and uMagicNumber are kept for getType() / getAssociateMagicNumber(). -1 if created already or the size is not positive. */
    public synchronized int create(int uPageCount, int uPageWidth, int uPageHeight, long uType, long uMagicNumber) {
        if (m_closed || m_created) {
            return -1;
        }
        final boolean ok = uPageCount > 0 && uPageWidth > 0 && uPageHeight > 0;
        if (ok) {
            for (int i = 0; i < uPageCount; i++) {
                m_pages.add(new Page(uPageWidth, uPageHeight));
            }
            m_created = true;
            m_focusPage = 0;
            m_type = uType;
            m_magicNumber = uMagicNumber;
        }
        if (!ok) {
            // The property stays false; the failure is still reported, as false to false.
            postToSink(new Runnable() {
                @Override
                public void run() {
                    deliverPropertyChanged("WhiteboardCreateNotify", CGNetTangVariant.ofBool(false), CGNetTangVariant.ofBool(false));
                }
            });
            return -1;
        }
        changeProperty("WhiteboardCreateNotify", CGNetTangVariant.ofBool(true));
        postToSink(new Runnable() {
            @Override
            public void run() {
                IGNetTangWhiteboardSessionSink sink = m_sink;
                if (sink != null) {
                    sink.onWhiteboardStarted(getSessionID());
                }
            }
        });
        return 0;
    }

    public synchronized int setImageResFolder(String szPath) {
        m_imageResFolder = szPath;
        return 0;
    }

    public synchronized int setToolType(long uType) {
        m_toolType = uType;
        return 0;
    }

    /** uColor is 0xRRGGBB or 0xAARRGGBB; uType (which colour of the tool) is not distinguished. */
    public synchronized int setColor(long uType, long uColor) {
        int color = (int) uColor;
        if ((uColor & 0xFF000000L) == 0) {
            color |= 0xFF000000;
        }
        m_color = color;
        return 0;
    }

    public synchronized int setLineStyle(long uType, long uWidth) {
        if (uWidth <= 0) {
            return -1;
        }
        m_lineWidth = uWidth;
        return 0;
    }

    /** Cap types: 0 butt, 1 round, 2 square; the end cap is not distinguished from the start cap. */
    public synchronized int setLineCap(long uStartCapType, long uEndCapType) {
        m_lineCap = uStartCapType == 0 ? Paint.Cap.BUTT : (uStartCapType == 2 ? Paint.Cap.SQUARE : Paint.Cap.ROUND);
        return 0;
    }

    /** pViewObj must be an ImageView; -1 otherwise or before create(). */
    public synchronized int showView(Object pViewObj) {
        if (m_closed || !m_created || !(pViewObj instanceof ImageView)) {
            return -1;
        }
        if (m_view != null && m_view != pViewObj) {
            m_view.setOnTouchListener(null);
        }
        m_view = (ImageView) pViewObj;
        m_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onViewTouch(v, event);
            }
        });
        refreshView();
        return 0;
    }

    public synchronized int stopView() {
        if (m_view == null) {
            return -1;
        }
        m_view.setOnTouchListener(null);
        m_view.setImageDrawable(null);
        m_view = null;
        return 0;
    }

    public synchronized long getPageCount() {
        return m_pages.size();
    }

    public synchronized int getFocusPageIndex() {
        return m_focusPage;
    }

    public synchronized boolean pageHaveFigure(int uPagegIndex) {
        return uPagegIndex >= 0 && uPagegIndex < m_pages.size() && m_pages.get(uPagegIndex).hasFigure;
    }

    /** Takes the whiteboard focus of the conference; both whiteboards hear onWhiteboardFocusChanged. */
    public int setFocus() {
        if (m_closed) {
            return -1;
        }
        final IGNetTangWhiteboardSession previous = m_conf.focusWhiteboard(this);
        if (previous != this) {
            if (previous != null) {
                previous.postFocusChanged(false);
            }
            postFocusChanged(true);
        }
        return 0;
    }

    public boolean hasFocus() {
        return m_conf.hasWhiteboardFocus(this);
    }

    /** Appends a page (onWhiteboardPageAdded gives its index). */
    public synchronized int addPage(int uPageWidth, int uPageHeight) {
        if (m_closed || !m_created || uPageWidth <= 0 || uPageHeight <= 0) {
            return -1;
        }
        m_pages.add(new Page(uPageWidth, uPageHeight));
        final int index = m_pages.size() - 1;
        postToSink(new Runnable() {
            @Override
            public void run() {
                IGNetTangWhiteboardSessionSink sink = m_sink;
                if (sink != null) {
                    sink.onWhiteboardPageAdded(getSessionID(), index);
                }
            }
        });
        return 0;
    }

    /** Focuses a page; "currentPageID" reports the change. */
    public synchronized int turnToPage(int uPagegIndex) {
        if (m_closed || uPagegIndex < 0 || uPagegIndex >= m_pages.size()) {
            return -1;
        }
        m_focusPage = uPagegIndex;
        changeProperty("currentPageID", CGNetTangVariant.ofUint(uPagegIndex));
        refreshView();
        return 0;
    }

    public synchronized void scroll(long uScrollX, long uScrollY) {
        m_scrollX = Math.max(0, uScrollX);
        m_scrollY = Math.max(0, uScrollY);
        refreshView();
    }

    /** Wipes the strokes of a page; uType is not distinguished. */
    public synchronized int clearScreen(int uPagegIndex, long uType) {
        if (uPagegIndex < 0 || uPagegIndex >= m_pages.size()) {
            return -1;
        }
        Page page = m_pages.get(uPagegIndex);
        if (page.bitmap != null) {
            page.bitmap.eraseColor(Color.TRANSPARENT);
        }
        page.hasFigure = false;
        refreshView();
        return 0;
    }

    public synchronized long getType() {
        return m_type;
    }

    public synchronized long getAssociateMagicNumber() {
        return m_magicNumber;
    }

    /** Size of the focused page as UINT values; 0 before create(). */
    public synchronized void getPageSize(CGNetTangVariant width, CGNetTangVariant height) {
        Page page = focusPage();
        if (width != null) {
            width.setUintVal(page == null ? 0 : page.width);
        }
        if (height != null) {
            height.setUintVal(page == null ? 0 : page.height);
        }
    }

    /** Percent; -1 unless positive. */
    public synchronized int zoom(int uZoom) {
        if (uZoom <= 0) {
            return -1;
        }
        m_zoom = uZoom;
        refreshView();
        return 0;
    }

    public synchronized int getZoom() {
        return m_zoom;
    }

    public synchronized long getScrollPosX() {
        return m_scrollX;
    }

    public synchronized long getScrollPosY() {
        return m_scrollY;
    }

    private Page focusPage() {
        return m_focusPage >= 0 && m_focusPage < m_pages.size() ? m_pages.get(m_focusPage) : null;
    }

    private Bitmap pageBitmap(Page page) {
        if (page.bitmap == null) {
            page.bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888);
        }
        return page.bitmap;
    }

    private void refreshView() {
        final ImageView view = m_view;
        Page page = focusPage();
        if (view == null || page == null) {
            return;
        }
        float scale = m_zoom / 100f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(-m_scrollX * scale, -m_scrollY * scale);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(matrix);
        view.setImageBitmap(pageBitmap(page));
        view.invalidate();
    }

    private synchronized boolean onViewTouch(View v, MotionEvent event) {
        Page page = focusPage();
        if (m_closed || v != m_view || page == null || !v.isEnabled()) {
            return false;
        }
        float scale = m_zoom / 100f;
        float x = event.getX() / scale + m_scrollX;
        float y = event.getY() / scale + m_scrollY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                m_lastX = x;
                m_lastY = y;
                drawSegment(page, x, y, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                drawSegment(page, m_lastX, m_lastY, x, y);
                m_lastX = x;
                m_lastY = y;
                return true;
            default:
                return false;
        }
    }

    private void drawSegment(Page page, float x0, float y0, float x1, float y1) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(m_color);
        paint.setStrokeWidth(m_lineWidth);
        paint.setStrokeCap(m_lineCap);
        paint.setStyle(Paint.Style.STROKE);
        new Canvas(pageBitmap(page)).drawLine(x0, y0, x1, y1, paint);
        page.hasFigure = true;
        if (m_view != null) {
            m_view.invalidate();
        }
    }

    private void postFocusChanged(final boolean hasFocus) {
        postToSink(new Runnable() {
            @Override
            public void run() {
                IGNetTangWhiteboardSessionSink sink = m_sink;
                if (sink != null) {
                    sink.onWhiteboardFocusChanged(getSessionID(), hasFocus);
                }
            }
        });
    }

    @Override
    void deliverPropertyChanged(String propName, CGNetTangVariant oldValue, CGNetTangVariant newValue) {
        IGNetTangWhiteboardSessionSink sink = m_sink;
        if (sink != null) {
            sink.onWhiteboardPropertyChanged(getSessionID(), propName, oldValue, newValue);
        }
    }

    @Override
    void deliverError(CGNetTangSessionErrorInfo info) {
        IGNetTangWhiteboardSessionSink sink = m_sink;
        if (sink != null && !m_closed) {
            sink.onSessionErrorHandle(info);
        }
    }

    @Override
    synchronized void closeInternal(boolean notifyUsers) {
        super.closeInternal(notifyUsers);
        stopView();
        for (Page page : m_pages) {
            if (page.bitmap != null) {
                page.bitmap.recycle();
                page.bitmap = null;
            }
        }
    }
}
