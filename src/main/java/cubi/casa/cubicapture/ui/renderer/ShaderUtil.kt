package cubi.casa.cubicapture.ui.renderer

import android.content.Context
import android.opengl.GLES30
import java.io.IOException

/**
 * Utility methods for compiling OpenGL ES shaders.
 */
object ShaderUtil {

    /**
     * Loads and compiles an OpenGL ES shader from assets.
     *
     * @param context The Android context for accessing assets.
     * @param type The type of shader we will be creating (e.g. GL_VERTEX_SHADER, GL_FRAGMENT_SHADER).
     * @param resName The path relative to the assets folder (e.g. "shaders/my_shader.vert").
     * @return The OpenGL ES shader ID.
     */
    @Throws(IOException::class)
    fun loadGLShader(context: Context, type: Int, resName: String): Int {
        // Throws IOException if the asset cannot be opened or read.
        val shaderCode = readShaderFileFromResources(context, resName)
        val shader = GLES30.glCreateShader(type)

        GLES30.glShaderSource(shader, shaderCode)
        GLES30.glCompileShader(shader)

        // On failure this throws, so a returned id always belongs to a successfully compiled
        // shader.
        checkCompileErrors(shader)

        return shader
    }

    @Throws(IOException::class)
    private fun readShaderFileFromResources(context: Context, resName: String): String {
        // `use` closes the stream even if reading fails.
        return context.assets.open(resName).bufferedReader().use { it.readText() }
    }

    private fun checkCompileErrors(shader: Int) {
        val compileStatus = IntArray(1)
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compileStatus, 0)

        if (compileStatus[0] == GLES30.GL_FALSE) {
            // The log is read before the shader is deleted, because it is lost once the shader is
            // gone.
            val log = GLES30.glGetShaderInfoLog(shader)
            GLES30.glDeleteShader(shader)
            throw RuntimeException("Shader compile failed: $log")
        }
    }
}
