/*
 * Maps each sideways walk state to its scan guide; NONE has none.
 */
package cubi.casa.cubicapture.detection

import cubi.casa.cubicapture.ui.guides.ScanGuide

enum class SidewaysWalkState(val scanGuide: ScanGuide?) {
    NONE(null),
    TURN_LEFT(ScanGuide.TURN_LEFT),
    TURN_RIGHT(ScanGuide.TURN_RIGHT),
}
