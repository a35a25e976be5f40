// Stand-in for AndEngine's Texture (not the real engine). There is no GL here: the regions keep
// their own images, so the atlas only names where they would go.
package org.anddev.andengine.opengl.texture;

public class Texture {
	public Texture(int pWidth, int pHeight, TextureOptions pTextureOptions) {
	}
}
