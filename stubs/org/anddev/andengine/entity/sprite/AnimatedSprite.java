// Stand-in for AndEngine's AnimatedSprite (not the real engine): a sprite one tile of a tiled
// region in size, showing the current tile; animate cycles through the tiles.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	private int mCurrentTileIndex;
	/** Seconds per tile while animating, 0 when not. */
	private float mFrameDuration;
	private float mFrameTime;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(),
				pTiledTextureRegion);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mFrameDuration > 0) {
			mFrameTime += pSecondsElapsed;
			while (mFrameTime >= mFrameDuration) {
				mFrameTime -= mFrameDuration;
				mCurrentTileIndex = (mCurrentTileIndex + 1)
						% ((TiledTextureRegion) getTextureRegion()).getTileCount();
			}
		}
	}

	/** Cycles through all tiles from the first, pFrameDurationEach milliseconds each. */
	public void animate(long pFrameDurationEach) {
		mCurrentTileIndex = 0;
		mFrameTime = 0;
		mFrameDuration = pFrameDurationEach / 1000f;
	}

	public void stopAnimation() {
		mFrameDuration = 0;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}

	@Override
	int getTileIndex() {
		return mCurrentTileIndex;
	}
}
