// Stand-in for AndEngine's TextureOptions (not the real engine): a name only, nothing is uploaded.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();
}
