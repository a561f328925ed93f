/*
 * Adds prepareExit, which only closes any process dialog through BaseActivity.
 */
package org.cyvirix.lib.activity;

/**
 * Base of the editor screens: a support FragmentActivity with the process dialog of BaseActivity.
 */
public class BaseFragmentActivity extends BaseActivity {

    /** Closes the process dialog before the screen is left. */
    protected void prepareExit() {
        dismissProcessDialog();
    }
}
