// Stand-in for the RongCloud IM kit (io.rong.imkit.model, not served by any registry): events the kit's screens receive.
package io.rong.imkit.model;

public class Event {

    /** Progress of a file download; callBackType 100 = finished, -1 = failed, 0 = in progress. */
    public static class FileMessageEvent {
        public static final int SUCCESS = 100;
        public static final int PROGRESS = 0;
        public static final int ERROR = -1;

        private final int progress;
        private final int callBackType;

        public FileMessageEvent(int progress, int callBackType) {
            this.progress = progress;
            this.callBackType = callBackType;
        }

        public int getProgress() {
            return progress;
        }

        public int getCallBackType() {
            return callBackType;
        }
    }
}
