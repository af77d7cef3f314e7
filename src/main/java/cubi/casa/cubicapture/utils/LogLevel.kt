package cubi.casa.cubicapture.utils

/**
 * Level of a scan log entry; [stringValue] is what the scan log's "level" field holds.
 */
enum class LogLevel(val stringValue: String) {
    INFO("INFO"),
    WARNING("WARNING"),
    ERROR("ERROR")
}
