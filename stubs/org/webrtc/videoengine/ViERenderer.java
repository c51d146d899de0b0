// Stand-in for the WebRTC video engine's renderer factory (not served by any registry): a plain SurfaceView, no native rendering.
package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {

    /**
     * Creates the surface the meeting engine draws video into. The second argument (the GL
     * choice) does not matter for a plain SurfaceView.
     */
    public static SurfaceView CreateRenderer(Context context, boolean useOpenGL) {
        return new SurfaceView(context);
    }
}
