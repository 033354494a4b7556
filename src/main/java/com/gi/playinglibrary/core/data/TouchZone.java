/*
 * Reads one zone dictionary of the plist. It holds a rectangle given as fractions of the character
 * view, optional margin factors, the Type, an optional Animation, and the list of animations
 * during which the zone may fire.
 */
package com.gi.playinglibrary.core.data;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone of the character, as fractions of its view; the factors scale the touch margins around it.
 */
public class TouchZone {
	public float x, y, width, height;
	public float heightFactor = 1, widthFactor = 1;
	private String touchType;
	private String animationName;
	private List<String> validAnimations;

	public TouchZone(NSDictionary config) {
		// Rect must have at least four entries, read in order as x, y, width and height.
		List<String> rect = strings(config, "Rect");
		x = Float.parseFloat(rect.get(0));
		y = Float.parseFloat(rect.get(1));
		width = Float.parseFloat(rect.get(2));
		height = Float.parseFloat(rect.get(3));
		if (config.containsKey("HeightFactor")) heightFactor = Float.parseFloat(config.get("HeightFactor").toString());
		if (config.containsKey("WidthFactor")) widthFactor = Float.parseFloat(config.get("WidthFactor").toString());
		touchType = config.get("Type").toString();
		animationName = config.containsKey("Animation") ? config.get("Animation").toString() : null;
		// Without Valid the list is empty, so isValid returns false for every animation name.
		validAnimations = strings(config, "Valid");
	}

	/**
	 * An absent key gives an empty list, not null, and each element is taken by its toString.
	 */
	protected static List<String> strings(NSDictionary config, String key) {
		List<String> list = new ArrayList<String>();
		if (config.containsKey(key)) {
			for (NSObject o : ((NSArray) config.get(key)).getArray()) list.add(o.toString());
		}
		return list;
	}

	public String getTouchType() {
		return touchType;
	}

	public boolean isValid(String animation) {
		return validAnimations.contains(animation);
	}

	public String getAnimationName() {
		return animationName;
	}

	public void setAnimationName(String animationName) {
		this.animationName = animationName;
	}
}
