/*
 * Animated sprite that starts at a 20 degree tilt, turns 5 degrees on every update and sets its
 * vertical speed from the game's shared static state.
 */
package com.solverix.bunny_lite;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Teleporter extends AnimatedSprite
{
	float tele1_x,tele1_y;
	int velocity;
	
	public Teleporter(float pX, float pY, TiledTextureRegion pTiledTextureRegion)
    {
	    super(pX, pY, pTiledTextureRegion);
	    tele1_y=(int)pY;
	    tele1_x=(int)pX;
	    this.setRotation(20);
    }

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) 
	{
		super.onManagedUpdate(pSecondsElapsed);
		tele1_y=(int)this.getY();
		tele1_x=(int)this.getX();
		// The turn is applied per update and not scaled by pSecondsElapsed, so how fast it spins
		// follows the frame rate.
		this.setRotation((this.getRotation()+5));
			
			// Vertical speed follows the game state and the bunny's height
			if(BouncyBunnyFullActivity.isGameOver){
				// velocity remembers the last value set, so setVelocityY runs only when the speed
				// changes; it starts at 0, so the last branch makes no call until some other speed
				// has been set.
				if(velocity!=-1000){
					this.setVelocityY(-1000);
					velocity=-1000;
				}
			}
			else if(BouncyBunnyFullActivity.scroll_brick){
				if(velocity!=1500){
					this.setVelocityY(1500);
					velocity=1500;
				}
			}
			else if(Bunny.buuny_Y<=200 && !BouncyBunnyFullActivity.isGameOver){
				if(velocity!=380){
					this.setVelocityY(380);
					velocity=380;
				}
			}
			else if(Bunny.buuny_Y<=400 && !BouncyBunnyFullActivity.isGameOver){
				if(velocity!=300){
					this.setVelocityY(300);
					velocity=300;
				}
			}
			else{
				if(velocity!=0){
					this.setVelocityY(0);
					velocity=0;
				}
			}
	}
	
	
}
