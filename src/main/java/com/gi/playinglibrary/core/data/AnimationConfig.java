/*
 * Holds one entry of the plist's Animations dictionary: its name, its frame count and the optional
 * animation that follows. BasicView uses the count to advance frames and uses the follower to
 * choose what plays next.
 */
package com.gi.playinglibrary.core.data;

import com.dd.plist.NSDictionary;

/**
 * An animation of the plist: its frames are the files <folder>/<name>/<n>.png, n from 0.
 */
public class AnimationConfig {
	public enum LocationResources { In_expansion_files }

	private String animationName;
	private int frames;
	private String nextAnimation;

	public AnimationConfig(String animationName, NSDictionary config) {
		this.animationName = animationName;
		this.frames = Integer.parseInt(config.get("Frames").toString());
		// An absent Next leaves null, which BasicView's getNextAnimation turns into Idle.
		this.nextAnimation = config.containsKey("Next") ? config.get("Next").toString() : null;
	}

	public String getAnimationName() {
		return animationName;
	}

	public int getFrames() {
		return frames;
	}

	public String getNextAnimation() {
		return nextAnimation;
	}
}
