/*
 * Runs SubActivity's popup handling on a fixed 400 × 800 dp screen, using a minimal subclass that
 * builds its layout and dim background view in code. The single test opens a sized popup and then
 * replaces it with a square fullscreen one. It then checks that the first back press only
 * dismisses the popup and hides the background, while the second press finishes the activity.
 */
package hu.miridex.portovino;

import static hu.miridex.portovino.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An 800 x 1600 px screen at 2 px per dp. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class SubActivityTest {

    /** A detail screen that sets main and transparentBg, as SubActivity asks of its subclasses. */
    public static class PopupActivity extends SubActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            main = new ConstraintLayout(this);
            transparentBg = new View(this);
            // The background starts hidden, so the test can see that opening a popup shows it and
            // that dismissing the popup hides it again.
            transparentBg.setVisibility(View.GONE);
            main.addView(transparentBg);
            setContentView(main);
        }
    }

    @Test
    public void popupsShowOneAtATimeSizedFromDpAndBackDismissesThemFirst() {
        PopupActivity activity = Robolectric.buildActivity(PopupActivity.class).setup().get();

        activity.showPopupWindow(new TextView(activity), true);
        PopupWindow first = activity.mPopupWindow;
        // 400 dp is 800 px, capped at 7/8 of the width; 600 dp is 1200 px, under 4/5 of the height.
        assertEquals(700, first.getWidth());
        assertEquals(1200, first.getHeight());
        assertEquals(View.VISIBLE, activity.transparentBg.getVisibility());

        activity.showPopupWindowFullscreenRectangle(new TextView(activity));
        // Opening a second popup dismisses the first, so only one popup shows at a time.
        assertFalse(first.isShowing());
        PopupWindow square = activity.mPopupWindow;
        assertTrue(square.isShowing());
        assertEquals(700, square.getWidth());
        // The fullscreen rectangle is square, with both sides equal to the 700 px capped width,
        // even though 1200 px of height would fit.
        assertEquals(700, square.getHeight());

        activity.onBackPressed();
        // The main looper is advanced 200 ms before the checks, so any delayed part of the
        // dismissal has already run.
        idle(200);
        assertFalse(square.isShowing());
        assertNull(activity.mPopupWindow);
        assertEquals(View.GONE, activity.transparentBg.getVisibility());
        // The first back press only closes the popup and clears mPopupWindow, and the activity
        // keeps running.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // With no popup left, back falls through to the normal finish.
        assertTrue(activity.isFinishing());
    }
}
