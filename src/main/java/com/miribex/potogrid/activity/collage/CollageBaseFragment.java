/*
 * Base for collage editing fragments that builds the view in a fixed order. onCreateView stores
 * the inflater and container, then calls initData, initViews and hideAdBanner in that order, and
 * returns rootView. A subclass must call inflateLayout during initData or initViews, because
 * findView returns null until rootView exists. removeFragment takes the fragment off its activity
 * 200 ms after the call.
 */
package com.miribex.potogrid.activity.collage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.potogrid.R;

public abstract class CollageBaseFragment extends Fragment {
    /**
     * Assigned only by inflateLayout; if it is never called, onCreateView returns null.
     */
    protected View rootView;
    private ViewGroup container;
    private int requestCode = -1;
    /**
     * -1 means no result recorded. setResult is the only writer, and requestCode is never changed.
     */
    private int resultCode = -1;
    private LayoutInflater inflater;

    protected abstract void initData();

    protected void inflateLayout(int layoutResId) {
        // attachToRoot is false because the fragment manager adds the view itself; the container
        // supplies layout params only.
        rootView = inflater.inflate(layoutResId, container, false);
    }

    protected void setResult(int resultCode, Intent data) {
        // The Intent is not stored; only the code is kept.
        this.resultCode = resultCode;
    }

    protected View findView(int id) {
        return rootView != null ? rootView.findViewById(id) : null;
    }

    protected abstract void initViews();

    protected abstract void hideAdBanner();

    // Removes this fragment from the activity after a short delay
    protected void removeFragment() {
        final FragmentActivity activity = getActivity();
        if (resultCode != -1 && resultCode == 0) {

        }
        if(handler != null){
            // The activity is captured before posting, so the removal still has it if the fragment
            // detaches within the 200 ms. A commit after state is saved throws
            // IllegalStateException, which the catch prints instead of crashing.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FragmentManager fm = activity.getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
                        ft.remove(CollageBaseFragment.this);
                        ft.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    protected void checkActivity() {

        getActivity();
    }

    protected void ensureActivity() {
        getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = container;
        this.inflater = inflater;
        getActivity();
        initData();
        // hideAdBanner runs after initViews because subclasses look up views in the layout that
        // initViews inflates.
        initViews();
        hideAdBanner();
        return rootView;
    }
    /**
     * Bound to the looper of the thread that creates the fragment, which is where the delayed
     * removal runs.
     */
    private Handler handler = new Handler();
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
