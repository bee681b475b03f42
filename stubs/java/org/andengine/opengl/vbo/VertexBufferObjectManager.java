// Stand-in for AndEngine's VertexBufferObjectManager: a token entities are built with (no GPU buffers here).
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
