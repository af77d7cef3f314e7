package com.mellera.app.ui.extensions

import android.os.Bundle

/** Builds intent extras. */
object ExtrasBuilder {

    /** The bundle the builder fills, or null when it puts nothing in. */
    fun build(builder: (Bundle) -> Unit): Bundle? = Bundle().apply(builder).takeUnless { it.isEmpty }
}
