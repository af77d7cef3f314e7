package com.mellera.app

/**
 * The attribute sets of the custom views. The views read them by position, so each attr's index
 * here is fixed by the declaration order in res/values/attrs.xml.
 */
object StyleableAttrs {
    val MelleRaInfo: IntArray = R.styleable.MelleRaInfo
    val MelleRaInput: IntArray = R.styleable.MelleRaInput
    val MelleRaTitleInput: IntArray = R.styleable.MelleRaTitleInput
    val SignupInputField: IntArray = R.styleable.SignupInputField
}
