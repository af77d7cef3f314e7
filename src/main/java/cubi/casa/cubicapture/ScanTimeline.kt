package cubi.casa.cubicapture

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A view that shows a timeline of the scan.
 */
class ScanTimeline : View {
    /**
     * The events that should be represented on the timeline.
     */
    private var events: List<ScanEvent> = listOf()
    /**
     * Total frames that should be represented by the timeline.
     */
    private var totalFrames: Int = 0
    /**
     * The width to be used for stroking lines.
     */
    private val strokeWidth: Float = 8f * Resources.getSystem().displayMetrics.density
    /**
     * The paints used to draw the timeline.
     */
    private val backgroundPaint: Paint = Paint()
    private val warningPaint: Paint = Paint()
    private val roomLabelPaint: Paint = Paint()


    /**
     * Initialize the stroke width of the paints.
     */
    init {
        // All three paints share a stroke of 8 dp in pixels; a density of 2.0 gives 16 px.
        backgroundPaint.strokeWidth = strokeWidth
        warningPaint.strokeWidth = strokeWidth
        roomLabelPaint.strokeWidth = strokeWidth
    }
    /**
     * Simple constructor used to provide context.
     */
    constructor(context: Context?) : super(context!!)
    /**
     * Simple constructor used to provide context and attribute set.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    /**
     * Simple constructor used to provide context, attribute set
     * and defStyleAttr.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle)
    /**
     * Sets the events and total frame count, updates the paint colors and redraws the timeline.
     */
    fun drawChapters(events: List<ScanEvent>, totalFrames: Int, appContext: Context) {
        this.events = events
        this.totalFrames = totalFrames
        // Colors are set only here. Before this call, totalFrames is 0 and onDraw draws nothing.
        backgroundPaint.color = appContext.getColor(R.color.ccTimelineBackgroundColor)
        warningPaint.color = appContext.getColor(R.color.ccTimelineWarningColor)
        roomLabelPaint.color = appContext.getColor(R.color.ccTimelineSpaceLabelColor)

        // invalidate the view to trigger a redraw
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This avoids dividing by zero frames. An empty timeline draws nothing, not even the
        // background.
        if (totalFrames == 0) {
            return
        }
        // Half the stroke width puts the line's top edge at y = 0.
        val lineHeight = strokeWidth/2

        // draw background
        val viewWidth = width.toFloat()
        // A 1080 px view with 540 frames gives 2 px per frame, so a chapter covering frames 100 to
        // 200 spans x = 200 to 400.
        val frameWidth = viewWidth / totalFrames
        canvas.drawLine(0f, lineHeight, viewWidth, lineHeight, backgroundPaint)

        // sort by event type to set the drawing order
        events = events.sortedBy { it.playbackEventType }
        // sortedBy on the enum orders by declaration order. Later types draw on top, so that order
        // decides which color wins where chapters overlap.
        events.forEach { chapter ->
            // draw chapter
            val paint = if(chapter.playbackEventType == PlaybackEventType.WARNING) warningPaint else roomLabelPaint
            // Frames beyond totalFrames are drawn past the view's right edge.
            canvas.drawLine(chapter.startFrame * frameWidth, lineHeight, chapter.endFrame * frameWidth, lineHeight, paint)
        }
    }
}
