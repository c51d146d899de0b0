// Stand-in for the RongCloud IM kit (io.rong.imkit.manager, not served by any registry): plays one voice message at a
// time with MediaPlayer.
package io.rong.imkit.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();

    private MediaPlayer player;
    private Uri playing;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    /** Stops what is playing and plays the file at uri. */
    public synchronized void startPlay(Context context, Uri uri) {
        stopPlay();
        if (uri == null) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
            playing = uri;
        } catch (Exception e) {
            Log.w("AudioPlayManager", "cannot play " + uri + ": " + e.getMessage());
            mediaPlayer.release();
        }
    }

    public synchronized void stopPlay() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started: nothing to stop
            }
            player.release();
            player = null;
            playing = null;
        }
    }

    public synchronized boolean isPlaying(Uri uri) {
        return player != null && uri != null && uri.equals(playing);
    }
}
