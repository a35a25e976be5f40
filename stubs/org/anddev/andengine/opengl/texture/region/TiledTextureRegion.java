// Stand-in for AndEngine's TiledTextureRegion (not the real engine): an asset image cut into
// equal tiles. getWidth/getHeight are the whole image's.
package org.anddev.andengine.opengl.texture.region;

import android.graphics.Bitmap;

public class TiledTextureRegion extends TextureRegion {
	TiledTextureRegion(Bitmap pBitmap, int pColumns, int pRows) {
		super(pBitmap, pColumns, pRows);
	}

	public int getTileWidth() {
		return getWidth() / mColumns;
	}

	public int getTileHeight() {
		return getHeight() / mRows;
	}

	public int getTileCount() {
		return mColumns * mRows;
	}

	@Override
	public TiledTextureRegion clone() {
		return new TiledTextureRegion(mBitmap, mColumns, mRows);
	}
}
