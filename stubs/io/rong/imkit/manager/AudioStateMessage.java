// Stand-in for the RongCloud IM kit (io.rong.imkit.manager, not served by any registry): an event of the voice recorder's
// state machine.
package io.rong.imkit.manager;

public class AudioStateMessage {
    public int what;
    public Object obj;

    public static AudioStateMessage obtain() {
        return new AudioStateMessage();
    }
}
