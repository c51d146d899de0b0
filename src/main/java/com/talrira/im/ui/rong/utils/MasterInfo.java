package com.talrira.im.ui.rong.utils;

/**
 * 群主转移：选择成员的列表通过它把选中成员交给界面处理
 */
public interface MasterInfo {

    /**
     * @param userid 新群主的 imid
     */
    void changeMaster(String userid);
}
