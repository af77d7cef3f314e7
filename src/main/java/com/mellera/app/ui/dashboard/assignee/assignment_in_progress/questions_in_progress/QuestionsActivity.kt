/*
 * Lets the user answer one group of questions, split into field, radio and checkbox lists, and
 * attach proof photos to single questions. The presenter calls showQuestions and showTitle from
 * loadQuestions. An answer change in any adapter enables the save button. A photo button selects
 * its question in the presenter, which starts the camera; onPhotoCaptured then passes the file
 * back and the presenter refreshes the lists. Back, the toolbar arrow and save all end in
 * returnResult, which hands the group back with RESULT_OK.
 */
package com.mellera.app.ui.dashboard.assignee.assignment_in_progress.questions_in_progress

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.Toolbar
import android.widget.Button
import android.view.View
import com.mellera.app.R
import javax.inject.Inject
import com.mellera.app.data.model.api.Question
import com.mellera.app.data.model.api.QuestionGroup
import com.mellera.app.ui.BasePhotoActivity
import com.mellera.app.ui.dashboard.assignee.adapters.CheckBoxQuestionsAdapter
import com.mellera.app.ui.dashboard.assignee.adapters.FieldQuestionsAdapter
import com.mellera.app.ui.dashboard.assignee.adapters.QuestionsAdapter
import com.mellera.app.ui.dashboard.assignee.adapters.RadioQuestionsAdapter

class QuestionsActivity : BasePhotoActivity<QuestionsPresenter>(), QuestionsView {

  override val layoutId = R.layout.activity_questions

  @Inject
  override lateinit var presenter: QuestionsPresenter
  private lateinit var fieldQuestionAdapter: FieldQuestionsAdapter
  private lateinit var radioQuestionAdapter: RadioQuestionsAdapter
  private lateinit var checkBoxQuestionAdapter: CheckBoxQuestionsAdapter

  override fun onPhotoCaptured() {
    // A photo file must exist after capture; the presenter adds it to whichever question
    // selectQuestion last chose.
    presenter.attachPhoto(photoFile!!)
  }

  override fun showQuestions(
    fieldQuestions: List<Question>,
    radioQuestions: List<Question>,
    checkBoxQuestions: List<Question>
  ) {
    // refreshQuestions uses these lateinit adapters, so this must run before any photo is
    // attached. Each adapter gets an answer listener, a photo listener and a change listener, and
    // both answer kinds only enable save.
    fieldQuestionAdapter = FieldQuestionsAdapter(
        fieldQuestions,
        FieldQuestionListener(this),
        FieldQuestionPhotoListener(this)
    )
    fieldQuestionAdapter.events().setListener(FieldQuestionChangeListener(this))
    val fieldList =
      findViewById<RecyclerView>(R.id.fieldQuestionsList)
    setupList(fieldQuestionAdapter, fieldList)

    radioQuestionAdapter = RadioQuestionsAdapter(
        radioQuestions,
        RadioQuestionListener(this),
        RadioQuestionPhotoListener(this)
    )
    radioQuestionAdapter.events().setListener(RadioQuestionChangeListener(this))
    val radioList =
      findViewById<RecyclerView>(R.id.radioQuestionsList)
    setupList(radioQuestionAdapter, radioList)

    checkBoxQuestionAdapter = CheckBoxQuestionsAdapter(
        checkBoxQuestions,
        CheckBoxQuestionListener(this),
        CheckBoxQuestionPhotoListener(this)
    )
    checkBoxQuestionAdapter.events().setListener(CheckBoxQuestionChangeListener(this))
    val checkBoxList =
      findViewById<RecyclerView>(R.id.checkBoxQuestionsList)
    setupList(checkBoxQuestionAdapter, checkBoxList)
  }

  override fun refreshQuestions(
    fieldQuestions: List<Question>,
    radioQuestions: List<Question>,
    checkBoxQuestions: List<Question>
  ) {
    fieldQuestionAdapter.setItems(fieldQuestions)
    radioQuestionAdapter.setItems(radioQuestions)
    checkBoxQuestionAdapter.setItems(checkBoxQuestions)
  }

  override fun returnResult(questionGroup: QuestionGroup) {
    // The group is returned whole. Its Question objects are the same ones the presenter sorted
    // into its lists, so photo paths added there are included.
    intent.putExtra("questions", questionGroup)
    questionGroup.questions?.get(questionGroup.context)
    setResult(Activity.RESULT_OK, intent)
    finish()
  }

  override fun showTitle(name: String) {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    toolbar.title = name
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
    toolbar.setNavigationOnClickListener(BackClickListener(this, name))
    // The listener is set before clickable is cleared because View.setOnClickListener makes a view
    // clickable. In the other order the dimmed button would still accept taps.
    findViewById<Button>(R.id.saveButton).setOnClickListener(
        SaveClickListener(this)
    )
    findViewById<Button>(R.id.saveButton)
        .alpha = 0.5f
    findViewById<Button>(R.id.saveButton).isClickable = false
  }

  /**
   * All three lists share this. Each call adds another divider decoration, so calling it twice on
   * one list would draw doubled dividers.
   */
  private fun <V, T : QuestionsAdapter<V>> setupList(
    adapter: T,
    recyclerView: RecyclerView
  ) {
    recyclerView.layoutManager = LinearLayoutManager(this)
    recyclerView.adapter = adapter
    recyclerView.addItemDecoration(
        DividerItemDecoration(
            recyclerView.context,
            DividerItemDecoration.VERTICAL
        )
    )
  }

  override fun onBackPressed() {
    presenter.goBack()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The extra must hold a QuestionGroup, because the cast throws if it is missing.
    val questionGroup = intent.getSerializableExtra("questions") as QuestionGroup
    presenter.loadQuestions(questionGroup)
  }

  /** An answer changed: the group can be saved. */
  private fun enableSave() {
    findViewById<Button>(R.id.saveButton).alpha = 1f
    findViewById<Button>(R.id.saveButton).isClickable = true
  }

  /** An answer changed: the group can be saved. */
  private open class AnswerListener(private val activity: QuestionsActivity) : (Question) -> Unit {
    override fun invoke(question: Question) = activity.enableSave()
  }

  /** A question's proof photo button: the photo taken next goes to that question. */
  private open class ProofPhotoListener(private val activity: QuestionsActivity) : (Question) -> Unit {
    override fun invoke(question: Question) = activity.presenter.selectQuestion(question)
  }

  private class FieldQuestionListener(activity: QuestionsActivity) : AnswerListener(activity)
  private class FieldQuestionPhotoListener(activity: QuestionsActivity) : ProofPhotoListener(activity)
  private class FieldQuestionChangeListener(activity: QuestionsActivity) : AnswerListener(activity)
  private class RadioQuestionListener(activity: QuestionsActivity) : AnswerListener(activity)
  private class RadioQuestionPhotoListener(activity: QuestionsActivity) : ProofPhotoListener(activity)
  private class RadioQuestionChangeListener(activity: QuestionsActivity) : AnswerListener(activity)
  private class CheckBoxQuestionListener(activity: QuestionsActivity) : AnswerListener(activity)
  private class CheckBoxQuestionPhotoListener(activity: QuestionsActivity) : ProofPhotoListener(activity)
  private class CheckBoxQuestionChangeListener(activity: QuestionsActivity) : AnswerListener(activity)

  private class BackClickListener(private val activity: QuestionsActivity, private val title: String) : View.OnClickListener {
    override fun onClick(v: View) = activity.presenter.goBack()
  }

  private class SaveClickListener(private val activity: QuestionsActivity) : View.OnClickListener {
    /**
     * Save and back run the same path, so both return RESULT_OK with the group as it stands. The
     * button's state only governs whether save can be tapped.
     */
    override fun onClick(v: View) = activity.presenter.goBack()
  }
}
