/*
 * Compound LinearLayout that inflates the assignment-info layout once at construction. Its setters
 * each fill, or hide, one part of the layout: question count, price, photo count or time left.
 * Each setter only looks up its own views, so they can be called in any order after construction.
 */
package com.mellera.app.ui.shared.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mellera.app.R
import com.mellera.app.core.extensions.formatPrice
import com.mellera.app.extensions.views.inflateInto
import com.mellera.app.util.DateUtils
import org.threeten.bp.Instant

class MelleRaAssignmentInfo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        inflateInto(this, R.layout.view_mellera_assignment_info, true)
    }

    fun setNumberOfQuestions(questionCount: Int) {
        // With no questions, the question icon and text are hidden. Both rows' weight sums drop to
        // 3 so that the remaining weighted children share the row.
        if (questionCount == 0) {
            val iconsLayout = findViewById<LinearLayout>(R.id.assignmentIconsLayout)
            iconsLayout.setWeightSum(3f)
            val textsLayout = findViewById<LinearLayout>(R.id.assignmentTextsLayout)
            textsLayout.setWeightSum(3f)

            val questionsIcon = findViewById<ImageView>(R.id.assignmentQuestionsIcon)
            questionsIcon.visibility = GONE

            val questionsText = findViewById<TextView>(R.id.assignmentQuestionsText)
            questionsText.visibility = GONE
        } else {
            val resId = R.plurals.numberOfAnsweredQuestions
            val questionsText = findViewById<TextView>(R.id.assignmentQuestionsText)
            // The count serves as both the plural quantity and the format argument; for example, 5
            // selects the plural form and fills in 5.
            questionsText.text = this.resources.getQuantityString(resId, questionCount, questionCount)
        }
    }

    fun setPrice(price: Int) {
        findViewById<TextView>(R.id.assignmentPriceText).text = formatPrice(price)
    }

    fun setSize(size: Int) {
        val view = findViewById<TextView>(R.id.assignmentSizeText)
        // Only exactly 1 takes the singular format; 0 and every other count use the plural one.
        val text = if (size == 1) {
            String.format(this.resources.getString(R.string.photos_singular_format), size)
        } else {
            String.format(this.resources.getString(R.string.photos_plural_format), size)
        }
        view.text = text
    }

    fun setTimeLeft(time: Instant) {
        val view = findViewById<TextView>(R.id.assignmentTimeText)
        // Unit labels come from string resources and are handed to DateUtils.formatTimeLeft
        // together with the target instant.
        val titles = mapOf(
                DateUtils.DateUnit.MINUTE to context.getString(R.string.minute_abbr),
                DateUtils.DateUnit.HOUR to context.getString(R.string.hour_abbr),
                DateUtils.DateUnit.DAY to context.getString(R.string.day_abbr)
        )
        view.text = DateUtils.formatTimeLeft(time, titles)
    }

}
