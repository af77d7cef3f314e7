#version 300 es
#extension GL_OES_EGL_image_external_essl3 : require
// Draws the camera image from ARCore's external (OES) texture.
precision mediump float;
uniform samplerExternalOES sTexture;
in vec2 v_TexCoord;
out vec4 fragColor;

void main() {
    fragColor = texture(sTexture, v_TexCoord);
}
