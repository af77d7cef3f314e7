// Stand-in for AndroidX view binding's androidx.viewbinding.ViewBinding, which no registry here serves:
// a generated binding class gives the root view of the layout it binds.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
