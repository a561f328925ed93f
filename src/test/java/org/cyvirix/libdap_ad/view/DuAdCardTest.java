/*
 * Builds a viewDuAdNative from the application context and checks that every view of the native ad
 * card can be found by its id right after construction, which fails if the constructor does not
 * inflate the card or the layout lacks one of these ids.
 */
package org.cyvirix.libdap_ad.view;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.cyvirix.libdap_ad.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DuAdCardTest {

    @Test
    public void nativeCardInflatesWithItsViews() {
        viewDuAdNative card = new viewDuAdNative(RuntimeEnvironment.getApplication());
        assertNotNull(card.findViewById(R.id.big_ad));
        // A cast of a view of another type throws ClassCastException, so these lines also check
        // the type of each view.
        assertNotNull((TextView) card.findViewById(R.id.card_name));
        assertNotNull((ImageView) card.findViewById(R.id.card_icon));
        assertNotNull((TextView) card.findViewById(R.id.card__des));
        assertNotNull((ImageView) card.findViewById(R.id.card_image));
        assertNotNull((TextView) card.findViewById(R.id.card_btn));
        assertNotNull((ProgressBar) card.findViewById(R.id.load_view));
        assertNotNull(card.findViewById(R.id.white_bg));
    }
}
