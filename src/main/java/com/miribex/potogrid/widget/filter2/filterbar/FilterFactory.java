/*
 * Only passes the group id and name through to FilterDataProvider, with a shorthand for group 0.
 */
package com.miribex.potogrid.widget.filter2.filterbar;

import android.content.Context;

import com.miribex.potogrid.widget.filterbar.FilterDataProvider;

/**
 * The filters of a group by the group id and name the filter panel reports; see
 * FilterDataProvider.
 */
public class FilterFactory extends FilterDataProvider {

    public FilterFactory(Context context, int filterId, String filterName) {
        super(context, filterId, filterName);
    }

    /** The default list, group 0, whose first item is no filter. */
    public FilterFactory(Context context) {
        // The null goes to the superclass's third parameter, which the built lists don't use.
        this(context, 0, null);
    }
}
