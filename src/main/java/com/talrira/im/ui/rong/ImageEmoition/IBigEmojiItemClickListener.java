/*
 * Callback for taps on a big emoticon or on the add cell.
 */
package com.talrira.im.ui.rong.ImageEmoition;

import com.talrira.im.model.Emoticon;

public interface IBigEmojiItemClickListener {
    void onEmojiClick(Emoticon emoticonEntity);

    void onAddEmoClick();
}
