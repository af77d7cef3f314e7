package com.mellera.app.ui.dashboard.assignee.adapters

import com.mellera.app.data.model.api.QuestionGroup

/** A survey's question groups, name over description; a click goes to events(). */
class QuestionGroupAdapter(groups: List<QuestionGroup>) : TitledItemsAdapter<QuestionGroup>(groups) {

    override fun title(item: QuestionGroup) = item.title

    override fun describe(item: QuestionGroup) = item.description.orEmpty()
}
