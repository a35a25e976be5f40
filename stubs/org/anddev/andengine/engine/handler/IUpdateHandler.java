// Stand-in for AndEngine's IUpdateHandler (not the real engine): called by the Engine on each tick.
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
