/*
 * Shows collage templates from a TemplateResManager in a ViewPager and applies a tapped template
 * to the given TemplateView. The constructor first groups the resources into pages of 12, then
 * builds a single pager item that lists every resource, so the pager has one page. The click
 * handler casts the view's context to CommonCollageActivity to read the template size, so the view
 * must be created from that activity. release() drops the manager reference and recycles the icon
 * bitmaps of each pager item.
 */
package com.miribex.potogrid.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.potogrid.R;
import com.miribex.potogrid.activity.collage.CommonCollageActivity;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.collage.TemplateResManager;

public class TemplateResPreView extends FrameLayout {

    TemplateResManager resourceStore;
    List<TemplateResPreViewPagerItem> pagerItems;
    TemplateView templateView;

    private Context context;
    private ViewPager viewPager;
    private int pageCount = 0;
    private List<List<CollageTemplateRes>> pages = new ArrayList<List<CollageTemplateRes>>();


    public TemplateResPreView(Context context, TemplateResManager resourceStore, TemplateView templateView) {
        super(context);
        this.resourceStore = resourceStore;
        this.templateView = templateView;
        // Both steps read resourceStore at construction, so later changes to the manager are not
        // reflected in the pages or the grid.
        buildPages();
        initView();
    }

    // Splits the resources into pages of 12 items, the last page holding the remainder.
    private void buildPages() {
        // Example: 30 resources give 30 / 12 = 2 full pages and a remainder of 6, so pageCount
        // becomes 3, holding items 0-11, 12-23 and 24-29. With 0 resources no page is built.
        pageCount = resourceStore.getCount() / 12;

        int count = resourceStore.getCount() % 12;

        if (count > 0) {
            pageCount++;
        }

        // An exact multiple of 12 fills every page; otherwise all but the last page are full and
        // the remainder goes on the last one.
        if (count == 0) {
            int positon = 0;
            for (int i = 0; i < pageCount; i++) {
                List<CollageTemplateRes> pageResource = new ArrayList<CollageTemplateRes>();
                for (int j = 0; j < 12; j++) {
                    pageResource.add(resourceStore.getRes(j + positon));
                }
                positon = positon + 12;
                pages.add(pageResource);
            }
        } else {
            int pos = 0;
            for (int i = 0; i < pageCount - 1; i++) {
                List<CollageTemplateRes> pageResource = new ArrayList<CollageTemplateRes>();
                for (int j = 0; j < 12; j++) {
                    pageResource.add(resourceStore.getRes(j + pos));
                }
                pos = pos + 12;
                pages.add(pageResource);
            }

            List<CollageTemplateRes> pageResource1 = new ArrayList<CollageTemplateRes>();
            for (int i = 0; i < count; i++) {
                pageResource1.add(resourceStore.getRes(i + pos));
            }
            pages.add(pageResource1);
        }
    }

    private void initView() {
        // Set before addPagerItem, which passes it to the pager item and casts it in the click
        // handler.
        context = getContext();
        pagerItems = new ArrayList<TemplateResPreViewPagerItem>();
        addPagerItem();

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.collage_template_res_pre, this, true);
        viewPager = findViewById(R.id.viewpager);

        // Each pager item is itself the page view: instantiateItem attaches it and returns it as
        // the key, so isViewFromObject compares by identity and destroyItem detaches the same
        // view.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(pagerItems.get(position));
            }

            @Override
            public int getCount() {
                return pagerItems.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pagerItems.get(position));
                return pagerItems.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

    }

    private void addPagerItem() {
        List<CollageTemplateRes> resourceList = new ArrayList<CollageTemplateRes>();

        // Every resource goes into one list, so the single page shows them all in its grid rather
        // than 12 per page.
        for (int i = 0; i < resourceStore.getCount(); i++) {
            resourceList.add(resourceStore.getRes(i));
        }
        final TemplateResPreViewPagerItem item = new TemplateResPreViewPagerItem(context, resourceList);

        item.setOnResClickListener(new TemplateResPreViewPagerItem.OnResClickListener() {
            @Override
            public void onResClick(CollageTemplateRes temp) {
                // Templates with no image slots are ignored; otherwise the template is applied
                // with rotation reset to 0 and shadow off.
                if (temp.getImageInfos().size() >= 1) {
                    templateView.setCollageStyle(temp,((CommonCollageActivity)context).templateHeight,((CommonCollageActivity)context).templateWidth);
                    templateView.setRotationDegree(0);
                    templateView.setShadow(false);
                }
            }
        });
        pagerItems.add(item);
    }


    public void release()
    {
        resourceStore = null;
        // Recycles the icon bitmaps each pager item has bound; the pager and the TemplateView are
        // left as they are.
        for(TemplateResPreViewPagerItem item:pagerItems)
        {
            item.recycle();
        }
    }
}
