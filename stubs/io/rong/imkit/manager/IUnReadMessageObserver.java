// Stand-in for the RongCloud IM kit (io.rong.imkit.manager, not served by any registry): told the unread message count.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
