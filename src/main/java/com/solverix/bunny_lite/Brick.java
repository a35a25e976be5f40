/*
 * Per-frame logic for a platform the bunny bounces on, run from AndEngine's update loop. Each
 * brick reads and writes static game state in BouncyBunnyFullActivity: it detects the bunny
 * landing on it, starts the upward jump, sets the score, and turns some brick kinds into cracking
 * or falling ones. It also sets its own vertical speed from the bunny's height and the game state,
 * so that all bricks scroll together. It bounces moving bricks off the screen sides and raises
 * remove_brick once it passes the bottom. The bunny's position comes from the static fields Bunny
 * refreshes each frame.
 */
package com.solverix.bunny_lite;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class Brick extends AnimatedSprite {
	/**
	 * Y of this brick at the most recent landing on it.
	 */
	float last_Y;
	/**
	 * Set when a two-hit brick (texture height 60) is landed on once; the next landing while it
	 * shows tile 1 makes it crumble.
	 */
	boolean jump2_active;
	/**
	 * Becomes true at the first landing, so the score is set from this brick only once.
	 */
	boolean isCollide = false;
	/**
	 * targetVelocity is the vertical speed last applied for the current scroll state; checking it
	 * keeps setVelocityY and the background speed from being set again on every frame.
	 */
	int targetVelocity = 0, jump = 0, count_jump = 0;
	/**
	 * fallingBrick and crumblingBrick are set to this brick itself when it starts to drop; while
	 * set, the brick is pushed down at 1000 each frame until it passes the camera's bottom.
	 */
	Brick fallingBrick, spareBrick, crumblingBrick;

	float brick_Y, brick_X;

	public Brick(float pX, float pY,TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
		brick_Y = pY;
		brick_X = pX;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Super runs first, so getX and getY below include this frame's movement.
		super.onManagedUpdate(pSecondsElapsed);
		brick_Y = this.getY();
		brick_X = this.getX();
//********************************* Collision detection of Bunny and Brick  ***************************************
		if (BouncyBunnyFullActivity.go_Up == false&& BouncyBunnyFullActivity.isGameOver == false) {
			
			//checking collision
			
			if (this.collidesWith(BouncyBunnyFullActivity.bunny)&& BouncyBunnyFullActivity.bunny.buuny_Y > 200
					&& (BouncyBunnyFullActivity.bunny.buuny_Y + BouncyBunnyFullActivity.bunny.getHeight()) >= this.getY()
					&& (BouncyBunnyFullActivity.bunny.buuny_Y + BouncyBunnyFullActivity.bunny.getHeight()) < (this.getY() + 20f)
					&& BouncyBunnyFullActivity.bunny.buuny_X < (this.getX() + this.getWidth()- 15f)
					&& (BouncyBunnyFullActivity.bunny.buuny_X + BouncyBunnyFullActivity.bunny.getWidth()) > (this.getX() + 15f)													
					) 
				{
				//playing the jumping sound at the start of the jump
				if (BouncyBunnyFullActivity.sound_status) {
					// A landing reaches here only when the bunny is falling (go_Up false) and
					// below y 200, its bottom edge lies within the brick's top 20 px, and it
					// overlaps the brick horizontally by more than the 15 px trimmed from each
					// brick side.
					BouncyBunnyFullActivity.sd_jump.play();
				}
				//sqashing the bunny when he jumps
				BouncyBunnyFullActivity.bunny.setHeight((float)(BouncyBunnyFullActivity.bunny.getHeight() * 0.8));
				BouncyBunnyFullActivity.bunny.setWidth((float) (BouncyBunnyFullActivity.bunny.getWidth() * 1.05));
				// making the bunny go up after collision
				BouncyBunnyFullActivity.go_Up = true;
				//storing his last jumping position
				BouncyBunnyFullActivity.last_Y = BouncyBunnyFullActivity.bunny.buuny_Y;
				//calculating the score with Y position
				if (!this.isCollide) {
					// The score is half the distance from the camera's bottom edge to the brick's
					// top: a brick 300 px above the bottom gives 150.
					BouncyBunnyFullActivity.current_score = (int) ((BouncyBunnyFullActivity.CAMERA_HEIGHT - this.getY()) / 2);
					this.isCollide = true;
					BouncyBunnyFullActivity.score_Update = true;
					// last_score keeps the score from before this landing, and score_Update flags
					// current_score as new.
					BouncyBunnyFullActivity.last_score = BouncyBunnyFullActivity.score;
				}
				this.last_Y = this.getY();

				// This is checked before the tile-0 branch below, so the first landing on a
				// two-hit brick only moves it to tile 1, and the crack to tile 2 comes on the next
				// landing.
				if (jump2_active && this.getCurrentTileIndex() == 1) {
					this.setCurrentTileIndex(2);
					crumblingBrick = this;
					if (BouncyBunnyFullActivity.sound_status) {
						BouncyBunnyFullActivity.sd_crack.play();
					}
				}

				// Bricks with a texture height of 70, or 64 wide, start falling as soon as they
				// are landed on; only the ones not 64 wide play the crack sound.
				if (this.getTextureRegion().getHeight() == 70
						|| this.getWidth() == 64f) 
				{
					fallingBrick = this;
					if ((this.getWidth() != 64f)&& BouncyBunnyFullActivity.sound_status) {
						BouncyBunnyFullActivity.sd_crack.play();
					}
				} 
				else if (this.getTextureRegion().getHeight() == 60
						&& this.getWidth() != 64f
						&& this.getCurrentTileIndex() == 0) {
					this.setCurrentTileIndex(1);
					jump2_active = true;
				}
			}
		}
		//************************** Bunny hits a 64 wide brick from below: game over *********************
		
		else if ((this.collidesWith(BouncyBunnyFullActivity.bunny))
				&& this.getWidth() == 64f
				&& BouncyBunnyFullActivity.bunny.buuny_Y > 200
				&& (BouncyBunnyFullActivity.bunny.buuny_Y - 30) < (this.getY() + this.getHeight())
				&& BouncyBunnyFullActivity.bunny.buuny_X < (this.getX() + this.getWidth()-15f)
				&& (BouncyBunnyFullActivity.bunny.buuny_X + BouncyBunnyFullActivity.bunny.getWidth()) > (this.getX() + 15f)
				&& !BouncyBunnyFullActivity.bunny_in_rocket
				&& !BouncyBunnyFullActivity.bunny_in_tele
				) 
			{
				// Reached when the landing test was skipped (go_Up true or game over) and the
				// bunny hits a 64 wide brick from below: its top, less 30 px, is above the brick's
				// bottom, with the same 15 px inset overlap, and it is in neither rocket nor
				// teleport.
				BouncyBunnyFullActivity.isGameOver = true;
				BouncyBunnyFullActivity.scroll_back = true;
		}
		// Scrolling the bricks and the background according to game state and bunny height
		if (BouncyBunnyFullActivity.isGameOver && BouncyBunnyFullActivity.scroll_back) {
			// Game over: the first frame sets -1000 on bricks still within the camera height and
			// on the background, scrolling everything up; bricks already below the screen at that
			// moment keep their speed.
			if (targetVelocity != -1000) {
				if (this.getY() <= BouncyBunnyFullActivity.CAMERA_HEIGHT) {
					this.setVelocityY(-1000);
				}
				targetVelocity = -1000;
				BouncyBunnyFullActivity.background_sprite.setVelocityY(-1000);
			}
			// Bricks 40 tall stop their sideways drift once the game is over.
			if (this.getHeight() == 40f) {
				this.setVelocityX(0f);
			}
		} 
		else if (BouncyBunnyFullActivity.scroll_brick && !BouncyBunnyFullActivity.isGameOver) 
		{
			// scroll_brick moves everything down fast: normal bricks and the background are set
			// once, and go_Up is forced true, so no landing is tested meanwhile.
			if (targetVelocity != 1500) {
				if (this.getTextureRegion().getHeight() != 60&& this.getTextureRegion().getHeight() != 40) {
					this.setVelocityY(1500);
				}
				targetVelocity = 1500;
				BouncyBunnyFullActivity.go_Up = true;
				BouncyBunnyFullActivity.background_sprite.setVelocityY(150f);
			}
			// Moving bricks (texture height 60 or 40) get the vertical speed on every frame, not
			// only on a change, and bounce between the screen sides: at x 0 or less they go right
			// at 100, and past CAMERA_WIDTH minus their width they go left at 100.
			if (this.getTextureRegion().getHeight() == 60
					|| this.getTextureRegion().getHeight() == 40) 
			{
				this.setVelocityY(1500);
				if (this.getX() <= 0f) {
					if (this.getVelocityX() != 100f) {
						this.setVelocityX(100f);
					}
				} else if (this.getX() > (BouncyBunnyFullActivity.CAMERA_WIDTH - this.getWidth())) {
					if (this.getVelocityX() != -100f) {
						this.setVelocityX(-100f);
					}
				}
			}
		} 
		else if (BouncyBunnyFullActivity.bunny.buuny_Y <= 200
				&& BouncyBunnyFullActivity.isGameOver == false ) {
			// Bunny high on screen (y 200 or less): bricks scroll down at 380 and the background
			// at 30; the moving-brick block repeats the same side bounce.
			if (targetVelocity != 380) {
				if (this.getTextureRegion().getHeight() != 60
						&& this.getTextureRegion().getHeight() != 40) {
					this.setVelocityY(380);
				}
				targetVelocity = 380;

				BouncyBunnyFullActivity.background_sprite.setVelocityY(30f);
			}
			if (this.getTextureRegion().getHeight() == 60
					|| this.getTextureRegion().getHeight() == 40) {
				this.setVelocityY(380);
				if (this.getX() <= 0f) {
					if (this.getVelocityX() != 100f) {
						this.setVelocityX(100f);
					}
				} else if (this.getX() > (BouncyBunnyFullActivity.CAMERA_WIDTH - this.getWidth())) {
					if (this.getVelocityX() != -100f) {
						this.setVelocityX(-100f);
					}
				}
			}
		} else if (BouncyBunnyFullActivity.bunny.buuny_Y <= 400f && !BouncyBunnyFullActivity.isGameOver) {
			// Bunny between y 200 and 400: bricks scroll at 300 and the background stays at 30.
			if (targetVelocity != 300) {
				if (this.getTextureRegion().getHeight() != 60
						&& this.getTextureRegion().getHeight() != 40) {
					this.setVelocityY(300);
				}
				targetVelocity = 300;
				BouncyBunnyFullActivity.background_sprite.setVelocityY(30f);
			}
			if (this.getTextureRegion().getHeight() == 60
					|| this.getTextureRegion().getHeight() == 40) {
				this.setVelocityY(300);
				if (this.getX() <= 0f) {
					if (this.getVelocityX() != 100f) {
						this.setVelocityX(100f);
					}
				} else if (this.getX() > (BouncyBunnyFullActivity.CAMERA_WIDTH - this.getWidth())) {
					if (this.getVelocityX() != -100f) {
						this.setVelocityX(-100f);
					}
				}
			}
		} else if (!BouncyBunnyFullActivity.isGameOver) {
			// Bunny lower than y 400: scrolling stops, while moving bricks still bounce sideways.
			if (targetVelocity != 0) {
				if (this.getTextureRegion().getHeight() != 60
						&& this.getTextureRegion().getHeight() != 40) {
					this.setVelocityY(0);
				}
				targetVelocity = 0;
				BouncyBunnyFullActivity.background_sprite.setVelocityY(0f);
			}
			if (this.getTextureRegion().getHeight() == 60
					|| this.getTextureRegion().getHeight() == 40) {
				this.setVelocityY(0);
				if (this.getX() <= 0f) {
					if (this.getVelocityX() != 100f) {
						this.setVelocityX(100f);
					}
				} else if (this.getX() > (BouncyBunnyFullActivity.CAMERA_WIDTH - this.getWidth())) {
					if (this.getVelocityX() != -100f) {
						this.setVelocityX(-100f);
					}
				}
			}
		}

		 
		if (this.getY()> 780f) 
		{
			// Past y 780 the brick only raises the shared remove_brick flag; it is not taken out
			// of the scene here.
			BouncyBunnyFullActivity.remove_brick = true;
		}
		if (fallingBrick != null) {
			if (this.getWidth() != 64f) {
				// Shows the broken tile on a falling brick unless it is 64 wide.
				fallingBrick.setCurrentTileIndex(1);
			}
			fallingBrick.setVelocityY(1000);
			if (fallingBrick.getY() >= BouncyBunnyFullActivity.CAMERA_HEIGHT) {
				fallingBrick = null;
			}
		}
		if (crumblingBrick != null) {
			crumblingBrick.setVelocityY(1000);
			if (crumblingBrick.getY() >= BouncyBunnyFullActivity.CAMERA_HEIGHT) {
				// Once the crumbled brick is below the camera, the reference is dropped and
				// jump2_active is reset.
				crumblingBrick = null;
				jump2_active = false;
			}
		}
	}

	}
