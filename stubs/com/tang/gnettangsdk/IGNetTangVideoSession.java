// Stand-in for the native Tang conferencing engine (not served by any registry): the video session.
package com.tang.gnettangsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera video of the conference, as bookkeeping only: no camera is opened and nothing is drawn
 * into the views handed over. Sharing a camera adds a video instance (onVideoInstanceAdded) and
 * sets the member's "videoStatus" to 1 (onUserPropertyChanged on the conference sink).
 */
public class IGNetTangVideoSession extends IGNetTangBaseSession {
    private static final class VideoInstance {
        final long instanceID;
        final IGNetTangUser user;
        int cameraIndex;
        Object renderView;

        VideoInstance(long instanceID, IGNetTangUser user, int cameraIndex) {
            this.instanceID = instanceID;
            this.user = user;
            this.cameraIndex = cameraIndex;
        }
    }

    private final List<VideoInstance> m_instances = new ArrayList<>();
    private volatile IGNetTangVideoSessionSink m_sink = null;
    private int m_previewCamera = -1;
    private Object m_previewView = null;

    IGNetTangVideoSession(IGNetTangConference conf, int sessionID) {
        super(conf, sessionID, GNetTangSessionType.TMC_SESSIONTYPE_VIDEO);
    }

    public void setSessionCallback(IGNetTangVideoSessionSink sink) {
        m_sink = sink;
    }

    /** Local preview without sharing; -1 for a negative camera index. */
    public synchronized int startPreview(int cameraIndex, Object renderView) {
        if (m_closed || cameraIndex < 0) {
            return -1;
        }
        m_previewCamera = cameraIndex;
        m_previewView = renderView;
        return 0;
    }

    public synchronized int stopPreview() {
        if (m_previewCamera < 0) {
            return -1;
        }
        m_previewCamera = -1;
        m_previewView = null;
        return 0;
    }

    public synchronized boolean isPreviewing() {
        return m_previewCamera >= 0;
    }

    /** The local user shares a camera; -1 when it already shares one. */
    public synchronized int startShare(int cameraIndex) {
        final IGNetTangUser me = m_conf.getMyself();
        if (m_closed || cameraIndex < 0 || find(me) != null) {
            return -1;
        }
        final VideoInstance instance = new VideoInstance(m_conf.nextInstanceID(), me, cameraIndex);
        m_instances.add(instance);
        m_conf.changeUserProperty(me, "videoStatus", CGNetTangVariant.ofUint(1));
        postToSink(new Runnable() {
            @Override
            public void run() {
                IGNetTangVideoSessionSink sink = m_sink;
                if (sink != null) {
                    sink.onVideoInstanceAdded(instance.instanceID, me);
                }
            }
        });
        return 0;
    }

    /** -1 when the local user shares no camera. */
    public synchronized int stopShare() {
        final IGNetTangUser me = m_conf.getMyself();
        final VideoInstance instance = find(me);
        if (m_closed || instance == null) {
            return -1;
        }
        m_instances.remove(instance);
        m_conf.changeUserProperty(me, "videoStatus", CGNetTangVariant.ofUint(0));
        postToSink(new Runnable() {
            @Override
            public void run() {
                IGNetTangVideoSessionSink sink = m_sink;
                if (sink != null) {
                    sink.onVideoInstanceRemoved(instance.instanceID, me);
                }
            }
        });
        return 0;
    }

    /** Moves the local share (and preview) to another camera; the shared instance reports "cameraIndex". */
    public synchronized int switchCamera(int cameraIndex) {
        final VideoInstance instance = find(m_conf.getMyself());
        if (m_closed || cameraIndex < 0 || (instance == null && m_previewCamera < 0)) {
            return -1;
        }
        if (m_previewCamera >= 0) {
            m_previewCamera = cameraIndex;
        }
        if (instance != null && instance.cameraIndex != cameraIndex) {
            final CGNetTangVariant old = CGNetTangVariant.ofUint(instance.cameraIndex);
            final CGNetTangVariant now = CGNetTangVariant.ofUint(cameraIndex);
            instance.cameraIndex = cameraIndex;
            postToSink(new Runnable() {
                @Override
                public void run() {
                    IGNetTangVideoSessionSink sink = m_sink;
                    if (sink != null) {
                        sink.onVideoInstancePropertyChanged(instance.instanceID, "cameraIndex", old, now);
                    }
                }
            });
        }
        return 0;
    }

    public synchronized long getInstanceCount() {
        return m_instances.size();
    }

    /** 0 when the index is out of range. */
    public synchronized long getInstanceIDByIndex(int index) {
        return index >= 0 && index < m_instances.size() ? m_instances.get(index).instanceID : 0;
    }

    /** 0 for an unknown instance. */
    public synchronized long getInstanceUserID(long instanceID) {
        VideoInstance instance = find(instanceID);
        return instance == null ? 0 : instance.user.getUserID();
    }

    /** Binds a render view to an instance; -1 for an unknown instance. */
    public synchronized int showVideo(long instanceID, Object renderView) {
        VideoInstance instance = find(instanceID);
        if (m_closed || instance == null || renderView == null) {
            return -1;
        }
        instance.renderView = renderView;
        return 0;
    }

    public synchronized int stopVideo(long instanceID) {
        VideoInstance instance = find(instanceID);
        if (instance == null || instance.renderView == null) {
            return -1;
        }
        instance.renderView = null;
        return 0;
    }

    private VideoInstance find(IGNetTangUser user) {
        for (VideoInstance instance : m_instances) {
            if (instance.user == user) {
                return instance;
            }
        }
        return null;
    }

    private VideoInstance find(long instanceID) {
        for (VideoInstance instance : m_instances) {
            if (instance.instanceID == instanceID) {
                return instance;
            }
        }
        return null;
    }

    @Override
    void deliverError(CGNetTangSessionErrorInfo info) {
        IGNetTangVideoSessionSink sink = m_sink;
        if (sink != null && !m_closed) {
            sink.onSessionErrorHandle(info);
        }
    }

    @Override
    synchronized void closeInternal(boolean notifyUsers) {
        super.closeInternal(notifyUsers);
        if (notifyUsers) {
            for (VideoInstance instance : m_instances) {
                m_conf.changeUserProperty(instance.user, "videoStatus", CGNetTangVariant.ofUint(0));
            }
        }
        m_instances.clear();
        m_previewCamera = -1;
        m_previewView = null;
    }
}
