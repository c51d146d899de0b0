// Stand-in for the RongCloud IM kit (io.rong.imkit.mention, not served by any registry): the @-mentions typed into the
// input for the message being sent.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    /** The mentions of the message being sent: this kit's input has no @-member picker, so there are none (null). */
    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
