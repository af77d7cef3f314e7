// Stand-in for the sliding-root-nav library's com.yarolegovich.slidingrootnav.callback.DragStateListener.
package com.yarolegovich.slidingrootnav.callback;

/** Told when the menu starts to move and when it has come to rest, open or closed. */
public interface DragStateListener {
    void onDragStart();

    void onDragEnd(boolean isMenuOpened);
}
