/*
 * Sticker picker panel: a horizontal strip of sticker groups above a ViewPager of group pages,
 * kept in step in both directions, with back and OK buttons and a title showing how many stickers
 * are chosen. Taps on stickers inside the pages arrive in onItemClick, which toggles the sticker
 * in the shared SelectedStickers singleton, enforces a limit of eight, refreshes the title and
 * redraws the pages. OK hands the singleton's list to the StickerChooseListener, while back only
 * notifies it.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.cyvirix.libcommoncollage.CollageRes;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.screen.ScreenInfoUtil;

public class Common_Collage_StickerBarView extends FrameLayout implements AdapterView.OnItemClickListener{
	
	private WBHorizontalListView groupListView;

	private StickerGroupAdapter groupAdapter;
	
	private ViewPager pager;
	
	private ImageView topImage,bottomImage;
	
	private Bitmap topBitmap;
	
	private Bitmap bottomBitmap;
	
	private StickerChooseListener listener;
	
	private Context context;

	TextView titleText;
	public Common_Collage_StickerBarView(Context context) {
		super(context);
		// The field is stored before initViews runs because onItemClick reads it.
		this.context = context;
		initViews(context);
	}
	
	public Common_Collage_StickerBarView(Context context,AttributeSet attr){
		super(context,attr);
		this.context = context;
		initViews(context);
	}
	
	public void initViews(Context context){
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(CollageRes.LayoutRes.common_collage_view_tool_sticker, this, true);

		// Back and OK do nothing until a listener has been set.
		findViewById(CollageRes.IdRes.vBack).setOnClickListener(
                new OnClickListener() {

                    @Override
					public void onClick(View v) {
                    	if(listener!=null)
                    	{
                    		listener.onBackClick();
                    	}
                    }
                });
		findViewById(CollageRes.IdRes.vOk).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
                    	if(listener!=null)
                    	{
                    		// Passes the singleton's own list rather than a copy, so later changes
                    		// to the selection also change what the listener received.
                    		listener.onStickersChosen(SelectedStickers.getInstance().getSelected());
                    	}
						
					}
				});
		groupListView = findViewById(CollageRes.IdRes.group_horizontalListView);
		groupAdapter = new StickerGroupAdapter(context);
		groupListView.setAdapter(groupAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Tapping a group highlights it and switches the pager; the pager's onPageSelected
				// then runs as well and scrolls the strip.
				groupAdapter.setSelectedPosition(position);
				pager.setCurrentItem(position);
			}
		});
		
		pager = findViewById(CollageRes.IdRes.pager);
		pager.setOffscreenPageLimit(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				groupAdapter.setSelectedPosition(position);
				// centre the selected 90dp group item on the screen
				int scrollX = (ScreenInfoUtil.dip2px(context, 90.0F) * position) + (ScreenInfoUtil.dip2px(context, 90.0F) - ScreenInfoUtil.screenWidth(context))/2;
				groupListView.scrollTo(scrollX);
			}
		});
		StickerPagerAdapter adapter = new StickerPagerAdapter(context);
		pager.setAdapter(adapter);
		// The bar itself receives item clicks from every page; onItemClick learns the page's mode
		// from the parent view's tag.
		adapter.setItemClickListener(this);
        titleText = findViewById(CollageRes.IdRes.tx_title);
        
        // The first title shows whatever count the singleton already holds, which may be non-zero
        // from an earlier use of the panel.
        String title = String.format(getResources().getString(CollageRes.StringRes.common_collage_selected_sticker_number), SelectedStickers.getInstance().getCount());
        titleText.setText(title);
        topImage = findViewById(CollageRes.IdRes.img_topbar);
		bottomImage = findViewById(CollageRes.IdRes.img_bottombar);
		// The image is cleared before the bitmap is recycled so the view never draws a recycled
		// bitmap. Because initViews is public, a repeat call frees the pair loaded by the previous
		// call.
		topImage.setImageBitmap(null);
		if(topBitmap!=null && !topBitmap.isRecycled())
		{
			topBitmap.recycle();
		}
		topBitmap = null;
		topBitmap = BitmapUtil.loadAssetBitmap(getResources(), "photoselector/img_photoselector_common_top_bg.png",4);
		topImage.setImageBitmap(topBitmap);
		
		bottomImage.setImageBitmap(null);
		if(bottomBitmap!=null && !bottomBitmap.isRecycled())
		{
			bottomBitmap.recycle();
		}
		bottomBitmap = null;
		bottomBitmap = BitmapUtil.loadAssetBitmap(getResources(), "photoselector/img_photoselector_common_bottom_bg.png",4);
		bottomImage.setImageBitmap(bottomBitmap);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Common_Collage_StickerModeManager.StickerMode mode = (Common_Collage_StickerModeManager.StickerMode) parent.getTag();
		StickerResManager provider = Common_Collage_StickerModeManager.getStickerLoader(context,mode);
		StickerRes item = provider.getRes(position);
		// at most 8 stickers may be selected in total
		if(!SelectedStickers.getInstance().isSelected(item) && SelectedStickers.getInstance().getCount() + SelectedStickers.getInstance().getPosition() + 1 > 8){
			String textContent = String.format(getResources().getString(CollageRes.StringRes.common_collage_max_sticker_number), 8);
			Toast.makeText(context, textContent, Toast.LENGTH_SHORT).show();
		}
		else{
			// Removing is always allowed, so a full selection can still be reduced.
			if(SelectedStickers.getInstance().isSelected(item)){
				SelectedStickers.getInstance().removeSticker(item);
			}
			else{
				SelectedStickers.getInstance().addSticker(item);
			}
            String title = String.format(context.getResources().getString(CollageRes.StringRes.common_collage_selected_sticker_number), SelectedStickers.getInstance().getCount());
            titleText.setText(title);
			// Redraws every page so that the selection marks follow the new state.
			pager.getAdapter().notifyDataSetChanged();
		}
	}
	
	public void setOnStickerChooseListener(StickerChooseListener listener){
		this.listener = listener;
	}
	
	public static interface StickerChooseListener{
		void onBackClick();
		void onStickersChosen(List<WBRes> resList);
	}

}
