// Stand-in for the sliding-root-nav library's com.yarolegovich.slidingrootnav.SlidingRootNavLayout.
package com.yarolegovich.slidingrootnav;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.yarolegovich.slidingrootnav.callback.DragStateListener;
import java.util.ArrayList;
import java.util.List;

/**
 * The menu (below, hidden while closed) and the content (on top). Open, the content is shifted right,
 * scaled and raised; a tap on it closes the menu.
 */
public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {
    private final float dragDistancePx;
    private final float rootViewScale;
    private final float elevationPx;
    private final List<DragStateListener> listeners;
    private final Rect contentRect = new Rect();
    private View menu;
    private View content;
    private boolean opened;

    SlidingRootNavLayout(Context context, float dragDistancePx, float rootViewScale, float elevationPx,
                         List<DragStateListener> listeners) {
        super(context);
        this.dragDistancePx = dragDistancePx;
        this.rootViewScale = rootViewScale;
        this.elevationPx = elevationPx;
        this.listeners = new ArrayList<>(listeners);
    }

    void setViews(View menu, View content, boolean opened) {
        this.menu = menu;
        this.content = content;
        addView(menu);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        apply(opened);
    }

    @Override public boolean isMenuClosed() { return !opened; }

    @Override public boolean isMenuOpened() { return opened; }

    @Override public void openMenu() { change(true); }

    @Override public void closeMenu() { change(false); }

    /**
     * The state jumps at once, and each listener gets onDragStart and onDragEnd back to back. The
     * library animates the change and also opens and closes on a swipe, which this stub never
     * does.
     */
    private void change(boolean open) {
        if (open == opened) return;
        for (DragStateListener listener : listeners) listener.onDragStart();
        apply(open);
        for (DragStateListener listener : listeners) listener.onDragEnd(open);
    }

    private void apply(boolean open) {
        opened = open;
        menu.setVisibility(open ? VISIBLE : INVISIBLE);
        content.setTranslationX(open ? dragDistancePx : 0f);
        content.setScaleX(open ? rootViewScale : 1f);
        content.setScaleY(open ? rootViewScale : 1f);
        content.setElevation(open ? elevationPx : 0f);
    }

    /** While open, touches on the content are kept from its views: a tap there closes the menu. */
    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        return opened && onContent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (!opened) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && onContent(ev)) closeMenu();
        return true;
    }

    private boolean onContent(MotionEvent ev) {
        content.getHitRect(contentRect);
        return contentRect.contains((int) ev.getX(), (int) ev.getY());
    }
}
