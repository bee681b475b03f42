// Stand-in for AndEngine's ShaderProgram: keeps its vertex and fragment sources. No GL is called:
// link() numbers the uniforms the sources declare (in order) so getUniformLocation can answer, and
// bind() links on first use; mProgramID stays -1 since no GL program is ever made.
package org.andengine.opengl.shader;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderProgram {
	private static final Pattern UNIFORM = Pattern.compile("\\buniform\\s[^;]*?(\\w+)\\s*;");

	protected final String mVertexShaderSource;
	protected final String mFragmentShaderSource;
	protected int mProgramID = -1;
	protected boolean mCompiled;
	private final Map<String, Integer> mUniformLocations = new HashMap<>();

	public ShaderProgram(String pVertexShaderSource, String pFragmentShaderSource) {
		mVertexShaderSource = pVertexShaderSource;
		mFragmentShaderSource = pFragmentShaderSource;
	}

	protected void link(GLState pGLState) throws ShaderProgramLinkException {
		mUniformLocations.clear();
		for (String source : new String[] { mVertexShaderSource, mFragmentShaderSource }) {
			Matcher m = UNIFORM.matcher(source);
			while (m.find()) mUniformLocations.putIfAbsent(m.group(1), mUniformLocations.size());
		}
		mCompiled = true;
	}

	public void bind(GLState pGLState, VertexBufferObjectAttributes pVertexBufferObjectAttributes) throws ShaderProgramException {
		if (!mCompiled) link(pGLState);
	}

	public void unbind(GLState pGLState) throws ShaderProgramException {
	}

	/** -1 for a uniform the sources do not declare (or before linking). */
	public int getUniformLocation(String pUniformName) {
		return mUniformLocations.getOrDefault(pUniformName, -1);
	}
}
