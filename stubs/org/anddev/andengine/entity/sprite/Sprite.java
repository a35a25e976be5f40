// Stand-in for AndEngine's Sprite (not the real engine): a box with a position, size, velocity,
// rotation and visibility, drawn as its texture region's image.
package org.anddev.andengine.entity.sprite;

import android.graphics.Canvas;
import android.graphics.RectF;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite {
	private final TextureRegion mTextureRegion;
	private float mX, mY, mWidth, mHeight;
	private float mVelocityX, mVelocityY;
	private float mRotation;
	private boolean mVisible = true;

	public Sprite(float pX, float pY, TextureRegion pTextureRegion) {
		this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
	}

	public Sprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
		mTextureRegion = pTextureRegion;
	}

	/** Moves by the velocity (pixels per second). */
	protected void onManagedUpdate(float pSecondsElapsed) {
		mX += mVelocityX * pSecondsElapsed;
		mY += mVelocityY * pSecondsElapsed;
	}

	/** Called by the Scene each tick. */
	public final void onUpdate(float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	/** Box overlap; no sprite (null) collides with nothing. */
	public boolean collidesWith(Sprite pOther) {
		return pOther != null && mX < pOther.mX + pOther.mWidth && pOther.mX < mX + mWidth
				&& mY < pOther.mY + pOther.mHeight && pOther.mY < mY + mHeight;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(float pHeight) {
		mHeight = pHeight;
	}

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getVelocityX() {
		return mVelocityX;
	}

	public float getVelocityY() {
		return mVelocityY;
	}

	public void setVelocityX(float pVelocityX) {
		mVelocityX = pVelocityX;
	}

	public void setVelocityY(float pVelocityY) {
		mVelocityY = pVelocityY;
	}

	/** Sets both the x and the y velocity. */
	public void setVelocity(float pVelocity) {
		mVelocityX = pVelocity;
		mVelocityY = pVelocity;
	}

	/** Degrees, clockwise, about the centre; drawing only. */
	public float getRotation() {
		return mRotation;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	public TextureRegion getTextureRegion() {
		return mTextureRegion;
	}

	int getTileIndex() {
		return 0;
	}

	/** Called by the Scene to draw this sprite, if visible, in camera coordinates. */
	public void draw(Canvas pCanvas) {
		if (mVisible) {
			pCanvas.save();
			pCanvas.rotate(mRotation, mX + mWidth / 2, mY + mHeight / 2);
			mTextureRegion.draw(pCanvas, getTileIndex(), new RectF(mX, mY, mX + mWidth, mY + mHeight));
			pCanvas.restore();
		}
	}
}
