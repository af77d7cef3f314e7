/*
 * Draws the ARCore camera image as a full-screen quad. createOnGlThread must run first, on a
 * thread with a current GL context: it creates the external texture, links the shader program, and
 * records two vertex buffers in one vertex array. One buffer holds fixed clip-space corners and
 * the other holds texture coordinates. Each draw call refreshes the texture coordinates from the
 * Frame when display geometry changes, then draws the quad. release deletes the texture, program,
 * buffers and vertex array that setup created.
 */
package cubi.casa.cubicapture.ui.renderer

import android.content.Context
import android.opengl.GLES11Ext
import android.opengl.GLES30
import com.google.ar.core.Coordinates2d
import com.google.ar.core.Frame
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Handles rendering the ARCore camera feed to the screen.
 */
class BackgroundRenderer {

    /**
     * Program id plus attribute and uniform locations, all set by loadCameraShader and 0 until
     * then.
     */
    private var cameraShaderProgramId = 0
    private var positionAttributeLocation = 0
    private var textureCoordAttributeLocation = 0
    private var cameraTextureUniformLocation = 0

    /**
     * Stays -1 until createOnGlThread generates the texture; only this class can assign it.
     */
    var cameraTextureId = -1
        private set

    /**
     * Index 0 holds corner positions and index 1 holds texture coordinates;
     * updateTextureCoordinates rewrites only index 1.
     */
    private val vertexBufferObjects = IntArray(2)
    private val vertexArrayObject = IntArray(1)
    /**
     * Kept after setup because it is the input to transformCoordinates2d, while
     * textureCoordsBuffer receives that call's output.
     */
    private var positionBuffer: FloatBuffer? = null
    private var textureCoordsBuffer: FloatBuffer? = null

    private companion object {
        private const val CAMERA_VERTEX_SHADER_NAME = "shaders/camera_background.vert"
        private const val CAMERA_FRAGMENT_SHADER_NAME = "shaders/camera_background.frag"
        private const val POSITION_COORDS_PER_VERTEX = 2
        private const val TEXTURE_COORDS_PER_VERTEX = 2
        private const val FLOAT_SIZE = 4

        /**
         * Corners (-1,-1), (1,-1), (-1,1), (1,1): as a four-vertex triangle strip they form two
         * triangles covering the whole viewport.
         */
        private val DEFAULT_POSITION_COORDS = floatArrayOf(
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f
        )
        /**
         * One pair per corner above; these stay in use only until the first display geometry
         * change replaces them.
         */
        private val DEFAULT_TEXTURE_COORDS = floatArrayOf(
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f
        )
    }

    @Throws(IOException::class)
    fun createOnGlThread(context: Context) {
        val textures = IntArray(1)
        GLES30.glGenTextures(1, textures, 0)
        cameraTextureId = textures[0]

        setupTextureParameters()
        loadCameraShader(context)
        setupBuffers()
    }

    private fun setupTextureParameters() {
        // Linear filtering and edge clamping are set on the external target, which is then unbound
        // again.
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId)
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE)
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE)
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0)
    }

    @Throws(IOException::class)
    private fun loadCameraShader(context: Context) {
        // If either shader fails to compile, ShaderUtil throws and no program is created.
        val vs = ShaderUtil.loadGLShader(context, GLES30.GL_VERTEX_SHADER, CAMERA_VERTEX_SHADER_NAME)
        val fs = ShaderUtil.loadGLShader(context, GLES30.GL_FRAGMENT_SHADER, CAMERA_FRAGMENT_SHADER_NAME)

        val program = GLES30.glCreateProgram()
        GLES30.glAttachShader(program, vs)
        GLES30.glAttachShader(program, fs)
        GLES30.glLinkProgram(program)
        GLES30.glUseProgram(program)

        cameraShaderProgramId = program
        // Deleting after attach and link is allowed, because GL keeps attached shaders alive until
        // the program is deleted.
        GLES30.glDeleteShader(vs)
        GLES30.glDeleteShader(fs)

        // Looked up by the names used in the shader sources; a name absent from the linked program
        // yields -1.
        positionAttributeLocation = GLES30.glGetAttribLocation(cameraShaderProgramId, "a_Position")
        textureCoordAttributeLocation = GLES30.glGetAttribLocation(cameraShaderProgramId, "a_TexCoord")
        cameraTextureUniformLocation = GLES30.glGetUniformLocation(cameraShaderProgramId, "sTexture")
    }

    private fun setupBuffers() {
        GLES30.glGenVertexArrays(1, vertexArrayObject, 0)
        GLES30.glGenBuffers(2, vertexBufferObjects, 0)

        // Binding the vertex array first makes it record the pointers and enables below, so
        // drawBackground only has to bind it.
        GLES30.glBindVertexArray(vertexArrayObject[0])

        positionBuffer = createFloatBuffer(DEFAULT_POSITION_COORDS)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBufferObjects[0])
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER, DEFAULT_POSITION_COORDS.size * FLOAT_SIZE,
            positionBuffer, GLES30.GL_STATIC_DRAW
        )
        // Stride 0 and offset 0, since each buffer holds only tightly packed pairs of floats for
        // one attribute.
        GLES30.glVertexAttribPointer(positionAttributeLocation, POSITION_COORDS_PER_VERTEX, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(positionAttributeLocation)

        textureCoordsBuffer = createFloatBuffer(DEFAULT_TEXTURE_COORDS)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBufferObjects[1])
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER, DEFAULT_TEXTURE_COORDS.size * FLOAT_SIZE,
            textureCoordsBuffer, GLES30.GL_STATIC_DRAW
        )
        GLES30.glVertexAttribPointer(textureCoordAttributeLocation, TEXTURE_COORDS_PER_VERTEX, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(textureCoordAttributeLocation)

        // Leaves nothing bound, so later GL calls cannot change this vertex array's recorded
        // state.
        GLES30.glBindVertexArray(0)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    private fun createFloatBuffer(array: FloatArray): FloatBuffer {
        // Direct memory in native byte order, because GL reads it as raw memory; 8 floats take 32
        // bytes.
        val buffer = ByteBuffer.allocateDirect(array.size * FLOAT_SIZE)
        buffer.order(ByteOrder.nativeOrder())
        val floatBuffer = buffer.asFloatBuffer()
        floatBuffer.put(array)
        // Rewinds so readers start at the first float instead of after the last one written.
        floatBuffer.position(0)
        return floatBuffer
    }

    fun draw(frame: Frame) {
        // Checked before the timestamp test, so the coordinates are updated even on a frame that
        // has no image yet.
        if (frame.hasDisplayGeometryChanged()) {
            updateTextureCoordinates(frame)
        }

        if (frame.timestamp == 0L) return // No camera image available yet

        drawBackground()
    }

    private fun updateTextureCoordinates(frame: Frame) {
        // The Frame writes its output from the buffer's current position, so it is reset to 0
        // first.
        textureCoordsBuffer?.position(0)
        // Maps each fixed clip-space corner to the matching camera texture coordinate for the
        // current display size and rotation.
        frame.transformCoordinates2d(
            Coordinates2d.OPENGL_NORMALIZED_DEVICE_COORDINATES, positionBuffer,
            Coordinates2d.TEXTURE_NORMALIZED, textureCoordsBuffer
        )
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexBufferObjects[1])
        // Overwrites all 32 bytes of buffer 1 in place; the vertex array still points to it, so no
        // attribute setup is repeated.
        GLES30.glBufferSubData(
            GLES30.GL_ARRAY_BUFFER, 0, DEFAULT_TEXTURE_COORDS.size * FLOAT_SIZE, textureCoordsBuffer
        )
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
    }

    private fun drawBackground() {
        // Unit 0 matches the value 0 given to the sampler uniform below.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId)

        GLES30.glUseProgram(cameraShaderProgramId)
        GLES30.glUniform1i(cameraTextureUniformLocation, 0)

        GLES30.glBindVertexArray(vertexArrayObject[0])
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        GLES30.glBindVertexArray(0)
    }

    fun release() {
        // Must run on the GL thread with the same context; the fields still hold the now-deleted
        // ids afterwards.
        GLES30.glDeleteVertexArrays(1, vertexArrayObject, 0)
        GLES30.glDeleteBuffers(2, vertexBufferObjects, 0)
        GLES30.glDeleteProgram(cameraShaderProgramId)
        GLES30.glDeleteTextures(1, intArrayOf(cameraTextureId), 0)
    }
}
