// Stand-in for AndEngine's ShaderProgramException (unchecked).
package org.andengine.opengl.shader.exception;

public class ShaderProgramException extends RuntimeException {
	public ShaderProgramException(String pMessage) {
		super(pMessage);
	}
}
