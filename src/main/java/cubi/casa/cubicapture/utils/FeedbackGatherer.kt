package cubi.casa.cubicapture.utils

import com.google.gson.GsonBuilder
import com.google.gson.stream.JsonWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import kotlin.io.use

/**
 * This class is responsible for generating the FEEDBACK.JSON file for each scan made
 * It is the one in charge of specifying the warnings or events that were triggered (like advice to slow down or too fast,etc) and at which
 * frames they started and ended
 *
 */

class FeedbackGatherer{

    companion object {
        const val FILE_NAME = "feedback.json"
    }

    // list of feedback events gathered
    private val eventList = mutableListOf<FeedbackEvent>()
    // map of event onsets while waiting for them to end to turn the event into a finished event
    private val eventMap = mutableMapOf<EventType, FeedbackEvent?>()

    // flag to start gathering events
    var recording = false

    /**
     * Adds the FeedBackEvent to the eventMap to wait until it completes
     */
    fun startEvent(eventType: EventType, frameIndex: Int) {
        // endEvent and endAllEvents do not check this flag, so an event begun while recording can
        // still be closed after recording stops.
        if (!recording) {
            return
        }
        // A repeated start for a type that is already pending keeps the original start frame.
        var event = eventMap[eventType]
        if (event == null) {
            event = FeedbackEvent(eventType, frameIndex)
        }
        // store updated event
        eventMap[eventType] = event
    }

    /**
     * Ends the pending event of the given type, if any, adds it to the event list and resets its map entry to null
     */
    fun endEvent(type: EventType, endFrame: Int) {
        val event = eventMap[type]
        if (event != null) {
            add(event, endFrame)
            eventMap[type] = null
        }
    }

    /**
     * Ends every pending event at the given frame and
     * resets it to null
     */
    fun endAllEvents(endFrame: Int) {
        // Replacing the value of an existing key is not a structural change to the map, so this
        // loop can null entries while iterating. Types stay as keys with a null value.
        for ((type, event) in eventMap) {
            if (event != null) {
                add(event, endFrame)
                eventMap[type] = null
            }
        }
    }

    /**
     * Returns the list of events
     */
    fun getEvents(): List<FeedbackEvent> {
        // This returns the live backing list, so later events appear in it.
        return eventList
    }

    /**
     * Adds the event to the eventlist
     */
    private fun add(event: FeedbackEvent, endFrame: Int) {
        event.endFrame = endFrame
        eventList.add(event)
    }

    /**
     * Writes a json file given the scanDir and given duration of the scan
     * the events are serialized in batches of 100 and written into the "events" array
     */
    fun writeFeedbackJson(scanDirectory: File?, duration: Int, onWriteError: (exception: Exception) -> Unit) {
        // A null scanDirectory makes this resolve against the process working directory, as
        // File(null, name) does.
        val file = File(scanDirectory, FILE_NAME)
        val gson = GsonBuilder().setPrettyPrinting().create()
        try {
            FileOutputStream(file).use { fileOutputStream ->
                JsonWriter(OutputStreamWriter(fileOutputStream, "UTF-8")).use { writer ->
                    writer.setIndent("  ")
                    writer.beginObject()
                    writer.name("duration").value(duration)
                    writer.name("events").beginArray()
                    // Events are serialized 100 at a time, so each Gson string holds at most 100
                    // events. Example: 250 events gives slices 0..99, 100..199 and 200..249. With
                    // no events the loop is skipped and "events" is written as [].
                    var start = 0
                    while (start < eventList.size) {
                        val end = start + 100
                        val json = gson.toJson(eventList.subList(start, minOf(end, eventList.size)))
                        // Each slice's brackets are stripped so that jsonValue writes its elements
                        // as raw text inside the one "events" array. The writer puts the comma
                        // between slices.
                        writer.jsonValue(json.removeSurrounding("[", "]").trim())
                        start = end
                    }
                    writer.endArray()
                    writer.endObject()
                }
            }
        } catch (exception: IOException) {
            onWriteError(exception)
        }
    }

}
