/*
 * Covers the main screen's start animation, its five navigation buttons, recreation and the
 * introduction screen's back button. Time only moves when idle advances the paused main looper, so
 * each check before an idle sees the state just after the click or lifecycle step. BUTTONS lines
 * up by index with the screen classes and menu-type extras in the button test.
 */
package hu.miridex.portovino;

import static hu.miridex.portovino.TestSupport.idle;
import static hu.miridex.portovino.TestSupport.launchMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import hu.miridex.portovino.contact.ContactActivity;
import hu.miridex.portovino.intro.IntroductionActivity;
import hu.miridex.portovino.menu.MenuActivity;
import hu.miridex.portovino.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The order matters, because screens and menuTypes below are matched to these entries by
     * index.
     */
    private static final int[] BUTTONS = {R.id.introButton, R.id.foodsButton, R.id.drinksButton,
            R.id.contactButton, R.id.orderButton};

    @Test
    public void startAnimationScalesInViewsAndRunsBackground() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View logo = main.findViewById(R.id.logoImg);
        AnimationDrawable background = (AnimationDrawable) ((ImageView) main.findViewById(R.id.bgImage)).getDrawable();
        // Right after setup, before looper time moves, the logo and buttons stand at scale 0 and
        // the background animation is stopped.
        assertEquals(0f, logo.getScaleX(), 0f);
        assertEquals(0f, main.findViewById(R.id.orderButton).getScaleX(), 0f);
        assertFalse(background.isRunning());

        // Two seconds of looper time let the scale-in finish. The 0.01 tolerance allows for float
        // results close to 1.
        idle(2000);
        assertEquals(1f, logo.getScaleX(), 0.01f);
        assertEquals(1f, logo.getScaleY(), 0.01f);
        for (int id : BUTTONS) {
            assertEquals(1f, main.findViewById(id).getScaleX(), 0.01f);
        }
        assertTrue(background.isRunning());

        // Pausing the activity stops the background animation.
        controller.pause();
        assertFalse(background.isRunning());
    }

    @Test
    public void eachButtonOpensItsScreenOnlyAfterTheDelay() {
        MainActivity main = launchMain();
        Class<?>[] screens = {IntroductionActivity.class, MenuActivity.class, MenuActivity.class,
                ContactActivity.class, OrderActivity.class};
        String[] menuTypes = {null, "Foods", "Drinks", null, null};
        for (int i = 0; i < BUTTONS.length; i++) {
            // A click disables all five buttons and does not start the next screen right away.
            main.findViewById(BUTTONS[i]).performClick();
            for (int id : BUTTONS) {
                assertFalse(main.findViewById(id).isEnabled());
            }
            assertNull(shadowOf(main).peekNextStartedActivity());

            // After 50 ms the screen has started and the buttons are enabled again, so the next
            // pass of the loop can click.
            idle(50);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The mts extra is set for the two menu buttons. getStringExtra returns null when it
            // is absent, which matches the null entries.
            assertEquals(menuTypes[i], started.getStringExtra("mts"));
            for (int id : BUTTONS) {
                assertTrue(main.findViewById(id).isEnabled());
            }
        }
    }

    @Test
    public void rotationDoesNotReplayStartAnimation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2000);
        // recreate destroys the activity and builds a new one, as a configuration change does,
        // handing over the saved state.
        MainActivity rotated = controller.recreate().get();
        // No time passes: the views must already stand at their final scale.
        assertEquals(1f, rotated.findViewById(R.id.logoImg).getScaleY(), 0f);
        assertEquals(1f, rotated.findViewById(R.id.introButton).getScaleX(), 0f);
        // The background animation is already running in the new instance, without any idle.
        assertTrue(((AnimationDrawable) ((ImageView) rotated.findViewById(R.id.bgImage)).getDrawable()).isRunning());
    }

    @Test
    public void introductionBackButtonClosesIt() {
        IntroductionActivity intro = (IntroductionActivity) TestSupport.openFromMain(R.id.introButton);
        assertFalse(intro.isFinishing());
        // isFinishing turns true as soon as finish is called, before the looper runs.
        intro.findViewById(R.id.backButton).performClick();
        assertTrue(intro.isFinishing());
    }
}
