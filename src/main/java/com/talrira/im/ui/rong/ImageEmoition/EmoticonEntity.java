package com.talrira.im.ui.rong.ImageEmoition;

import java.io.Serializable;

/**
 * 本地保存的大表情列表(BigImageEmoJiUtils 以 JSON 存在 SAVE_EMO_KEY 下)中的一项。
 */
public class EmoticonEntity implements Serializable {
}
