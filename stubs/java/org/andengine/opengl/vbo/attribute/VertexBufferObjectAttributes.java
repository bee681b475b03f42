// Stand-in for AndEngine's VertexBufferObjectAttributes: handed to ShaderProgram.bind (no GPU buffers here).
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
}
