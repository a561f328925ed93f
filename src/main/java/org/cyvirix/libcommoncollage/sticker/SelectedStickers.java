/*
 * Process-wide list of chosen stickers in the order they were chosen, plus a position value that
 * the sticker bar adds to the count when it checks its limit of eight.
 */
package org.cyvirix.libcommoncollage.sticker;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/**
 * Singleton holding the stickers the user has chosen.
 */
public class SelectedStickers {

	private static SelectedStickers instance = null;
	
	/**
	 * Kept in insertion order. Adding and removing compare with equals, so each sticker appears at
	 * most once.
	 */
	private List<WBRes> selectedList = new ArrayList<WBRes>();
	
	/**
	 * Set by callers and read only through getPosition, where the bar uses it as an extra offset
	 * in the limit check.
	 */
	private int position = 0;
	
	private SelectedStickers(){
		
	}
	
	public static synchronized SelectedStickers getInstance(){
		if(instance == null){
			instance = new SelectedStickers();
		}
		return instance;
	}
	
	public void setPosition(int position){
		this.position = position;
	}
	
	public void removeSticker(WBRes sticker){
		if(selectedList.contains(sticker)){
			selectedList.remove(sticker);
		}
	}
	
	/**
	 * Returns the live list, so any change a caller makes to it changes the selection itself.
	 */
	public List<WBRes> getSelected(){
		return selectedList;
	}
	
	public void addSticker(WBRes sticker){
		if(!selectedList.contains(sticker))
			selectedList.add(sticker);
	}
	
	public int getCount(){
		return selectedList.size();
	}

	/** Sets the count of stickers on the canvas: the latest chosen beyond it are dropped. */
	public void setCount(int count){
		// A count at or above the current size leaves the list as it is. Example: with 5 chosen, a
		// count of 3 removes the 5th and then the 4th.
		while(selectedList.size() > count){
			selectedList.remove(selectedList.size() - 1);
		}
	}
	
	public boolean isSelected(WBRes sticker){
		return selectedList.contains(sticker);
	}
	
	public int getPosition(){
		return position;
	}
}
