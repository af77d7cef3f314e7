package com.mellera.app.ui.extensions

import android.app.Activity
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

/**
 * An activity property read from its launching intent's extras under the property's name; the
 * default when the extra is absent or of another type.
 */
class IntentExtra<T : Any>(private val default: T?, private val type: KClass<T>) : ReadOnlyProperty<Activity, T?> {

    override fun getValue(thisRef: Activity, property: KProperty<*>): T? =
            thisRef.intent?.extras?.get(property.name)?.takeIf { type.isInstance(it) }?.let { type.java.cast(it) } ?: default
}
