/*
 * Handles the carrot pickup that turns the bunny into a rocket, and keeps the carrot riding on a
 * moving brick. Its frame update writes static fields of BouncyBunnyFullActivity, including
 * scroll_brick and bunny_in_rocket, which bomb and cloud read.
 */
package com.solverix.bunny_lite;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class carrot extends  AnimatedSprite{

	float carrot_y;
	boolean isSoundPlay = false;
	boolean removeCarrot = false;
	
	public carrot(final float x,final float y,final TiledTextureRegion pTiledTextureRegion)
	
	{
		super(x, y,pTiledTextureRegion);
		carrot_y = (int) y;
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		carrot_y = (int) getY();
		// go_Up turns true on pickup, so later frames skip the collision test until it is cleared
		// again.
		if(!BouncyBunnyFullActivity.go_Up && !BouncyBunnyFullActivity.isGameOver)
		{

			if(this.collidesWith(BouncyBunnyFullActivity.bunny))
			{
				removeCarrot = true;
				BouncyBunnyFullActivity.bunny.setVisible(false);
				BouncyBunnyFullActivity.bunny_rocket.setVisible(true);
				BouncyBunnyFullActivity.bunny_rocket.setPosition(Bunny.buuny_X, Bunny.buuny_Y);
				BouncyBunnyFullActivity.bunny_rocket.animate(100);
				BouncyBunnyFullActivity.scroll_brick = true;
				BouncyBunnyFullActivity.bunny_in_rocket = true;
				BouncyBunnyFullActivity.go_Up = true;
				// On pickup, counter is reset, current_score becomes 1000 and score_Update is set,
				// while last_score and last_Y record the score and height at that moment.
				BouncyBunnyFullActivity.counter = 0;
				BouncyBunnyFullActivity.current_score = 1000;
				BouncyBunnyFullActivity.score_Update = true;
				BouncyBunnyFullActivity.last_score = BouncyBunnyFullActivity.score;
				BouncyBunnyFullActivity.last_Y = Bunny.buuny_Y;
				if(BouncyBunnyFullActivity.sound_status)
					BouncyBunnyFullActivity.sd_carrot.play();
			}
		}
		if(BouncyBunnyFullActivity.carrot_is_active)
		{
			// The carrot's bottom sits 10 px into moving_brick2; for example, brick_Y 500 and a
			// height of 40 give y 470.
			this.setPosition(BouncyBunnyFullActivity.moving_brick2.brick_X,BouncyBunnyFullActivity.moving_brick2.brick_Y-getHeight()+10);
		}
	}

}
