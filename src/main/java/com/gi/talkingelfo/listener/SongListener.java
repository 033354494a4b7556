package com.gi.talkingelfo.listener;

import android.view.View;

import com.gi.playinglibrary.PlayingBaseActivity;
import com.gi.playinglibrary.core.utils.SoundManagerBase;
import com.gi.playinglibrary.core.views.BasicView;
import com.gi.talkingelfo.data.SongList;

public abstract class SongListener implements View.OnClickListener {
	/**
	 * Static, so one value is shared by all listeners; -1 means no song is playing.
	 */
	private static int currentSong=-1;
	public static boolean playingSong = false;
	private BasicView character;
	protected int songNum;
	protected SongList songList;
	protected boolean lockedByInApp;
	protected String songsCollectionName;
	private int pressedResId;
	
	public SongListener(BasicView character,SongList songList, String songsCollectionName, int songNum, int pressedResId, boolean lockedByInApp){
		this.character 	= character;
		this.songList 	= songList;
		this.songsCollectionName= songsCollectionName;
		this.songNum 	= songNum;
		// A negative song number is clamped to 0, because it is later used as a list index.
		if(songNum<0)
			this.songNum=0;
		else this.songNum = songNum;
		this.lockedByInApp=lockedByInApp;
		this.pressedResId = pressedResId;
	}

	@Override
	public void onClick(View v) {
		// Resets every image first, so at most one song shows as pressed.
		songList.resetNumeros();
		if(character !=null){
			final SoundManagerBase soundM=character.getSoundManager();
			if(soundM != null){
				if(currentSong != songNum){		// Si tocamos una canción distinta a la que se está reproduciendo
					playingSong = true;			
					djSpinThatShit(soundM);
					// Set even when the song is locked, so a second click on a locked song still
					// takes the stop branch.
					currentSong = songNum;	
					if(!lockedByInApp || PlayingBaseActivity.desbloqueada){
						currentSong = songNum;								
						// songNum must be a valid index into the view id list.
						songList.setImageViewDrawable( songList.getViewIds().get(songNum), pressedResId );
					}
				}
				else{	// Si estaba sonando. Paramos la reproducción
					soundM.stop();
					playingSong = false;
					currentSong = -1;
					songList.resetNumeros();
				}
			}
		}
	}

	
	/**
	 * Reproduce la canción de este listener
	 * @param soundM gestor de sonido del personaje
	 */
	abstract protected void djSpinThatShit(SoundManagerBase soundM);

	/**
	 * Reseteamos la canción actual que se está reproduciendo
	 */
	public static void resetCurrentSong() {
		// Leaves playingSong unchanged.
		currentSong = -1;
	}
}
