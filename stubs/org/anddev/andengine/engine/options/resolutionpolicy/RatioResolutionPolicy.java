// Stand-in for AndEngine's RatioResolutionPolicy (not the real engine). The game passes the
// screen's own size, so the view simply fills its parent.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
	}
}
