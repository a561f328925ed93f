/*
 * Supplies PhotoItemGradView cells for a GridView of ImageMediaItem entries and tracks which file
 * paths are selected. getView reuses or creates a cell, records it in gradViews, fills it with the
 * item and shows its selection count taken from selectedPaths. A cell's removal callback drops one
 * occurrence of its path and then forwards the tap to the PhotoClickListener. gradViews keeps
 * every cell getView has handed out, so updateRemovable and clearSelectState can reach cells that
 * are off screen.
 */
package com.miribex.potogrid.widget.photoselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.potogrid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cyvirix.lib.service.ImageMediaItem;

/**
 * 适配器
 */
public class PhotoGridAdapter extends BaseAdapter {
    /**
     * Null until setItems is called; getCount then reports 0, but getItem and getView read the
     * list without a check.
     */
    List<ImageMediaItem> items;
    final private Context context;
    private LayoutInflater inflater;
    private AbsListView.LayoutParams layoutParams;
    private GridView gridView = null;
    private int itemWidth = 0;
    private int itemHeight = 0;
    /**
     * Used as a set: each key maps to itself, and cells are added here but never removed.
     */
    HashMap<PhotoItemGradView, PhotoItemGradView> gradViews = new HashMap<>();

    public PhotoGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Paths in selection order, and duplicates are allowed; getView counts them with
     * Collections.frequency.
     */
    private List<String> selectedPaths = new ArrayList<String>();
    private PhotoGridAdapter.PhotoClickListener itemClickListener;

    /**
     * Whatever the selection size, each registered cell ends up marked removable, because both
     * branches do the same thing.
     */
    private void updateRemovable() {
        Iterator<PhotoItemGradView> iterator = gradViews.keySet().iterator();
        if (selectedPaths.size() == 1) {
            while (iterator.hasNext()) {
                iterator.next().setIsCanRemover(true);
            }
        } else {
            while (iterator.hasNext()) {
                iterator.next().setIsCanRemover(true);
            }
        }
    }

    /**
     * Removes only the first match, so a path selected twice keeps one copy: [a, b, a] with a
     * gives [b, a].
     */
    private void removeSelected(String path) {
        for (int i = 0; i < selectedPaths.size(); i++) {
            String current = selectedPaths.get(i);
            if (path.equals(current)) {
                selectedPaths.remove(i);
                break;
            }
        }
        updateRemovable();
    }

    /**
     * Releases every registered cell but calls clearCache only on the first cell the iterator
     * returns; the cells stay in gradViews.
     */
    public void clearSelectState() {
        boolean cacheCleared = false;
        Iterator<PhotoItemGradView> iterator = gradViews.keySet().iterator();
        PhotoItemGradView gradView;
        while (iterator.hasNext()) {
            gradView = iterator.next();
            gradView.release();
            if (!cacheCleared) {
                cacheCleared = true;
                gradView.clearCache();
            }
        }
    }

    public void setItemSize(int w, int h) {
        itemWidth = w;
        itemHeight = h;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setItemClickListener(PhotoGridAdapter.PhotoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Caps the selection at nine entries, and further calls are ignored without notice. An already
     * selected path is added again.
     */
    public void addSelected(String path) {
        if (selectedPaths.size() == 9) {
            return;
        }
        selectedPaths.add(path);
        updateRemovable();
    }

    /**
     * Copies the paths, so later changes to the caller's list don't reach the adapter; it neither
     * updates removability nor notifies the grid.
     */
    public void setSelected(List<String> paths) {
        selectedPaths.clear();
        for (String path : paths) {
            selectedPaths.add(path);
        }
    }

    public void setItems(List<ImageMediaItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, which hasStableIds below reports as stable.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ImageMediaItem item = items.get(position);
        if (view == null) {
            view = new PhotoItemGradView(context);
        }
        final PhotoItemGradView gradView = (PhotoItemGradView)view;
        // The listener is replaced on every bind, so a recycled cell's onRemove acts on the item
        // it shows now, not on the first item it showed.
        gradView.setOnPhotoGradviewItemListener(new PhotoItemGradView.OnPhotoGradviewItemListener() {
            @Override
            public void onRemove() {
                removeSelected(item.getPath());
                if (itemClickListener != null) {
                    itemClickListener.onPhotoClick(item, gradView);
                }
            }
        });
        // A recycled cell is already a key, so it is registered only once.
        if (gradViews.get(gradView) == null) {
            gradViews.put(gradView, gradView);
        }
        // The image view is tagged with "GridViewImageView" plus the path, but only once a grid
        // has been set.
        if (gridView != null) {
            View child = gradView.findViewById(R.id.imgView);
            child.setTag("GridViewImageView" + item.getPath());
            gradView.setGridView(gridView);
        }
        gradView.setDataItem(item, itemWidth, itemHeight);


        // Passes the number of copies of this path: with [a, b, a], the cell for a gets 2, and an
        // unselected cell gets 0.
        if (selectedPaths.contains(item.getPath())) {
            gradView.setSelectBgVisible(Collections.frequency(selectedPaths, item.getPath()));
            if (selectedPaths.size() == 1) {
                gradView.setIsCanRemover(true);
            }
        } else {
            gradView.setSelectBgVisible(0);
        }
        final ImageView iv = gradView.findViewById(R.id.imgView);
        // Runs after setDataItem, so for a camera entry at position 0 the camera drawable replaces
        // whatever image it set.
        if (position == 0 && iv != null && item.isCamera()) {
            iv.setImageResource(R.drawable.img_camera);
        }

        return view;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static interface PhotoClickListener {
        public void onPhotoClick(ImageMediaItem item, PhotoItemGradView view);
    }
}
