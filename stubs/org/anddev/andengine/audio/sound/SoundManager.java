// Stand-in for AndEngine's SoundManager (not the real engine): what the game hands SoundFactory.
package org.anddev.andengine.audio.sound;

public class SoundManager {
}
