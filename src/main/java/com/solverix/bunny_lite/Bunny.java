/*
 * The player sprite: each frame it copies its position into static ints that Brick reads. It ends
 * the game and hides itself when it drops below the camera, unless teleporting, and plays the
 * falling sound once after game over.
 */
package com.solverix.bunny_lite;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Bunny extends AnimatedSprite {
	/**
	 * Static, so Brick reads them through the instance; they hold the position truncated to int.
	 */
	static int buuny_Y, buuny_X;
	boolean isSoundPlay;

	public Bunny(final float pX, final float pY,TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		buuny_Y = (int) pY;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		buuny_Y = (int) this.getY();
		buuny_X = (int) this.getX();

		if (!BouncyBunnyFullActivity.bunny_in_tele && buuny_Y > BouncyBunnyFullActivity.CAMERA_HEIGHT) {
			BouncyBunnyFullActivity.isGameOver = true;
			BouncyBunnyFullActivity.scroll_back = true;
			BouncyBunnyFullActivity.bunny.setVisible(false);
		}

		if (BouncyBunnyFullActivity.sound_status && buuny_Y > 700&& BouncyBunnyFullActivity.isGameOver && !isSoundPlay) {
			BouncyBunnyFullActivity.sd_falling.play();
			isSoundPlay = true;
		}
	}

}
