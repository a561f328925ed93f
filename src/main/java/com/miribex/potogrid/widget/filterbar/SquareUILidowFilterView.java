/*
 * Shows six named filter groups in two ways: as a strip of icons and as expandable group headers.
 * It loads the chosen group's filters into a horizontal list. Tapping a strip icon calls
 * selectGroup, which hides the strip, shows the list scroller, loads the group and posts a click
 * on that group's header. Expanding a header collapses all groups, builds a fresh provider and
 * adapter through loadFilters, and records currentGroup; collapsing a header swaps back to the
 * icon strip after a delay. Item taps go to the listener set through
 * setOnSquareUiFilterToolBarViewListener, and header buttons also go to it when it is a
 * FilterToolListener.
 */
package com.miribex.potogrid.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.potogrid.R;
import com.miribex.potogrid.widget.filter2.filterbar.BottomToolsHeader;

import org.cyvirix.instafilter.res.FilterRes;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.util.DisplayUtil;
import org.cyvirix.lib.util.PreferenceUtil;

public class SquareUILidowFilterView
  extends FrameLayout
{
  /**
   * Labels for group indexes 0 to 5; the same index picks the entry in listIds, the strip frame
   * and the group layout.
   */
  private String[] groupNames = { "Classic", "VCS", "Lomo", "Pure", "Film", "Retro" };
  
  /**
   * Stored from the constructor; init does not read it.
   */
  private int defaultGroup = 0;
  
  /**
   * List view IDs by group. loadFilters picks listIds[group], so the group has to be in the range
   * 0 to 5.
   */
  private int[] listIds = { R.id.hrzlvFilter0, R.id.hrzlvFilter1, R.id.hrzlvFilter2, R.id.hrzlvFilter3, R.id.hrzlvFilter4, R.id.hrzlvFilter5 };
  /**
   * Filled at the end of bindViews in index order; scrollToSelected reads it, so it depends on
   * bindViews having run.
   */
  private ExpandableLayout[] groupLayouts = new ExpandableLayout[6];
  private int[] groupIds = { R.id.filtergroup0, R.id.filtergroup1, R.id.filtergroup2, R.id.filtergroup3, R.id.filtergroup4, R.id.filtergroup5 };
  
  /**
   * Provider and adapter of the most recently loaded group; each loadFilters call replaces both.
   */
  private FilterDataProvider filterProvider;
  private GroupFilterAdapter filterAdapter;
  
  public SquareUILidowFilterView(Context context, AttributeSet attrs, int defaultGroup)
  {
    // The context field is set before init because later calls such as loadFilters,
    // scrollToSelected and collapseAll pass it to DisplayUtil and to the adapter.
    super(context, attrs);
    this.context = context;
    this.defaultGroup = defaultGroup;
    init(context);
  }
  
  public SquareUILidowFilterView(Context context, int filterIndex)
  {
    // filterIndex is stored as defaultGroup, and the view is built with no XML attributes.
    this(context, null, filterIndex);
  }
  

  private WBHorizontalListView filterList;
  
  /**
   * The layout is inflated into this view first, because bindViews and the header lookup use
   * findViewById on the inflated children.
   */
  private void init(Context context)
  {
    ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
      .inflate(R.layout.square_ui_filter_view, this, true);
    
    bindViews();
    BottomToolsHeader header = findViewById(R.id.header);
    // INVISIBLE rather than GONE keeps the tab row's space in the header layout.
    header.findViewById(R.id.header_tabs).setVisibility(INVISIBLE);
    header.setOnBottomToolsHeaderClickListener(new BottomToolsHeader.OnBottomToolsHeaderClickListener()
    {
      public void onHeaderClick(BottomToolsHeader.ClickType type)
      {
        // A plain OnFilterSelectedListener gets no header events; the instanceof check is also
        // false when the listener is null.
        if (SquareUILidowFilterView.this.listener instanceof FilterToolListener) {
          ((FilterToolListener)SquareUILidowFilterView.this.listener).onHeaderClick(type);
        }
      }
    });
  }
  

  private ImageView classicIcon;
  

  private ImageView vcsIcon;
  private ImageView lomoIcon;
  private ImageView pureIcon;
  private ImageView filmIcon;
  private ImageView retroIcon;
  private FrameLayout classicFrame;
  private FrameLayout vcsFrame;
  private FrameLayout lomoFrame;
  private FrameLayout pureFrame;
  private FrameLayout filmFrame;
  private FrameLayout retroFrame;
  
  /**
   * The header click is posted, so it runs only after the rest of this method has switched
   * visibility, collapsed the groups and loaded the group's filters.
   */
  private void selectGroup(final int group)
  {
    post(new Runnable()
    {

      public void run()
      {

        // Only values 0 to 5 match a case; loadFilters below needs the same range for its listIds
        // lookup.
        switch (group) {
        case 0: 
          SquareUILidowFilterView.this.groupLayout0.headerView.performClick();
          break;
        case 1: 
          SquareUILidowFilterView.this.groupLayout1.headerView.performClick();
          break;
        case 2: 
          SquareUILidowFilterView.this.groupLayout2.headerView.performClick();
          break;
        case 3: 
          SquareUILidowFilterView.this.groupLayout3.headerView.performClick();
          break;
        case 4: 
          SquareUILidowFilterView.this.groupLayout4.headerView.performClick();
          break;
        case 5: 
          SquareUILidowFilterView.this.groupLayout5.headerView.performClick();
        }
        

      }
      

    });
    // The icon strip is hidden and the list scroller shown at once.
    this.filterItemsLayout.setVisibility(GONE);
    this.listScroll.setVisibility(VISIBLE);
    
    // collapseAll compares group with the old currentGroup, so currentGroup is updated only after
    // that call.
    collapseAll(group);
    loadFilters(group);
    this.currentGroup = group;
  }
  
  private ExpandableLayout groupLayout0;
  private ExpandableLayout groupLayout1;
  private ExpandableLayout groupLayout2;
  private ExpandableLayout groupLayout3;
  private ExpandableLayout groupLayout4;
  private ExpandableLayout groupLayout5;
  private ImageView groupIcon0;
  private ImageView groupIcon1;
  private ImageView groupIcon2;
  private ImageView groupIcon3;
  private ImageView groupIcon4;
  private ImageView groupIcon5;
  private LinearLayout filterItemsLayout;
  
  /**
   * Binds the icon strip and its frames and attaches the strip clicks. Each group image is loaded
   * once from assets and given to both the header icon and the strip icon. Finally one expand
   * listener is wired per group layout.
   */
  private void bindViews()
  {
    this.filterItemsLayout = findViewById(R.id.ll_fliter_items);
    
    this.classicIcon = findViewById(R.id.iv_classic);
    this.vcsIcon = findViewById(R.id.iv_vcs);
    this.lomoIcon = findViewById(R.id.iv_lomo);
    this.pureIcon = findViewById(R.id.iv_pure);
    this.filmIcon = findViewById(R.id.iv_film);
    this.retroIcon = findViewById(R.id.iv_retro);
    

    this.classicFrame = findViewById(R.id.fl_classic);
    this.vcsFrame = findViewById(R.id.fl_vcs);
    this.lomoFrame = findViewById(R.id.fl_lomo);
    this.pureFrame = findViewById(R.id.fl_pure);
    this.filmFrame = findViewById(R.id.fl_film);
    this.retroFrame = findViewById(R.id.fl_retro);
    bindClickListeners();
    
    // The asset names differ from the labels: season goes with VCS, sweet with Pure and fade with
    // Retro. Each bitmap is shared by two ImageViews.
    Bitmap classicBitmap = BitmapUtil.loadFromAssets(getResources(), "filter/group/classic.png");
    Bitmap seasonBitmap = BitmapUtil.loadFromAssets(getResources(), "filter/group/season.png");
    Bitmap lomoBitmap = BitmapUtil.loadFromAssets(getResources(), "filter/group/lomo.png");
    Bitmap sweetBitmap = BitmapUtil.loadFromAssets(getResources(), "filter/group/sweet.png");
    Bitmap filmBitmap = BitmapUtil.loadFromAssets(getResources(), "filter/group/film.png");
    Bitmap fadeBitmap = BitmapUtil.loadFromAssets(getResources(), "filter/group/fade.png");
    
    this.groupIcon0 = findViewById(R.id.img_FilterGroup_icon);
    this.groupIcon0.setImageBitmap(classicBitmap);
    this.classicIcon.setImageBitmap(classicBitmap);
    TextView textView = findViewById(R.id.txt_name);
    textView.setText(this.groupNames[0]);
    
    this.groupIcon1 = findViewById(R.id.img_FilterGroup_icon1);
    this.groupIcon1.setImageBitmap(seasonBitmap);
    this.vcsIcon.setImageBitmap(seasonBitmap);
    textView = findViewById(R.id.txt_name1);
    textView.setText(this.groupNames[1]);
    
    this.groupIcon2 = findViewById(R.id.img_FilterGroup_icon2);
    this.groupIcon2.setImageBitmap(lomoBitmap);
    this.lomoIcon.setImageBitmap(lomoBitmap);
    textView = findViewById(R.id.txt_name2);
    textView.setText(this.groupNames[2]);
    
    this.groupIcon3 = findViewById(R.id.img_FilterGroup_icon3);
    this.groupIcon3.setImageBitmap(sweetBitmap);
    this.pureIcon.setImageBitmap(sweetBitmap);
    textView = findViewById(R.id.txt_name3);
    textView.setText(this.groupNames[3]);
    
    this.groupIcon4 = findViewById(R.id.img_FilterGroup_icon4);
    this.groupIcon4.setImageBitmap(filmBitmap);
    this.filmIcon.setImageBitmap(filmBitmap);
    textView = findViewById(R.id.txt_name4);
    textView.setText(this.groupNames[4]);
    
    this.groupIcon5 = findViewById(R.id.img_FilterGroup_icon5);
    this.groupIcon5.setImageBitmap(fadeBitmap);
    this.retroIcon.setImageBitmap(fadeBitmap);
    textView = findViewById(R.id.txt_name5);
    textView.setText(this.groupNames[5]);
    

    this.groupLayout0 = findViewById(R.id.filtergroup0);
    // The index passed with each listener matches the number that listener gives to collapseAll
    // and loadFilters.
    this.groupLayout0.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener()
    {
      public void onExpand()
      {
        SquareUILidowFilterView.this.collapseAll(0);
        SquareUILidowFilterView.this.loadFilters(0);
        SquareUILidowFilterView.this.currentGroup = 0;
      }
      

      // Waits 499 ms before swapping the list scroller back to the icon strip. The null checks
      // matter because listScroll is assigned only after all six listeners are set. Resetting
      // itemCount to 0 makes the scroll shift in collapseAll zero until loadFilters runs again.
      public void onCollapse()
      {
        SquareUILidowFilterView.this.postDelayed(new Runnable()
        {

          public void run()
          {
            if ((SquareUILidowFilterView.this.listScroll != null) && (SquareUILidowFilterView.this.filterItemsLayout != null)) {
              SquareUILidowFilterView.this.listScroll.setVisibility(GONE);
              SquareUILidowFilterView.this.filterItemsLayout.setVisibility(VISIBLE);
            }
          }
        }, 499L);
        SquareUILidowFilterView.this.itemCount = 0;
      }
      


      public void onExpanded()
      {
        // Brings the open group's list into view through scrollToSelected.
        SquareUILidowFilterView.this.scrollToSelected();
      }
      
      public void onRefresh() {
        // Goes through refreshAdapter, which needs filterAdapter to exist, so it relies on
        // loadFilters having run first.
        SquareUILidowFilterView.this.refreshAdapter();
      }
      
      public boolean shouldIntercept()
      {
        return false;
      }
    }, 0);
    this.groupLayout1 = findViewById(R.id.filtergroup1);
    this.groupLayout1.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener()
    {
      public void onExpand()
      {
        SquareUILidowFilterView.this.collapseAll(1);
        SquareUILidowFilterView.this.loadFilters(1);
        SquareUILidowFilterView.this.currentGroup = 1;
      }
      
      public void onCollapse()
      {
        SquareUILidowFilterView.this.itemCount = 0;
        SquareUILidowFilterView.this.postDelayed(new Runnable()
        {

          public void run()
          {
            if ((SquareUILidowFilterView.this.listScroll != null) && (SquareUILidowFilterView.this.filterItemsLayout != null)) {
              SquareUILidowFilterView.this.listScroll.setVisibility(GONE);
              SquareUILidowFilterView.this.filterItemsLayout.setVisibility(VISIBLE);
            }
          }
        }, 499L);
      }
      


      public void onExpanded()
      {
        SquareUILidowFilterView.this.scrollToSelected();
      }
      
      public void onRefresh() {
        SquareUILidowFilterView.this.refreshAdapter();
      }
      
      public boolean shouldIntercept()
      {
        return false;
      }
    }, 1);
    this.groupLayout2 = findViewById(R.id.filtergroup2);
    this.groupLayout2.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener()
    {
      public void onExpand()
      {
        SquareUILidowFilterView.this.collapseAll(2);
        SquareUILidowFilterView.this.loadFilters(2);
        SquareUILidowFilterView.this.currentGroup = 2;
      }
      
      public void onCollapse()
      {
        SquareUILidowFilterView.this.itemCount = 0;
        SquareUILidowFilterView.this.postDelayed(new Runnable()
        {

          public void run()
          {
            if ((SquareUILidowFilterView.this.listScroll != null) && (SquareUILidowFilterView.this.filterItemsLayout != null)) {
              SquareUILidowFilterView.this.listScroll.setVisibility(GONE);
              SquareUILidowFilterView.this.filterItemsLayout.setVisibility(VISIBLE);
            }
          }
        }, 499L);
      }
      


      public void onExpanded()
      {
        SquareUILidowFilterView.this.scrollToSelected();
      }
      
      public void onRefresh() {
        SquareUILidowFilterView.this.refreshAdapter();
      }
      
      public boolean shouldIntercept()
      {
        return false;
      }
    }, 2);
    this.groupLayout3 = findViewById(R.id.filtergroup3);
    this.groupLayout3.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener()
    {
      public void onExpand()
      {
        SquareUILidowFilterView.this.collapseAll(3);
        SquareUILidowFilterView.this.groupLayout3.expand();
        SquareUILidowFilterView.this.loadFilters(3);
        SquareUILidowFilterView.this.currentGroup = 3;
      }
      
      public void onCollapse()
      {
        SquareUILidowFilterView.this.itemCount = 0;
        SquareUILidowFilterView.this.postDelayed(new Runnable()
        {

          public void run()
          {
            if ((SquareUILidowFilterView.this.listScroll != null) && (SquareUILidowFilterView.this.filterItemsLayout != null)) {
              SquareUILidowFilterView.this.listScroll.setVisibility(GONE);
              SquareUILidowFilterView.this.filterItemsLayout.setVisibility(VISIBLE);
            }
          }
        }, 499L);
      }
      


      public void onExpanded()
      {
        SquareUILidowFilterView.this.scrollToSelected();
      }
      
      public void onRefresh() {
        SquareUILidowFilterView.this.refreshAdapter();
      }
      
      public boolean shouldIntercept()
      {
        return false;
      }
    }, 3);
    this.groupLayout4 = findViewById(R.id.filtergroup4);
    this.groupLayout4.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener()
    {
      public void onExpand()
      {
        SquareUILidowFilterView.this.collapseAll(4);
        SquareUILidowFilterView.this.loadFilters(4);
        SquareUILidowFilterView.this.currentGroup = 4;
      }
      
      public void onCollapse()
      {
        SquareUILidowFilterView.this.itemCount = 0;
        SquareUILidowFilterView.this.postDelayed(new Runnable()
        {

          public void run()
          {
            if ((SquareUILidowFilterView.this.listScroll != null) && (SquareUILidowFilterView.this.filterItemsLayout != null)) {
              SquareUILidowFilterView.this.listScroll.setVisibility(GONE);
              SquareUILidowFilterView.this.filterItemsLayout.setVisibility(VISIBLE);
            }
          }
        }, 499L);
      }
      


      public void onExpanded()
      {
        SquareUILidowFilterView.this.scrollToSelected();
      }
      
      public void onRefresh() {
        SquareUILidowFilterView.this.refreshAdapter();
      }
      
      public boolean shouldIntercept()
      {
        return false;
      }
    }, 4);
    this.groupLayout5 = findViewById(R.id.filtergroup5);
    this.groupLayout5.setonExpandableLayoutListener(new ExpandableLayout.OnExpandableLayoutListener()
    {
      public void onExpand()
      {
        SquareUILidowFilterView.this.collapseAll(5);
        SquareUILidowFilterView.this.loadFilters(5);
        SquareUILidowFilterView.this.currentGroup = 5;
      }
      
      public void onCollapse()
      {
        SquareUILidowFilterView.this.itemCount = 0;
        SquareUILidowFilterView.this.postDelayed(new Runnable()
        {

          public void run()
          {
            if ((SquareUILidowFilterView.this.listScroll != null) && (SquareUILidowFilterView.this.filterItemsLayout != null)) {
              SquareUILidowFilterView.this.listScroll.setVisibility(GONE);
              SquareUILidowFilterView.this.filterItemsLayout.setVisibility(VISIBLE);
            }
          }
        }, 499L);
      }
      


      public void onExpanded()
      {
        SquareUILidowFilterView.this.scrollToSelected();
      }
      
      public void onRefresh() {
        SquareUILidowFilterView.this.refreshAdapter();
      }
      
      public boolean shouldIntercept()
      {
        return false;
      }
    }, 5);
    this.listScroll = findViewById(R.id.filter_listview);
    
    // The array order matches the group index, so scrollToSelected can count the layouts that come
    // before activeGroup.
    this.groupLayouts[0] = this.groupLayout0;
    this.groupLayouts[1] = this.groupLayout1;
    this.groupLayouts[2] = this.groupLayout2;
    this.groupLayouts[3] = this.groupLayout3;
    this.groupLayouts[4] = this.groupLayout4;
    this.groupLayouts[5] = this.groupLayout5;
  }
  

  /**
   * Item count of the open group, or 0 after a collapse. loadFilters sets it, and collapseAll uses
   * it for its scroll distance.
   */
  private int itemCount = 0;
  
  /**
   * The last group opened. collapseAll compares the new group against it before it is overwritten.
   */
  private int currentGroup = 0;
  private Context context;
  
  /**
   * Synchronized on the view, so overlapping calls replace the list, provider and adapter one
   * after another.
   */
  private synchronized void loadFilters(final int group)
  {
    this.activeGroup = group;
    // Read on every load and handed both to the provider and, unchanged, to each selection
    // callback for this list.
    final String likeKey = PreferenceUtil.read(context, "FilterLike", "IsFilterLike");
    
    this.filterList = findViewById(this.listIds[group]);
    
    this.filterProvider = new FilterDataProvider(getContext(), group, likeKey);
    
    this.itemCount = this.filterProvider.getCount();
    

    int itemWidth = DisplayUtil.dpToPx(this.context, this.itemWidthDp);
    // The list width is the item width times the count: if 55 dp converts to 110 px, 12 items give
    // 1320 px.
    this.filterList.getLayoutParams().width = (itemWidth * this.itemCount);
    
    FilterRes[] filters = new FilterRes[this.itemCount];
    

    for (int i = 0; i < this.itemCount; i++) {
      FilterRes filterItem = (FilterRes)this.filterProvider.getRes(i);
      filters[i] = filterItem;
    }
    
    // The previous group's adapter is disposed before it is replaced; release does the same for
    // the last adapter.
    if (this.filterAdapter != null) {
      this.filterAdapter.dispose();
    }
    this.filterAdapter = new GroupFilterAdapter(this.context, filters);
    this.filterList.setAdapter(this.filterAdapter);
    

    this.filterList.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {

      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // selectedPosition is stored even with no listener, but the adapter highlight moves only
        // when a listener is set.
        SquareUILidowFilterView.this.selectedPosition = position;
        
        // The item comes from the current filterProvider field, which loadFilters replaces. group
        // and likeKey, however, are the values captured when this listener was attached.
        FilterRes filterItem = (FilterRes)SquareUILidowFilterView.this.filterProvider.getRes(position);
        if (SquareUILidowFilterView.this.listener != null) {
          SquareUILidowFilterView.this.listener.onFilterSelected(filterItem, position, group, likeKey);
          SquareUILidowFilterView.this.filterAdapter.setSelectedPosition(position);
        }
      }
    });
  }
  


  protected int selectedPosition;
  private int scrollOffset;
  /**
   * Width of one filter item in dp, used both for the list width and for scroll distances.
   */
  private int itemWidthDp = 55;
  /**
   * Set by loadFilters; scrollToSelected counts the visible group layouts before this index.
   */
  private int activeGroup = 0;
  private HorizontalScrollView listScroll;
  
  /**
   * Maps the strip frames to groups in the same order as groupNames: classic is 0, through retro
   * at 5.
   */
  private void bindClickListeners()
  {
    this.classicFrame.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        SquareUILidowFilterView.this.selectGroup(0);
      }
      

    });
    this.vcsFrame.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        SquareUILidowFilterView.this.selectGroup(1);
      }
      

    });
    this.lomoFrame.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        SquareUILidowFilterView.this.selectGroup(2);
      }
      

    });
    this.pureFrame.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        SquareUILidowFilterView.this.selectGroup(3);
      }
      

    });
    this.filmFrame.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        SquareUILidowFilterView.this.selectGroup(4);
      }
      

    });
    this.retroFrame.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        SquareUILidowFilterView.this.selectGroup(5);
      }
    });
  }
  
  /**
   * Scrolls by one item width for each visible group layout before the active one. For example,
   * with groups 0 and 1 visible and group 2 active, the offset is 2 × 55 dp converted to px.
   */
  protected void scrollToSelected() {
    int visibleGroupsAhead = 0;
    for (int i = 0; i < this.activeGroup; i++) {
      if (this.groupLayouts[i].getVisibility() == VISIBLE) {
        visibleGroupsAhead++;
      }
    }
    
    this.scrollOffset = (DisplayUtil.dpToPx(this.context, this.itemWidthDp) * visibleGroupsAhead);
    this.listScroll.smoothScrollTo(this.scrollOffset, 0);
  }
  

  /**
   * Collapses all six groups whatever the argument is; the argument only decides whether to
   * scroll. Moving to a higher group passes a negative width to scrollBy, which shifts the list
   * left by the old group's full width, for example −550 dp when itemCount is 10.
   */
  protected void collapseAll(int group)
  {
    this.groupLayout0.collapse();
    this.groupLayout1.collapse();
    this.groupLayout2.collapse();
    this.groupLayout3.collapse();
    this.groupLayout4.collapse();
    this.groupLayout5.collapse();
    
    if (group > this.currentGroup) {
      this.listScroll.scrollBy(
        DisplayUtil.dpToPx(this.context, -this.itemWidthDp * this.itemCount), 0);
    }
  }
  


  /**
   * Flags the adapter to rebuild its views, then notifies it, so any visible items redraw.
   */
  protected void refreshAdapter()
  {
    this.filterAdapter.setNeedRefresh(true);
    this.filterAdapter.notifyDataSetChanged();
  }
  


  /**
   * May also be a FilterToolListener, which init checks before forwarding header clicks. It is
   * null until set and after release.
   */
  private OnFilterSelectedListener listener;
  

  /**
   * Replaces any earlier listener. Lists that are already loaded read this field when clicked, so
   * they use the new listener.
   */
  public void setOnSquareUiFilterToolBarViewListener(OnFilterSelectedListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * Receives the chosen filter, its position in the list, its group index, and the like key read
   * when that group loaded.
   */
  public static interface OnFilterSelectedListener
  {
    public void onFilterSelected(WBRes filterItem, int position, int group, String likeKey);
  }
  
  /**
   * Also hears the header: CANSEL for cancel, anything else for OK.
   */
  public static interface FilterToolListener
    extends OnFilterSelectedListener
  {
    public void onHeaderClick(BottomToolsHeader.ClickType type);
  }
  
  /**
   * Drops the listener and the open group's items.
   */
  public void release()
  {
    this.listener = null;
    if (this.filterAdapter != null) {
      this.filterAdapter.dispose();
    }
  }
}
