// Stand-in for AndEngine's TextureManager (not the real engine): nothing to upload without GL.
package org.anddev.andengine.opengl.texture;

public class TextureManager {
	public void loadTexture(Texture pTexture) {
	}
}
