// Stand-in for AndEngine's ShaderProgramConstants: the attribute/uniform names and locations shaders share.
package org.andengine.opengl.shader.constants;

public final class ShaderProgramConstants {
	public static final String ATTRIBUTE_POSITION = "a_position";
	public static final String ATTRIBUTE_TEXTURECOORDINATES = "a_textureCoordinates";
	public static final int ATTRIBUTE_COLOR_LOCATION = 1;
	public static final String UNIFORM_MODELVIEWPROJECTIONMATRIX = "u_modelViewProjectionMatrix";
	public static final String UNIFORM_TEXTURE_0 = "u_texture_0";

	private ShaderProgramConstants() {
	}
}
