/*
 * Keeps an adapter and a data-changed flag: the observer sets the flag and requests layout, and
 * onMeasure then rebuilds every child from the adapter, without recycling views. Children are
 * measured at their natural width and laid out left to right along the top; scrolling moves the
 * view's scroll X, clamped to the content. Touch handling tells a drag from a tap by the system
 * touch slop: a drag scrolls with the finger, and a tap reports the child under the finger through
 * performItemClick.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list: the adapter's views side by side, scrolled by dragging, a tap on one
 * reported to the item-click listener.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Set by the observer and cleared once onMeasure has rebuilt the children.
     */
    private boolean dataChanged;
    private final int touchSlop;
    /**
     * downX is where the gesture began and decides when it becomes a drag; lastX is the previous
     * event's x, used for each scroll step.
     */
    private float downX;
    private float lastX;
    /**
     * True once the finger has moved more than touchSlop from downX during the current gesture.
     */
    private boolean dragging;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidation is treated like a change: the children are rebuilt from the adapter.
            onChanged();
        }
    };

    public WBHorizontalListView(Context context) {
        this(context, null);
    }

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from rebuilding this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts at the left edge.
        super.scrollTo(0, 0);
        // Calling onChanged directly flags the rebuild and requests layout even when the adapter
        // is null, which clears the children.
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        // No selection is tracked, and setSelection below does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            // Children are rebuilt only after a data change; otherwise measuring reuses the
            // existing ones, and getView always gets null as convertView.
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // A MATCH_PARENT height is measured at most the list's height below, because
                    // only positive sizes are treated as exact.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // Passing true for preventRequestLayout keeps adding children from requesting
                // another layout from inside measure.
                addViewInLayout(child, -1, params, true);
            }
            dataChanged = false;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children may be at most the list's height, or any height when the parent leaves the
        // height unspecified.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        int totalWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width is exact; WRAP_CONTENT and MATCH_PARENT are both
            // measured without a limit.
            int widthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(widthSpec, heightSpec);
            totalWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Example: children 80, 100 and 120 px wide want 300 in total, which resolveSize replaces
        // with an EXACTLY size or caps at an AT_MOST limit.
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child sits at the top; children shorter than the list are not centred.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Clamping again after layout keeps the scroll in range when the content shrinks or the
        // list grows.
        scrollTo(getScrollX());
    }

    private int maxScroll() {
        int count = getChildCount();
        // Children are laid out edge to edge from 0, so the last child's right edge is the content
        // width.
        int contentWidth = count == 0 ? 0 : getChildAt(count - 1).getRight();
        // Example: 300 px of content in a 200 px list allows scrolling 0..100; content narrower
        // than the list allows none.
        return Math.max(0, contentWidth - getWidth());
    }

    /** Scrolls the strip to pixel x, kept within its content. */
    public void scrollTo(int x) {
        // This is an overload; calling View.scrollTo(x, y) on this view is not clamped.
        super.scrollTo(Math.max(0, Math.min(x, maxScroll())), 0);
    }

    public void scrollToX(int x) {
        scrollTo(x);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting only past the slop lets a child receive a tap, while a drag sends the rest
        // of the gesture to onTouchEvent.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Returning true takes the rest of the gesture away from the child under the finger.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN is needed to receive the MOVE and UP events that follow.
                downX = lastX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Keeps a parent, such as a vertical scroller, from taking the gesture once it
                    // is a drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Moving the finger 20 px left scrolls 20 px right, because lastX − x is
                    // positive.
                    scrollTo(getScrollX() + (int) (lastX - event.getX()));
                }
                // lastX updates on every move, even before the slop is passed, so the first drag
                // step counts only the motion since the previous event.
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // Adds the scroll offset to turn the touch into content coordinates, in which
                    // the children are laid out.
                    int x = (int) event.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            // The adapter's item id goes to the item-click listener along with the
                            // child view and its position.
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                dragging = false;
                return true;
            default:
                // CANCEL and any other action clear dragging, so the next gesture starts fresh.
                dragging = false;
                return true;
        }
    }
}
