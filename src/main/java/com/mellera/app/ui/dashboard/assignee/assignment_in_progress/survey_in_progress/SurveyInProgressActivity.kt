/*
 * Keeps two mutable lists of question groups, read from the launching intent, each shown by its
 * own QuestionGroupAdapter, and moves a group between them when QuestionsActivity hands it back. A
 * tap in either list starts QuestionsActivity for that group; onActivityResult recounts the
 * answered questions, drops any entry with the same id from both lists and files the group by
 * whether every question is answered. The lists are both the screen's state and its result.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress.survey_in_progress

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.data.model.api.isCompleted
import com.mellera.app.ui.dashboard.assignee.adapters.QuestionGroupAdapter
import com.mellera.app.ui.dashboard.assignee.assignment_in_progress.questions_in_progress.QuestionsActivity

/**
 * The survey of an assignment in progress: the question groups still to answer above, the answered
 * ones below. A group opens in QuestionsActivity; once each of its questions is answered it moves
 * below. Back returns both lists ("questionGroups", "surveyCompleted") with RESULT_OK.
 */
class SurveyInProgressActivity : AppCompatActivity() {

    private lateinit var groups: ArrayList<QuestionGroup>
    private lateinit var completedGroups: ArrayList<QuestionGroup>
    private lateinit var groupsAdapter: QuestionGroupAdapter
    private lateinit var completedAdapter: QuestionGroupAdapter

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout must hold toolbar, assignmentTaskList and assignmentCompletedTaskList, which
        // are looked up by id below.
        setContentView(R.layout.activity_photos_in_progress)
        // Both extras must be present and be ArrayLists, or the casts throw; the lists are changed
        // in place later.
        groups = intent.getSerializableExtra("questionGroups") as ArrayList<QuestionGroup>
        completedGroups = intent.getSerializableExtra("surveyCompleted") as ArrayList<QuestionGroup>
        findViewById<Toolbar>(R.id.toolbar).apply {
            title = getString(R.string.task_survey_section_title)
            setNavigationIcon(R.drawable.ic_arrow_back)
            setNavigationOnClickListener { onBackPressed() }
        }
        // Both adapters share openGroup, so a completed group can be reopened and moved back if an
        // answer is removed.
        groupsAdapter = QuestionGroupAdapter(groups).apply { events().setListener(::openGroup) }
        completedAdapter = QuestionGroupAdapter(completedGroups).apply { events().setListener(::openGroup) }
        listOf(R.id.assignmentTaskList to groupsAdapter, R.id.assignmentCompletedTaskList to completedAdapter).forEach { (id, adapter) ->
            findViewById<RecyclerView>(id).apply {
                layoutManager = LinearLayoutManager(this@SurveyInProgressActivity)
                this.adapter = adapter
            }
        }
    }

    private fun openGroup(group: QuestionGroup) {
        startActivityForResult(Intent(this, QuestionsActivity::class.java).putExtra("questions", group), OPEN_GROUP)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != OPEN_GROUP || resultCode != Activity.RESULT_OK) return
        val answered = data?.getSerializableExtra("questions") as? QuestionGroup ?: return
        // When questions is null, or get returns null, the count below works on an empty list.
        val questions = answered.questions?.get(answered.context).orEmpty()
        // Example: 3 of 3 answered gives 3 == 3 and the group goes to completedGroups; 2 of 3
        // keeps it in groups. A group with no questions gives 0 == 0 and counts as completed.
        answered.completedQuestions = questions.count { it.isCompleted() }
        // Matching by id in both lists leaves exactly one entry for the group whichever list held
        // it; the add then puts it at the end, so a reopened group moves to the bottom.
        groups.removeAll { it.id == answered.id }
        completedGroups.removeAll { it.id == answered.id }
        (if (answered.completedQuestions == questions.size) completedGroups else groups).add(answered)
        // The adapters are handed their lists again after the in-place change so the rows redraw.
        groupsAdapter.setItems(groups)
        completedAdapter.setItems(completedGroups)
    }

    override fun onBackPressed() {
        // RESULT_OK and both lists are returned even if no group was opened; finish takes the
        // place of the default back handling.
        setResult(Activity.RESULT_OK, Intent().putExtra("questionGroups", groups).putExtra("surveyCompleted", completedGroups))
        finish()
    }

    private companion object {
        /**
         * Used only to pick out QuestionsActivity results in onActivityResult.
         */
        const val OPEN_GROUP = 1
    }
}
