/*
 * Runs when a song thread of SoundManagerBase.playSong ends; playSong ignores the result.
 */
package com.gi.playinglibrary.interfaces;

public interface IPlayingCallback {
	boolean callback();
}
