/*
 * Produces a filtered preview of one source bitmap for a GPU filter type and a mix strength, and
 * keeps the last result. The source and type setters copy their values into both the superclass
 * and local fields. loadBitmapAsync hands back the kept result while it is still usable; otherwise
 * it runs applyFilter while holding a lock on the source, and keeps whatever the listener
 * delivers. Setting a new source clears the kept result, so the source and type are set before
 * loading.
 */
package com.miribex.potogrid.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import org.cyvirix.instafilter.FilterHelper;
import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnPostFilteredListener;
import org.cyvirix.lib.resource.BitmapCallback;

public class FilterItem
  extends FilterRes
{
  /**
   * Filter strength in percent. applyFilter divides it by 100, so the default 100 gives a mix of
   * 1.0 and 50 gives 0.5; no clamping is done here.
   */
  private int mixPercent = 100;
  
  public void setMixPercent(int mixPercent)
  {
    this.mixPercent = mixPercent;
  }
  

  private GPUFilterType filterType = GPUFilterType.NOFILTER;
  private Bitmap sourceBitmap = null;
  private Bitmap filteredBitmap = null;
  



  /**
   * Kept in step with the superclass so loadBitmapAsync locks on and filters the same bitmap. The
   * cached result of the old source is dropped.
   */
  public void setSourceBitmap(Bitmap bitmap)
  {
    super.setSourceBitmap(bitmap);
    this.sourceBitmap = bitmap;
    this.filteredBitmap = null;
  }
  
  public void setFilterType(GPUFilterType filterType) {
    super.setFilterType(filterType);
    this.filterType = filterType;
  }
  


  public void loadBitmapAsync(final BitmapCallback callback)
  {
    // A recycled bitmap can no longer be drawn, so it counts as no result and the filter runs
    // again.
    if ((this.filteredBitmap != null) && (!this.filteredBitmap.isRecycled())) {
      callback.onBitmapReady(this.filteredBitmap);
    }
    else {
      try {
        synchronized (this.sourceBitmap) {
          applyFilter(context, this.sourceBitmap, this.filterType, this.mixPercent, new OnPostFilteredListener()
          {
            public void postFiltered(Bitmap bitmap)
            {
              // Runs when filtering finishes; the delivered bitmap becomes the kept result that
              // the next call returns directly.
              FilterItem.this.filteredBitmap = bitmap;
              callback.onBitmapReady(FilterItem.this.filteredBitmap);
            }
          });
        }
      }
      catch (Exception e) {
        // Failures are only printed, and the callback is then not called.
        e.printStackTrace();
      }
    }
  }
  
  public GPUFilterType getFilterType() {
    super.getFilterType();
    return this.filterType;
  }
  
  public static void applyFilter(Context context, Bitmap bitmap, GPUFilterType type, int percent, OnPostFilteredListener listener) {
    GPUImageFilter filter = FilterHelper.createFilter(context, type);
    // Turns the integer percent into a fraction: 75 becomes 0.75F. The float divisor avoids
    // integer division, which would give 0 for any value under 100.
    float mix = percent / 100.0F;
    filter.setMix(mix);
    FilterHelper.applyFilterAsync(bitmap, filter, listener);
  }
}
