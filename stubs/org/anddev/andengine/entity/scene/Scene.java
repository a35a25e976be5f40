// Stand-in for AndEngine's Scene (not the real engine): numbered layers of sprites over a colour,
// updated and drawn bottom layer first.
package org.anddev.andengine.entity.scene;

import android.graphics.Canvas;

import java.util.ArrayList;

import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;

public class Scene {
	public static class Layer {
		private final ArrayList<Sprite> mEntities = new ArrayList<Sprite>();

		public void addEntity(Sprite pEntity) {
			mEntities.add(pEntity);
		}

		public void removeEntity(Sprite pEntity) {
			mEntities.remove(pEntity);
		}
	}

	private final Layer[] mLayers;
	private ColorBackground mBackground;

	public Scene(int pLayerCount) {
		mLayers = new Layer[pLayerCount];
		for (int i = 0; i < pLayerCount; i++) {
			mLayers[i] = new Layer();
		}
	}

	public Layer getLayer(int pIndex) {
		return mLayers[pIndex];
	}

	public Layer getBottomLayer() {
		return mLayers[0];
	}

	public Layer getTopLayer() {
		return mLayers[mLayers.length - 1];
	}

	public void setBackground(ColorBackground pBackground) {
		mBackground = pBackground;
	}

	/** Called by the Engine each tick, over copies of the layers' lists. */
	public void onUpdate(float pSecondsElapsed) {
		for (Layer layer : mLayers) {
			for (Sprite entity : new ArrayList<Sprite>(layer.mEntities)) {
				entity.onUpdate(pSecondsElapsed);
			}
		}
	}

	/** Called by RenderSurfaceView, in camera coordinates. */
	public void draw(Canvas pCanvas) {
		pCanvas.drawColor(mBackground.getColor());
		for (Layer layer : mLayers) {
			for (Sprite entity : layer.mEntities) {
				entity.draw(pCanvas);
			}
		}
	}
}
