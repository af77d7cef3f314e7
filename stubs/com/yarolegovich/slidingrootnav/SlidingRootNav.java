// Stand-in for the sliding-root-nav library's com.yarolegovich.slidingrootnav.SlidingRootNav.
package com.yarolegovich.slidingrootnav;

/** The drawer that {@link SlidingRootNavBuilder#inject} made: a menu under the shifted content. */
public interface SlidingRootNav {
    boolean isMenuClosed();

    boolean isMenuOpened();

    void openMenu();

    void closeMenu();
}
