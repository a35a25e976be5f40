// Stand-in for AndEngine's ColorBackground (not the real engine): the scene's fill colour.
package org.anddev.andengine.entity.scene.background;

import android.graphics.Color;

public class ColorBackground {
	private final int mColor;

	public ColorBackground(float pRed, float pGreen, float pBlue) {
		mColor = Color.rgb((int) (pRed * 255), (int) (pGreen * 255), (int) (pBlue * 255));
	}

	public int getColor() {
		return mColor;
	}
}
