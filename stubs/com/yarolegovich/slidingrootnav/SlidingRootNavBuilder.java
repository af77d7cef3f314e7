// Stand-in for the sliding-root-nav library's com.yarolegovich.slidingrootnav.SlidingRootNavBuilder.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.yarolegovich.slidingrootnav.callback.DragStateListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a menu layout under the activity's content view. Call after setContentView; the menu's views
 * stay findable through the activity's findViewById.
 */
public class SlidingRootNavBuilder {
    private final Activity activity;
    private int menuLayoutRes;
    private int dragDistanceDp = 180;
    private float rootViewScale = 0.65f;
    private int rootViewElevationDp = 8;
    private boolean menuOpened;
    private final List<DragStateListener> listeners = new ArrayList<>();

    public SlidingRootNavBuilder(Activity activity) { this.activity = activity; }

    public SlidingRootNavBuilder withMenuLayout(int layoutResId) {
        this.menuLayoutRes = layoutResId;
        return this;
    }

    /** How far the open menu moves the content to the right, in dp (default 180). */
    public SlidingRootNavBuilder withDragDistance(int dp) {
        this.dragDistanceDp = dp;
        return this;
    }

    /** The content's scale while the menu is open (default 0.65). */
    public SlidingRootNavBuilder withRootViewScale(float scale) {
        this.rootViewScale = scale;
        return this;
    }

    /** The content's elevation while the menu is open, in dp (default 8). */
    public SlidingRootNavBuilder withRootViewElevation(int dp) {
        this.rootViewElevationDp = dp;
        return this;
    }

    public SlidingRootNavBuilder addDragStateListener(DragStateListener listener) {
        listeners.add(listener);
        return this;
    }

    /** Whether the menu starts open (default false); no listener is told of the initial state. */
    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    /** Moves the content view into a new layout over the inflated menu and returns that layout. */
    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        if (contentParent == null || contentParent.getChildCount() == 0) {
            throw new IllegalStateException("inject() needs the activity's content view: call setContentView first");
        }
        if (menuLayoutRes == 0) throw new IllegalStateException("withMenuLayout was not given a layout");
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        SlidingRootNavLayout layout = new SlidingRootNavLayout(activity, px(dragDistanceDp), rootViewScale,
                px(rootViewElevationDp), listeners);
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, layout, false);
        layout.setViews(menu, content, menuOpened);
        contentParent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private float px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }
}
