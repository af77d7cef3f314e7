package com.mellera.app.utils

import android.util.Patterns
import java.util.regex.Pattern

object EmailPatterns {

    /** A whole e-mail address, such as name@example.com. */
    fun emailPattern(): Pattern = Patterns.EMAIL_ADDRESS
}
