package cubi.casa.cubicapture

/**
 * App wide config info
 */
object CubiConfig {
    /**
     * Current version name, in the form ${major}.${minor}.${patch}.
     */
    const val VERSION_NAME = "3.2.2"
}
