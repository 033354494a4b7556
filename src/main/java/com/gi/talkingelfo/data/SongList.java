/*
 * Keeps two parallel lists, view ids and drawable ids, so that the view at index i can be restored
 * to the drawable at index i. setImageViewDrawable changes one view's background, and resetNumeros
 * repeats it for every pair.
 */
package com.gi.talkingelfo.data;

import android.app.Activity;
import android.widget.ImageView;

import java.util.List;

public class SongList {
	protected Activity activity;
	private List<Integer> viewIds;
	private List<Integer> resIds;
	
	public SongList(Activity activity, List<Integer> viewIds, List<Integer> resIds){
		this.activity = activity;
		this.viewIds = viewIds;
		this.resIds = resIds;
	}
	
	public void setImageViewDrawable( int imgViewId, int newDrawableId ) {
		try{
			final ImageView imgView = activity.findViewById(imgViewId);
			if( imgView != null ){
				imgView.setBackgroundResource(newDrawableId );
			}		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void resetNumeros() {
		// resIds must be at least as long as viewIds, otherwise get throws outside the try.
		for(int i=0, size = viewIds.size(); i<size; i++){
			setImageViewDrawable(viewIds.get(i), resIds.get(i));
		}
	}

	public List<Integer> getViewIds() {
		return viewIds;
	}

	public void setViewIds(List<Integer> viewIds) {
		this.viewIds = viewIds;
	}

	public List<Integer> getResIds() {
		return resIds;
	}

	public void setResIds(List<Integer> resIds) {
		this.resIds = resIds;
	}

	

}
