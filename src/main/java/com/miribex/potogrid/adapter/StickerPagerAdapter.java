/*
 * Presents one sticker grid page per group in a ViewPager. The constructor inflates every GridView
 * up front, each with a StickerGridAdapter for the group named by the provider's resource at that
 * index. Pages stay in a list and are added to and removed from the pager container on demand, and
 * each grid's selection changes go to the one listener set here. A progress dialog is shown while
 * pages are built and dismissed whenever the pager instantiates a page, so the activity must be a
 * BaseActivity.
 */
package com.miribex.potogrid.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.StickerView;
import com.miribex.potogrid.widget.blurandpic.ImageResAdapter;
import com.miribex.potogrid.widget.blurandpic.ImageResAdapter.ResItem;
import com.miribex.potogrid.widget.blurandpic.StickerSelectionListener;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.activity.BaseActivity;

public class StickerPagerAdapter extends PagerAdapter implements StickerSelectionListener {

    private List<GridView> pages;

    private Activity activity;

    private ImageResAdapter provider;

    private StickerSelectionListener listener;

    private StickerView stickerView;

    public StickerPagerAdapter(Activity activity, ImageResAdapter provider, StickerView stickerView) {
        this.stickerView = stickerView;
        this.activity = activity;
        pages = new ArrayList<GridView>();
        this.provider = provider;
        initPages();
    }

    private void addPage(int index) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        // The tag holds the page's group index.
        GridView pageView = (GridView) layoutInflater.inflate(R.layout.sticker_pager_gridview, null, false);
        pageView.setTag(Integer.valueOf(index));
        StickerGridAdapter adapter = new StickerGridAdapter(activity, stickerView).setStickerGroup(provider.getRes(index).getName());
        adapter.setListener(this);
        pageView.setAdapter(adapter);
        // The index matches the list position because pages are added in order from 0.
        pages.add(index, pageView);
    }

    private void initPages() {
        ((BaseActivity) activity).showProcessDialog();
        for (int index = 0; index < provider.getCount(); index++) {
            addPage(index);
        }
    }

    public void release() {
        if (pages != null && pages.size() > 0) {
            GridView page;
            StickerGridAdapter adapter;
            for (int index = 0; index < pages.size(); ++index) {
                page = pages.get(index);
                if (page != null) {
                    // Each page's adapter is released so its bitmaps and loader are freed before
                    // the list is dropped.
                    adapter = (StickerGridAdapter) page.getAdapter();
                    if (adapter != null) {
                        adapter.release();
                    }
                }
            }
            pages.clear();
        }
    }

    public void setListener(StickerSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStickerListChanged(List<ResItem> holders) {
        if (listener != null) {
            listener.onStickerListChanged(holders);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the page stays in pages and is reused by instantiateItem.
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager treat every page as changed, so it rebuilds them on
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        ((BaseActivity) activity).dismissProcessDialog();
        // The GridView itself is the key object, which isViewFromObject matches by identity.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
