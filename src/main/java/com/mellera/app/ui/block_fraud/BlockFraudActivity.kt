/*
 * Shows the activity_block_fraud layout as a screen that the back button does not leave.
 */
package com.mellera.app.ui.block_fraud

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mellera.app.R

class BlockFraudActivity : AppCompatActivity() {

    /**
     * The empty body without a super call swallows every back press.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_block_fraud)
    }


}
