/*
 * Moves a bomb sprite along with the game's scroll state and ends the game when the bunny hits it.
 * Each frame it tests a collision against the shared bunny in BouncyBunnyFullActivity, then picks
 * a vertical speed from static game flags and Bunny.buuny_Y.
 */
package com.solverix.bunny_lite;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class bomb extends AnimatedSprite {
	boolean isSoundPlay = false;
	boolean isSoundPlay2 = false;
	/**
	 * The last velocity passed to setVelocityY, kept so the call is made only when the chosen
	 * speed changes.
	 */
	int velocity = 0;
	float bomb_y;
	boolean bomb_removed = false;

	public bomb(final float x, final float y,
			final TiledTextureRegion pTiledTextureRegion) {
		super(x, y, pTiledTextureRegion);
		bomb_y = (int) y;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		bomb_y = (int) getY();
		// A hit counts only outside the rocket and teleport states and when Bunny.buuny_Y is
		// smaller than the bomb's y, which is higher on screen because AndEngine's y axis points
		// down.
		if (this.collidesWith(BouncyBunnyFullActivity.bunny)
				&& !BouncyBunnyFullActivity.bunny_in_rocket
				&& Bunny.buuny_Y < getY() && !BouncyBunnyFullActivity.bunny_in_tele) {
			// The bomb is parked far off-screen and flagged with bomb_removed instead of being
			// detached here.
			this.setPosition(-300, 1500);
			bomb_removed = true;
			if (BouncyBunnyFullActivity.vib_status)
				BouncyBunnyFullActivity.v.vibrate(200);
			if (BouncyBunnyFullActivity.sound_status) {
				BouncyBunnyFullActivity.sd_bomb.play();
			}
			BouncyBunnyFullActivity.bomb_is_active = false;
			BouncyBunnyFullActivity.isGameOver = true;
			BouncyBunnyFullActivity.scroll_back = true;
		}
		if (getY() > BouncyBunnyFullActivity.CAMERA_HEIGHT) {
			bomb_removed = true;
		}
		

		if (BouncyBunnyFullActivity.isGameOver) {
			if (velocity != -1000) {
				this.setVelocityY(-1000f);
				velocity = -1000;
			}

		} else {
			if (BouncyBunnyFullActivity.scroll_brick) {
				if (velocity != 1500) {
					this.setVelocityY(1500f);
					velocity = 1500;
				}
			} else {
				// Speed grows as the bunny climbs: buuny_Y 150 gives 380, buuny_Y 300 gives 300,
				// and buuny_Y 500 stops the bomb.
				if (Bunny.buuny_Y <= 200 && !BouncyBunnyFullActivity.isGameOver) {
					if (velocity != 380) {
						this.setVelocityY(380f);
						velocity = 380;
					}

				}

				else if (Bunny.buuny_Y <= 400 && !BouncyBunnyFullActivity.isGameOver) {
					if (velocity != 300) {
						this.setVelocityY(300f);
						velocity = 300;
					}

				} else {
					if (velocity != 0) {
						this.setVelocityY(0f);
						velocity = 0;
					}
				}

			}

		}

	}

}
