/*
 * Draws a texture with a blur streaked along the line toward a chosen center point, and blends in
 * more of that blur the farther a fragment is from the center. getInstance creates one shared
 * program lazily. link fixes the position and texture-coordinate attributes to slots 0 and 3
 * before the GLSL link, then caches the uniform locations in static fields. bind reads those
 * fields to upload the matrix and the texture unit. bind switches off the color attribute array,
 * which this shader has no input for, and unbind switches it back on, so the two are called as a
 * pair.
 */
package pl.fenvolin.crashcourse.shaders;

import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

/**
 * The fragment shader takes eleven samples: the pixel itself plus five on each side, along the
 * unit direction to the center, at offsets 0.01 to 0.08, each weighted 1/11. It mixes them with
 * the plain pixel by t = clamp(sqrt(distance) * 1.25, 0, 1). For example, distance 0.25 gives sqrt
 * 0.5 * 1.25 = 0.625, so the output is 62.5 % blur. From distance 0.64 on, t is 1 and the output
 * is pure blur. At the center, distance is 0, the direction stays a zero vector and the output
 * equals the original pixel.
 */
public class RadialBlurShader extends ShaderProgram {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static RadialBlurShader INSTANCE;
    /* VERTEX SHADER \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ */
    public static final String VERTEXSHADER =
            "uniform mat4 u_modelViewProjectionMatrix;\n" +
            "attribute vec4 a_position;\n" +

            "attribute vec2 a_textureCoordinates;\n" +
            "varying vec2 v_textureCoordinates;\n" +

            "void main() {\n" +
            "	v_textureCoordinates = a_textureCoordinates;\n" +
            "	gl_Position = u_modelViewProjectionMatrix * a_position;\n" +
            "}";

    /* FRAGMENT SHADER \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ \ */
    public static final String FRAGMENTSHADER =
            "precision lowp float;\n" +
            "uniform sampler2D u_texture_0;\n" +
            "varying mediump vec2 v_textureCoordinates;\n" +
            "uniform vec2 u_radialblur_center;\n" +

            // Radial Blur Settings
            "const float sampleShare = (1.0 / 11.0);\n" +
            "const float sampleDist = 1.0;\n" +
            "const float sampleStrength = 1.25;\n" +

            "void main() {\n" +
            "	vec4 color = texture2D(u_texture_0, v_textureCoordinates);\n" +

            "	vec2 direction = u_radialblur_center - v_textureCoordinates;\n" +
            "	float distance = sqrt(direction.x * direction.x + direction.y * direction.y);\n" +
            "	if (distance > 0.0) direction = direction / distance;\n" +

            "	vec4 sum = color * sampleShare;\n" +
            "	vec2 directionSampleDist = direction * sampleDist;\n" +

            "	sum += texture2D(u_texture_0, v_textureCoordinates - 0.08 * directionSampleDist) * sampleShare;\n" +
            "	sum += texture2D(u_texture_0, v_textureCoordinates - 0.05 * directionSampleDist) * sampleShare;\n" +
            "	sum += texture2D(u_texture_0, v_textureCoordinates - 0.03 * directionSampleDist) * sampleShare;\n" +
            "	sum += texture2D(u_texture_0, v_textureCoordinates - 0.02 * directionSampleDist) * sampleShare;\n" +
            "	sum += texture2D(u_texture_0, v_textureCoordinates - 0.01 * directionSampleDist) * sampleShare;\n" +

            "	sum += texture2D(u_texture_0, v_textureCoordinates + 0.01 * directionSampleDist) * sampleShare;\n" +
            "	sum += texture2D(u_texture_0, v_textureCoordinates + 0.02 * directionSampleDist) * sampleShare;\n" +
            "	sum += texture2D(u_texture_0, v_textureCoordinates + 0.03 * directionSampleDist) * sampleShare;\n" +
            "	sum += texture2D(u_texture_0, v_textureCoordinates + 0.05 * directionSampleDist) * sampleShare;\n" +
            "	sum += texture2D(u_texture_0, v_textureCoordinates + 0.08 * directionSampleDist) * sampleShare;\n" +

            // We have taken eleven samples from below texture position to above it, all with different distances... now lets calculate the strength
            "	float t = sqrt(distance) * sampleStrength;\n" +
            "	t = clamp(t, 0.0, 1.0);\n" +

            // Output
            "	gl_FragColor = mix(color, sum, t);\n" +
            "}";

    /**
     * Uniforms
     */
    public static int sUniformModelViewPositionMatrixLocation = -1;
    public static int sUniformTexture0Location = -1;

    /**
     * Location of u_radialblur_center, the blur center in the same 0..1 texture space as
     * v_textureCoordinates. bind uploads no value for it, so whoever draws with this shader sets
     * it through this location after bind.
     */
    public static int sUniformRadialBlurCenterLocation = -1;
    private static final String UNIFORM_RADIALBLUR_CENTER = "u_radialblur_center";

    /**
     * Private, so getInstance is the only way to obtain the program; it hands the two source
     * strings above to ShaderProgram.
     */
    private RadialBlurShader() {
        super(VERTEXSHADER, FRAGMENTSHADER);
    }

    public static RadialBlurShader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new RadialBlurShader();
        }
        return INSTANCE;
    }

    @Override
    protected void link(final GLState pGLState) throws ShaderProgramLinkException {
        // Attribute locations bound here take effect only at the next link, so they must come
        // before super.link; the vertex data is expected in slots 0 and 3.
        GLES20.glBindAttribLocation(this.mProgramID, 0, ShaderProgramConstants.ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(this.mProgramID, 3, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES);
        super.link(pGLState);
        // Read only after super.link, because uniform locations exist only in a linked program.
        RadialBlurShader.sUniformModelViewPositionMatrixLocation = this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX);
        RadialBlurShader.sUniformTexture0Location = this.getUniformLocation(ShaderProgramConstants.UNIFORM_TEXTURE_0);
        RadialBlurShader.sUniformRadialBlurCenterLocation = this.getUniformLocation(UNIFORM_RADIALBLUR_CENTER);
    }

    @Override
    public void bind(GLState pGLState, VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
        // This shader declares no color attribute, so the color array is turned off before
        // ShaderProgram sets up the vertex attributes.
        GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);
        super.bind(pGLState, pVertexBufferObjectAttributes);
        GLES20.glUniformMatrix4fv(RadialBlurShader.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);
        // The sampler reads texture unit 0, where the texture being drawn is expected to be bound.
        GLES20.glUniform1i(RadialBlurShader.sUniformTexture0Location, 0);
    }

    @Override
    public void unbind(final GLState pGLState) throws ShaderProgramException {
        // Restores the color attribute array that bind disabled, for shaders used after this one.
        GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);
        super.unbind(pGLState);
    }
}
