// Stand-in for the RongCloud IM SDK (io.rong.imlib.model, not served by any registry): read-receipt state of a message.
package io.rong.imlib.model;

public class ReadReceiptInfo {
    private boolean readReceiptMessage;

    public boolean isReadReceiptMessage() {
        return readReceiptMessage;
    }

    public void setIsReadReceiptMessage(boolean readReceiptMessage) {
        this.readReceiptMessage = readReceiptMessage;
    }
}
