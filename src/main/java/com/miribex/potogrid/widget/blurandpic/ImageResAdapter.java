/*
 * Holds an ordered list of image resources and serves them by index through the ResManager methods
 * getCount and getRes. Callers fill it with addRes, often with entries built by createAssetRes,
 * and wrap an entry in a ResItem, whose getBitmap reads online entries through loadImage and other
 * entries locally; clear empties the list.
 */
package com.miribex.potogrid.widget.blurandpic;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.onlineImage.OnlineImageLoader;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResManager;

public class ImageResAdapter implements
        ResManager {

    protected Context context;

    /**
     * Order follows the addRes calls; getRes and getItemHolder throw IndexOutOfBoundsException for
     * an index outside 0 to getCount() - 1.
     */
    private List<WBImageRes> resources = new ArrayList<WBImageRes>();

    protected ImageResAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        return resources.size();
    }




    /**
     * A new loader is made on every call and its callbacks do nothing, so the caller gets only the
     * bitmap the loader returns from this call.
     */
    public Bitmap loadImage(String url) {
        OnlineImageLoader loader = new OnlineImageLoader();
        Bitmap bitmap = loader.loadImage(getContext(), url, new OnlineImageLoader.ImageCallback() {

            @Override
            public void onImageLoaded(Bitmap bitmap) {

            }

            @Override
            public void onImageLoadFailed(Exception e) {

            }
        });

        return bitmap;
    }

    /**
     * Builds a new ResItem on each call, so a selection set on an earlier holder is not carried
     * over.
     */
    public ResItem getItemHolder(int index) {
        WBRes res = resources.get(index);

        return new ResItem(res);
    }

    /**
     * 增加图片资源
     */
    public void addRes(WBImageRes imageRes) {
        resources.add(imageRes);
    }

    /**
     * 创建asset图片
     */
    protected WBImageRes createAssetRes(String identifyName, String assertPath) {
        // The entry keeps this adapter's context and is marked as an asset, so ResItem.getBitmap
        // reads it locally rather than through loadImage.
        WBImageRes r = new WBImageRes();
        r.setContext(context);
        r.setImageFileName(assertPath);
        r.setImageType(WBRes.LocationType.ASSERT);
        r.setName(identifyName);
        return r;
    }

    @Override
    public WBRes getRes(int index) {
        return resources.get(index);
    }

    public class ResItem {
        public WBRes res;

        public ResItem(WBRes res) {
            this.res = res;
        }

        public Bitmap getBitmap() {
            if (res.getImageType() == WBRes.LocationType.ONLINE) {
                return loadImage(res.getImageFileName());
            } else {
                return res.getLocalImageBitmap();
            }
        }

        private boolean selected = false;

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * 资源清理
     */
    public void clear() {
        resources.clear();
    }




    public Context getContext() {
        return context;
    }
}
