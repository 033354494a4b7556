package com.gi.playinglibrary.core.data;

import com.dd.plist.NSDictionary;
import com.gi.playinglibrary.core.views.BasicView;

import java.util.List;
import java.util.Random;

/**
 * A zone that plays the next animation of its sequence when entered; its frame follows the finger.
 */
public class DragTouchZone extends TouchZone {
	public List<String> animationSequence, animationUpSequence;
	public int currentTouches;
	private boolean randomSequence;
	private int imageIndex;
	private Random random = new Random();

	public DragTouchZone(NSDictionary config) {
		super(config);
		animationSequence = strings(config, "Sequence");
		animationUpSequence = strings(config, "UpSequence");
		randomSequence = config.containsKey("Random") && "YES".equals(config.get("Random").toString());
	}

	public boolean isRandomSequence() {
		return randomSequence;
	}

	public void calculateNextIndex() {
		currentTouches = randomSequence ? random.nextInt(animationSequence.size()) : (currentTouches + 1) % animationSequence.size();
	}

	public void setImageIndex(int imageIndex) {
		this.imageIndex = imageIndex;
	}

	/** Holds the frame that matches where the finger lies across the zone, from left to right. */
	public void launchAnimationIndex(float x, float y, int width, int height, BasicView character) {
		AnimationConfig animation = character.getCurrentAnimation();
		int frames = animation.getFrames();
		int index = (int) ((x - this.x * width) / (this.width * width) * frames);
		setImageIndex(Math.max(0, Math.min(frames - 1, index)));
		character.holdFrame(imageIndex);
	}
}
