/*
 * Lazily creates and caches one StickerResManager per StickerMode in static fields, so every
 * caller in the process shares the same loader for a mode. getStickerLoader returns the cached
 * loader unless it is absent or reports no items, in which case it first builds a new one for that
 * mode.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;

public class Common_Collage_StickerModeManager {

	/**
	 * STICKERALL plus nine numbered modes; each has its own cache field and branch below.
	 */
	public static enum StickerMode
		{
			STICKERALL,STICKER1,STICKER2,STICKER3,STICKER4,STICKER5,STICKER6,STICKER7, STICKER8, STICKER9
		}
	
	/**
	 * Static cache for STICKERALL; the numbered fields below do the same for their matching modes.
	 */
	private static StickerResManager allStickers;
	
	private static StickerResManager sticker1;
	private static StickerResManager sticker2;
	private static StickerResManager sticker3;
	private static StickerResManager sticker4;
	private static StickerResManager sticker5;
	private static StickerResManager sticker6;
	private static StickerResManager sticker7;
	private static StickerResManager sticker8;
	private static StickerResManager sticker9;
	
	// cached per mode; rebuilt when missing or empty
	public static StickerResManager getStickerLoader(Context context,StickerMode mode){
		
		if (StickerMode.STICKERALL == mode) {
			// An empty loader counts as missing, so a load that produced no items is retried on
			// the next request instead of staying cached.
			if (null == allStickers || allStickers.getCount() <= 0) {
				allStickers = new StickerResManager(context,
						StickerMode.STICKERALL);
			}
			return allStickers;
		}
		else if(StickerMode.STICKER1 == mode){
			if (null == sticker1 || sticker1.getCount() <= 0) {
				sticker1 = new StickerResManager(context,
						StickerMode.STICKER1);
			}
			return sticker1;
		}
		else if(StickerMode.STICKER2 == mode){
			if (null == sticker2 || sticker2.getCount() <= 0) {
				sticker2 = new StickerResManager(context,
						StickerMode.STICKER2);
			}
			return sticker2;	
		}
		else if(StickerMode.STICKER3 == mode){
			if (null == sticker3 || sticker3.getCount() <= 0) {
				sticker3 = new StickerResManager(context,
						StickerMode.STICKER3);
			}
			return sticker3;
		}
		else if(StickerMode.STICKER4 == mode){
			if (null == sticker4 || sticker4.getCount() <= 0) {
				sticker4 = new StickerResManager(context,
						StickerMode.STICKER4);
			}
			return sticker4;
		}
		else if(StickerMode.STICKER5 == mode){
			if (null == sticker5 || sticker5.getCount() <= 0) {
				sticker5 = new StickerResManager(context,
						StickerMode.STICKER5);
			}
			return sticker5;
		}
		else if(StickerMode.STICKER6 == mode){
			if (null == sticker6 || sticker6.getCount() <= 0) {
				sticker6 = new StickerResManager(context,
						StickerMode.STICKER6);
			}
			return sticker6;
		}
		else if(StickerMode.STICKER7 == mode){
			if (null == sticker7 || sticker7.getCount() <= 0) {
				sticker7 = new StickerResManager(context,
						StickerMode.STICKER7);
			}
			return sticker7;
		}
		else if(StickerMode.STICKER8 == mode){
			if (null == sticker8 || sticker8.getCount() <= 0) {
				sticker8 = new StickerResManager(context,
						StickerMode.STICKER8);
			}
			return sticker8;
		}
		else if(StickerMode.STICKER9 == mode){
			if (null == sticker9 || sticker9.getCount() <= 0) {
				sticker9 = new StickerResManager(context,
						StickerMode.STICKER9);
			}
			return sticker9;
		}
		// Reached only for a null mode, since every constant has a branch above.
		return null;
	}

}
