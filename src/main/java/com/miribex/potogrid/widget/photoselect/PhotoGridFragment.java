/*
 * Hosts a GridView of ImageMediaItem cells backed by a PhotoGridAdapter and relays taps to a
 * PhotoSelectListener. onCreate reads the thumbnail width from the arguments. onCreateView
 * inflates the single or multi layout, builds an adapter unless bindImages already made one, sizes
 * the cells and attaches the adapter. bindImages swaps in a fresh adapter over a new list. A plain
 * grid tap reaches onItemSelected, while a cell's removal callback goes through AdapterClickRelay
 * to onPhotoSelected. A scroll-to-top button appears once the grid has scrolled past its first
 * five items.
 */
package com.miribex.potogrid.widget.photoselect;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.miribex.potogrid.R;

import java.util.List;

import org.cyvirix.lib.screen.ScreenInfoUtil;
import org.cyvirix.lib.service.ImageMediaItem;

public class PhotoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Created either by onCreateView or by bindImages; addSelected and setSelected call it without
     * a null check, so one of those must run first.
     */
    private PhotoGridAdapter adapter;

    private List<ImageMediaItem> items;

    private PhotoSelectListener listener;

    private Context context;

    private GridView gridView;
    private TextView topButton;

    /**
     * Picks the single-image layout and three-column sizing; it starts false and nothing in this
     * class changes it.
     */
    private boolean singleMode = false;
    private int thumbWidth = 0;


    /**
     * The width is stored under "thumbPicWidth" for onCreate to read; values below 90 later fall
     * back to 90.
     */
    public static PhotoGridFragment newInstance(int thumbPicWidth) {
        PhotoGridFragment frag = new PhotoGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("thumbPicWidth", thumbPicWidth);
        frag.setArguments(bundle);
        return frag;
    }

    public PhotoGridFragment() {
    }

    /**
     * Registered on each adapter, but both callbacks do nothing.
     */
    class AdapterChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // nothing
        }

        @Override
        public void onInvalidated() {
            // nothing
        }

    }

    /**
     * Checks listener when each tap arrives, so a listener set after binding still receives the
     * taps.
     */
    class AdapterClickRelay implements PhotoGridAdapter.PhotoClickListener {

        @Override
        public void onPhotoClick(ImageMediaItem item, PhotoItemGradView view) {
            if (listener != null) {
                listener.onPhotoSelected(item, view);
            }
        }

    }

    private void addSelected(String path) {
        adapter.addSelected(path);
    }

    public void clearSelection() {
        if (adapter != null) {
            adapter.clearSelectState();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setSelected(List<String> paths) {
        adapter.setSelected(paths);
    }


    /**
     * Releases the old adapter's cells, then builds a new adapter from context, which is set by
     * setContext or onCreateView. Before the view exists, gridView is null, so nothing is sized or
     * attached here; onCreateView later sizes and attaches this adapter because it is no longer
     * null.
     */
    public void bindImages(List<ImageMediaItem> items, boolean showCam) {
        clearSelection();
        this.items = items;
        adapter = new PhotoGridAdapter(context);
        adapter.setGridView(gridView);
        adapter.registerDataSetObserver(new AdapterChangeObserver());
        adapter.setItems(items);

        if (gridView != null) {
            gridView.setAdapter(adapter);
            int itemWidth = 90;
            int itemCount;
            if (singleMode) {
                // Three columns with 30px taken off the width: a 1080x1920 screen gives
                // (1080-30)/3 = 350, then 3*(1920/350 + 2) + 3 = 3*7 + 3 = 24.
                itemWidth = (ScreenInfoUtil.getScreenWidth(context) - 30) / 3;
                itemCount = 3
                        * (ScreenInfoUtil.getScreenHeight(context) / itemWidth + 2) + 3;
                // Single mode passes the same size again a few lines below.
                adapter.setItemSize(itemWidth, itemCount);
            } else {
                if (thumbWidth >= 90) {
                    itemWidth = thumbWidth;
                }
                // One cell per 80px in each direction, plus one: 1080x1920 gives 14*25 = 350. It
                // goes in as setItemSize's second argument.
                itemCount = (ScreenInfoUtil.getScreenWidth(context) / 80 + 1) // column count
                        * (ScreenInfoUtil.getScreenHeight(context) / 80 + 1);// row count
            }
            adapter.setItemSize(itemWidth, itemCount);
        }

        adapter.setItemClickListener(new AdapterClickRelay());
    }


    /**
     * The view must be a PhotoItemGradView. The adapter's nine-path cap can skip the add, but the
     * cell is still marked.
     */
    public void selectPhoto(ImageMediaItem item, View view) {
        addSelected(item.getPath());
        ((PhotoItemGradView) view).setSelectPic();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        try {
            // Without newInstance, getArguments returns null; the NullPointerException is caught
            // and thumbWidth stays 0.
            thumbWidth = getArguments().getInt("thumbPicWidth");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A context given through setContext takes precedence over the activity.
        if (context == null) {
            context = getActivity();
        }
        View root;
        if (singleMode) {
            root = inflater.inflate(R.layout.single_image_grid_fragment, container, false);
        } else {
            root = inflater.inflate(R.layout.mult_image_grid_fragment, container, false);

        }
        gridView = root
                .findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Reads the adapter field at tap time, so it uses the adapter that bindImages
                    // installed most recently.
                    ImageMediaItem item = (ImageMediaItem) adapter.getItem(position);
                    listener.onItemSelected(item, view);
                }
            }
        });
        topButton = root.findViewById(R.id.tv_top);
        topButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gridView.smoothScrollToPosition(0);
            }
        });

        // Keeps an adapter that bindImages built before the view existed.
        if (adapter == null) {
            adapter = new PhotoGridAdapter(getActivity());
            adapter.registerDataSetObserver(new AdapterChangeObserver());
        }

        int itemWidth = 90;
        int itemCount;
        adapter.setGridView(gridView);
        if (singleMode) {
            itemWidth = (ScreenInfoUtil.getScreenWidth(context) - 30) / 3;
            itemCount = 3
                    * (ScreenInfoUtil.getScreenHeight(context) / itemWidth + 2) + 3;
        } else {
            if (thumbWidth >= 90) {
                itemWidth = thumbWidth;
            }
            itemCount = (ScreenInfoUtil.getScreenWidth(context) / 80 + 1) // column count
                    * (ScreenInfoUtil.getScreenHeight(context) / 80 + 1);// row count
        }
        adapter.setItemSize(itemWidth, itemCount);
        adapter.setItemClickListener(new AdapterClickRelay());
        gridView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onDestroy() {
        // Releases the grid cells before the fragment goes away.
        clearSelection();
        super.onDestroy();
    }


    /**
     * The grid uses the anonymous listener set in onCreateView, not this method.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Shows the button once the first visible index is 5 or more, and hides it
                // otherwise.
                if (firstVisibleItem > 4) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }
        });
    }

    public interface PhotoSelectListener {
        public void onItemSelected(ImageMediaItem item, View view);

        public void onPhotoSelected(ImageMediaItem item, PhotoItemGradView view);
    }
}
