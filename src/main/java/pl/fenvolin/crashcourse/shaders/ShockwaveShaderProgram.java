/*
 * Draws a shockwave ring. Where a ring mask texture is bright, it shows a background texture
 * warped away from the quad's center, tinted slightly blue and faded toward the ring's edges;
 * elsewhere it outputs transparent black. It reuses RadialBlurShader's vertex shader. The
 * background and ring regions come from GraphicsManager when the class loads, and bind fetches
 * them again whenever either texture is missing or has no hardware id, then binds the background
 * to unit 0 and the ring to unit 1. Callers set position and radius before bind, which uploads
 * them together with the map size and the matrix.
 */
package pl.fenvolin.crashcourse.shaders;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.shader.constants.ShaderProgramConstants;
import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

import pl.fenvolin.crashcourse.global.GlobalVariables;
import pl.fenvolin.crashcourse.helpers.GraphicsManager;

/**
 * The fragment shader scales the quad's texture coordinate about 0.5 by radius, moves it to
 * position, and divides by width and height to address the background. For example, texCoord.x
 * 0.75, radius 200, position.x 500 and width 1000 give (0.25*200+500)/1000 = 0.55. fading = 1 -
 * |0.44 - d|/0.04, where d is the distance from the quad center, is 1 at d 0.44 and 0.5 at d 0.42
 * or 0.46. The sample is pushed along the direction from the center by diff*(1 - |10*diff|^0.8)/5,
 * where diff = d - radius/width.
 */
public class ShockwaveShaderProgram extends ShaderProgram {

    public static int sUniformModelViewPositionMatrixLocation = -1;
    public static int sUniformTexture0Location = -1;
    public static int sUniformTexture1Location = -1;
    public static int sUniformPositionLocation = -1;
    public static int sUniformRadiusLocation = -1;

    /**
     * Private, unlike the other locations; bind fills them from the map size that position and
     * radius are divided by.
     */
    private static int sUniformWidthLocation = -1;
    private static int sUniformHeightLocation = -1;

    /**
     * Shockwave center in the same units as the map width and height. It is copied into the shader
     * on every bind, so a change applies from the next bind.
     */
    public PointF position;
    /**
     * Map-unit span that the quad's 0..1 texture space covers on the background; radius/width also
     * sets the distance where the shader's diff is zero.
     */
    public float radius;

    /**
     * GraphicsManager is called as soon as the class is initialised; bind replaces this region
     * whenever its texture is missing.
     */
    public static ITextureRegion backgroundTextureRegion = GraphicsManager.GetInstance().
            GetTexture(
                    "background.png",
                    TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA,
                    0, 0, 1024, 512);

    /**
     * Mask whose red channel above 0.1 marks where the ring is drawn; it is sampled with the
     * untransformed quad coordinates.
     */
    public static ITextureRegion ringTextureRegion = GraphicsManager.GetInstance().
            GetTexture(
                    "wave.png",
                    TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA,
                    0, 0, 256, 256);

    /**
     * texture is set in link but ringTexture only in bind, so the first bind always reloads both
     * regions.
     */
    private ITexture texture;
    private ITexture ringTexture;

    /**
     * Fragment Shader source code.
     */
    public static final String FRAGMENTSHADER =
            "precision lowp float;\n" +
            "uniform lowp sampler2D u_texture_0;\n" +
            "uniform lowp sampler2D u_texture_1;\n" +

            "varying mediump vec2 v_textureCoordinates;\n" +

            "uniform float radius;\n" +
            "uniform int width; \n" +
            "uniform int height; \n" +
            "uniform vec2 position; \n" +

            "const vec3 params = vec3(10.0, 0.8, 0.05);\n" +
            "const vec4 col = vec4(0, 0, 0.9, 0.5);\n" +
            "const vec2 center = vec2(0.5, 0.5);\n" +

            "void main()\t\n" +
            "{\t\t\t\t\n" +
            "	mediump vec2 texCoord = v_textureCoordinates;\n" +
            "	float distance = distance(texCoord, center);\n" +

            "	vec2 translatedTexCoord = position;" +
            "	mediump vec2 translatedCoord = position;" +
            "\ttranslatedCoord.x = (((texCoord.x - 0.5) * radius) + position.x); " +
            "\ttranslatedCoord.y = (((texCoord.y - 0.5) * radius) + position.y); " +
            "\ttranslatedTexCoord.x = (((texCoord.x - 0.5) * radius) + position.x) / float(width); " +
            "\ttranslatedTexCoord.y = (((texCoord.y - 0.5) * radius) + position.y) / float(height); " +

            "\tvec4 fragColor = texture2D(u_texture_1, texCoord); " +

            "	if ( fragColor.x > 0.1 )\n" +
            "	{\n" +
            "       float fading = 1.0 - (abs(0.44 - distance) / 0.04);" +

            "		float diff = (distance - radius/float(width));\n" +

            "		float powDiff = 1.0 - pow(abs(diff*params.x), params.y);\n" +

            "		float diffTime = diff  * powDiff;\n" +
            "		vec2 diffUV = normalize(translatedCoord - position);\n" +
            "		translatedTexCoord = translatedTexCoord + (diffUV * diffTime / 5.0);\n" +

            "\t\tgl_FragColor = ((texture2D(u_texture_0, translatedTexCoord)) * 0.9 + 0.1*col) * fading;\n" +
            "	}\n" +
            "\telse" +
            "	{" +
            "		gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);" +
            "	}" +
            "}\t\t\n";

    public ShockwaveShaderProgram() {
        // The shared vertex shader supplies v_textureCoordinates; position starts at (0, 0).
        super(RadialBlurShader.VERTEXSHADER, FRAGMENTSHADER);
        position = new PointF();
    }

    @Override
    protected void link(final GLState pGLState) throws ShaderProgramLinkException {
        // Taken before linking so that bind has a background texture, though bind may still
        // replace it.
        texture = backgroundTextureRegion.getTexture();
        // Must precede super.link to take effect, as in RadialBlurShader.
        GLES20.glBindAttribLocation(this.mProgramID, 0, ShaderProgramConstants.ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(this.mProgramID, 3, ShaderProgramConstants.ATTRIBUTE_TEXTURECOORDINATES);

        super.link(pGLState);
        // These statics are shared by all instances, and each link overwrites them.
        ShockwaveShaderProgram.sUniformModelViewPositionMatrixLocation = this.getUniformLocation(ShaderProgramConstants.UNIFORM_MODELVIEWPROJECTIONMATRIX);
        ShockwaveShaderProgram.sUniformTexture0Location = this.getUniformLocation(ShaderProgramConstants.UNIFORM_TEXTURE_0);
        ShockwaveShaderProgram.sUniformTexture1Location = this.getUniformLocation("u_texture_1");
        ShockwaveShaderProgram.sUniformWidthLocation = this.getUniformLocation("width");
        ShockwaveShaderProgram.sUniformHeightLocation = this.getUniformLocation("height");
        ShockwaveShaderProgram.sUniformPositionLocation = this.getUniformLocation("position");
        ShockwaveShaderProgram.sUniformRadiusLocation = this.getUniformLocation("radius");
    }

    @Override
    public void bind(GLState pGLState, VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
        // A hardware id of -1 means the texture has not been loaded to the GPU, so both regions
        // are fetched again together.
        if (texture == null || texture.getHardwareTextureID() == -1 || ringTexture == null || ringTexture.getHardwareTextureID() == -1) {
            backgroundTextureRegion = GraphicsManager.GetInstance().GetTexture("background.png",
                    TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 1024, 512);
            texture = backgroundTextureRegion.getTexture();

            ringTextureRegion = GraphicsManager.GetInstance().GetTexture("wave.png",
                    TextureOptions.REPEATING_NEAREST_PREMULTIPLYALPHA, 0, 0, 256, 256);
            ringTexture = ringTextureRegion.getTexture();
        }

        GLES20.glDisableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);
        super.bind(pGLState, pVertexBufferObjectAttributes);
        GLES20.glUniformMatrix4fv(ShockwaveShaderProgram.sUniformModelViewPositionMatrixLocation, 1, false, pGLState.getModelViewProjectionGLMatrix(), 0);

        // Both textures are bound only if both samplers were found in the linked program.
        if (sUniformTexture0Location != -1 && sUniformTexture1Location != -1) {
            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            texture.bind(pGLState);
            GLES20.glUniform1i(ShockwaveShaderProgram.sUniformTexture0Location, 0);

            GLES20.glEnable(GLES20.GL_TEXTURE_2D);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            ringTexture.bind(pGLState);
            GLES20.glUniform1i(ShockwaveShaderProgram.sUniformTexture1Location, 1);

            // Unit 0 is made active again, so later texture binds go to the default unit rather
            // than the ring's unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }

        // Sent as ints to match the shader's declarations; the shader divides by them to turn map
        // units into background texture coordinates, e.g. 500 of 1000 becomes 0.5.
        GLES20.glUniform1i(ShockwaveShaderProgram.sUniformWidthLocation, GlobalVariables.MAP_WIDTH);
        GLES20.glUniform1i(ShockwaveShaderProgram.sUniformHeightLocation, GlobalVariables.MAP_HEIGHT);
        // Uploaded on each bind, so this draw uses the current field values.
        GLES20.glUniform2f(ShockwaveShaderProgram.sUniformPositionLocation, position.x, position.y);
        GLES20.glUniform1f(ShockwaveShaderProgram.sUniformRadiusLocation, radius);
    }

    @Override
    public void unbind(final GLState pGLState) throws ShaderProgramException {
        // Re-enables the color attribute array that bind turned off.
        GLES20.glEnableVertexAttribArray(ShaderProgramConstants.ATTRIBUTE_COLOR_LOCATION);
        super.unbind(pGLState);
    }
}
