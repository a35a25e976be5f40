/*
 * Scrolls a background cloud with the same cached-velocity rule as bomb, only slower: -1000 on
 * game over, 150 while the bricks scroll, 30 when Bunny.buuny_Y is at most 400, and 0 otherwise.
 */
package com.solverix.bunny_lite;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class cloud extends Sprite{

	/**
	 * Holds the last velocity set, so setVelocityY is called only when the chosen speed changes.
	 */
	int velocity = 0;
	float cloud_y;
	
	public cloud(final float x,final float y,final TextureRegion pTextureRegion)
	
	{
		super(x, y,pTextureRegion);
		cloud_y = (int) y;
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		cloud_y = (int) getY();
		if(BouncyBunnyFullActivity.isGameOver)
		{
			if(velocity != -1000)
				{this.setVelocityY(-1000);
				velocity = -1000;
				}
		}
		else if(BouncyBunnyFullActivity.scroll_brick)
		{
			if(velocity != 150)
				{this.setVelocityY(150);
				velocity = 150;
				}
			
		}else{
			if(Bunny.buuny_Y <= 400 && !BouncyBunnyFullActivity.isGameOver)
			{
				if(velocity != 30)
				{this.setVelocityY(30);
				velocity = 30;
				}
			}
			else
			{
				if(velocity != 0)
				{this.setVelocityY(0);
				velocity = 0;
				}
			}
			

		}
	}

	
}
