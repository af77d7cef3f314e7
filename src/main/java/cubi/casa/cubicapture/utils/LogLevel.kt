package cubi.casa.cubicapture.utils

/**
 * Level of a status update or scan log entry; [stringValue] is what the scan log and arkitData.json
 * hold.
 */
enum class LogLevel(val stringValue: String) {
    INFO("info"),
    WARNING("warning"),
    ERROR("error"),
}
