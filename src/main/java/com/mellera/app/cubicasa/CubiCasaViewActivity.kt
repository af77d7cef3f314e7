package com.mellera.app.cubicasa

import androidx.appcompat.app.AppCompatActivity

/**
 * The room scan recorder's screen, started again when a reviewed scan is discarded.
 */
class CubiCasaViewActivity : AppCompatActivity()
