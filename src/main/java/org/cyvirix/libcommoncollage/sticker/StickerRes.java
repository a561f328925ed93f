package org.cyvirix.libcommoncollage.sticker;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * One sticker of a sticker mode: an image in the assets.
 */
public class StickerRes extends WBImageRes {
}
