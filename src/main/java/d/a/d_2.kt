package d.a

import android.os.Bundle

/** Builds intent extras. */
object d_2 {

    /** The bundle the builder fills, or null when it puts nothing in. */
    fun a(builder: (Bundle) -> Unit): Bundle? = Bundle().apply(builder).takeUnless { it.isEmpty }
}
