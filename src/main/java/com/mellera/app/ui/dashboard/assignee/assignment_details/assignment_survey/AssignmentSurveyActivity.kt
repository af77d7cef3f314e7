/*
 * Shows the survey's question groups passed in the launching intent under the "questionGroups"
 * key, using the same layout and list id as the task photos screen. onCreate hands the list to the
 * injected presenter, which calls showQuestionGroups and then setupToolbar; the toolbar's back
 * arrow finishes the activity.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_details.assignment_survey

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.view.View
import com.mellera.app.R
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.ui.BaseActivity
import com.mellera.app.ui.dashboard.assignee.adapters.QuestionGroupAdapter
import javax.inject.Inject

class AssignmentSurveyActivity : BaseActivity<AssignmentSurveyPresenter>(), AssignmentSurveyView {
    @Inject
    override lateinit var presenter: AssignmentSurveyPresenter
    private lateinit var assignmentSurveyAdapter: QuestionGroupAdapter
    /**
     * This is the photos screen's layout, so the toolbar and assignmentTaskList ids looked up
     * below must exist in activity_assignment_photos.
     */
    override val layoutId = R.layout.activity_assignment_photos

    override fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.task_survey_section_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener(ToolbarBackListener(this@AssignmentSurveyActivity))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val questionGroups = intent.getSerializableExtra("questionGroups") as ArrayList<QuestionGroup>
        presenter.loadQuestionGroups(questionGroups)
    }

    override fun showQuestionGroups(questionGroups: List<QuestionGroup>) {
        assignmentSurveyAdapter = QuestionGroupAdapter(questionGroups)
        findViewById<RecyclerView>(R.id.assignmentTaskList).apply {
            layoutManager = LinearLayoutManager(this@AssignmentSurveyActivity)
            adapter = assignmentSurveyAdapter
        }
    }

    /**
     * The class is nested, not inner, so it takes the activity explicitly in order to finish it.
     */
    private class ToolbarBackListener(private val activity: AssignmentSurveyActivity) : View.OnClickListener {
        override fun onClick(v: View) = activity.finish()
    }
}
