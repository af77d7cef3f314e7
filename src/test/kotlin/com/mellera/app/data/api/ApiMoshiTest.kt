/*
 * Checks ApiMoshi.moshi in both directions for JSON:API documents. Reading a job document must map
 * the JSON names onto Job's properties, skip an attribute that Job doesn't declare, and resolve
 * the tasks from the included array in the relationship's order. Writing a JobRequest wrapped in
 * an ObjectDocument must give type jobs, no id and the snake_case attribute names, fill in a
 * status that the request didn't set, and leave out absent values.
 */
package com.mellera.app.data.api

import com.mellera.app.data.model.api.Job
import com.mellera.app.data.model.api.JobRequest
import com.mellera.app.data.model.api.TaskAttributes
import com.squareup.moshi.Types
import moe.banana.jsonapi2.ObjectDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.Instant

@RunWith(RobolectricTestRunner::class)
class ApiMoshiTest {

    /**
     * The relationship lists tasks 2 then 1, while the included array holds 1 then 2. This shows
     * which of the two sets the order.
     */
    private val jobDocument = """
        {"data": {"type": "jobs", "id": "7",
                  "attributes": {"address": "1 Main St", "extra_info": "box 42", "latitude": -33.8,
                                 "longitude": 151.2, "assignment_price": 2500, "created_at": "2026-01-02T03:04:05Z",
                                 "unknown_attribute": true},
                  "relationships": {"tasks": {"data": [{"type": "tasks", "id": "2"}, {"type": "tasks", "id": "1"}]}}},
         "included": [{"type": "tasks", "id": "1", "attributes": {"title": "Kitchen"}},
                      {"type": "tasks", "id": "2", "attributes": {"title": "Front door", "description": "wide"}}]}
    """

    @Test
    fun readsJobWithIncludedTasksInRelationshipOrder() {
        val job = ApiMoshi.moshi.adapter(Job::class.java).fromJson(jobDocument)!!

        assertEquals("7", job.id)
        assertEquals("1 Main St", job.address)
        assertEquals("box 42", job.lockBox)
        assertEquals(2500, job.assignmentPrice)
        assertEquals(-33.8, job.latitude, 0.0)
        assertEquals(Instant.parse("2026-01-02T03:04:05Z"), job.createdAt)
        // The relationship only holds references, so resolving them needs the document context
        // kept on the job.
        val tasks = job.tasks.get(job.context)
        assertEquals(listOf("Front door", "Kitchen"), tasks.map { it.title })
        assertEquals("wide", tasks[0].description)
        // The resolved task holds the same context object as the job, not a copy.
        assertSame(job.context, tasks[0].context)
    }

    @Test
    fun writesJobRequestWithItsJsonNames() {
        val request = JobRequest(address = "1 Main St", lockBox = "box 42", licenceTypeIds = listOf(3),
                assignmentPrice = 2500, overcharge = 500,
                tasksAttributes = listOf(TaskAttributes("", "Kitchen", null)))
        val type = Types.newParameterizedType(ObjectDocument::class.java, JobRequest::class.java)

        val json = ApiMoshi.moshi.adapter<ObjectDocument<JobRequest>>(type).toJson(ObjectDocument(request))

        // The JSON is read back as a plain Map, so every number comes back as a Double: 2500
        // becomes 2500.0.
        val data = ApiMoshi.moshi.adapter(Map::class.java).fromJson(json)!!["data"] as Map<*, *>
        assertEquals("jobs", data["type"])
        assertFalse(data.containsKey("id"))
        val attributes = data["attributes"] as Map<*, *>
        assertEquals("box 42", attributes["extra_info"])
        assertEquals(2500.0, attributes["assignment_price"])
        assertEquals(500.0, attributes["overcharge"])
        // The property licenceTypeIds is written under the name license_type_ids.
        assertEquals(listOf(3.0), attributes["license_type_ids"])
        // The request never sets a status, yet unassigned is written.
        assertEquals("unassigned", attributes["status"])
        // The null third argument of TaskAttributes leaves no key in the task's map.
        assertEquals(listOf(mapOf("id" to "", "title" to "Kitchen")), attributes["tasks_attributes"])
        // A request built without details writes no details key.
        assertFalse(attributes.containsKey("details"))
    }
}
