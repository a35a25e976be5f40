// Stand-in for AndEngine's TextureRegion (not the real engine): an asset image and its size.
package org.anddev.andengine.opengl.texture.region;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class TextureRegion {
	protected final Bitmap mBitmap;
	protected final int mColumns, mRows;

	TextureRegion(Bitmap pBitmap) {
		this(pBitmap, 1, 1);
	}

	protected TextureRegion(Bitmap pBitmap, int pColumns, int pRows) {
		mBitmap = pBitmap;
		mColumns = pColumns;
		mRows = pRows;
	}

	public int getWidth() {
		return mBitmap.getWidth();
	}

	public int getHeight() {
		return mBitmap.getHeight();
	}

	/** A region of the same image and size. */
	@Override
	public TextureRegion clone() {
		return new TextureRegion(mBitmap);
	}

	/** Draws tile pTileIndex (row by row) into pDestination. */
	public void draw(Canvas pCanvas, int pTileIndex, RectF pDestination) {
		int tileWidth = getWidth() / mColumns;
		int tileHeight = getHeight() / mRows;
		int left = pTileIndex % mColumns * tileWidth;
		int top = pTileIndex / mColumns * tileHeight;
		pCanvas.drawBitmap(mBitmap, new Rect(left, top, left + tileWidth, top + tileHeight),
				pDestination, null);
	}
}
