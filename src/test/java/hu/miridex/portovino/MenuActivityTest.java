/*
 * Opens the food and drink menus from the main screen and checks three things: the category list,
 * the two-page pager that moves from categories to items, and the allergen info dialog. rowTexts
 * and the row lookups read the lists' laid-out children, so only rows on screen are seen. swipe
 * sends a fake drag through dispatchTouchEvent and waits for the pager to settle. The item test
 * then shows that a right swipe from the items page returns to the categories, while a left swipe
 * from the categories stays put.
 */
package hu.miridex.portovino;

import static hu.miridex.portovino.TestSupport.idle;
import static hu.miridex.portovino.TestSupport.openFromMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import hu.miridex.portovino.menu.MenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Only children that are laid out are read; rows scrolled off screen are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags a finger across the pager by dx pixels. */
    private static void swipe(ViewPager pager, int dx) {
        // All events share the down time t, and event times step by 10 ms, so the drag lasts 110
        // ms.
        long t = SystemClock.uptimeMillis();
        int x = pager.getWidth() / 2, y = pager.getHeight() / 2;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves split dx evenly. With dx 300 the finger passes x+30, x+60 and so on up to
            // x+300.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x + dx * step / 10f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // One second of looper time lets the settle scroll finish before the page is read.
        idle(1000);
    }

    @Test
    public void foodAndDrinkMenusListTheirCategories() {
        // The same activity and list id serve both menus. Only the extra set by the launching
        // button differs.
        MenuActivity foods = (MenuActivity) openFromMain(R.id.foodsButton);
        assertEquals("Étlap", ((TextView) foods.findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("··· Levesek ···", "··· Pizzák ···", "··· Desszertek ···"),
                rowTexts(foods.findViewById(R.id.listViewMain)));

        MenuActivity drinks = (MenuActivity) openFromMain(R.id.drinksButton);
        assertEquals("Itallap", ((TextView) drinks.findViewById(R.id.title)).getText().toString());
        assertEquals(List.of("Üdítők", "Borok"), rowTexts(drinks.findViewById(R.id.listViewMain)));
    }

    @Test
    public void categoryTapShowsItsItemsAndBackOrSwipeReturns() {
        MenuActivity menu = (MenuActivity) openFromMain(R.id.foodsButton);
        ViewPager pager = menu.findViewById(R.id.pager);
        ListView categories = menu.findViewById(R.id.listViewMain);
        ListView items = menu.findViewById(R.id.listViewItems);

        // Tapping the second category moves the pager to page 1, and the items title takes the
        // category's name.
        categories.getChildAt(1).performClick();
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("··· Pizzák ···", ((TextView) menu.findViewById(R.id.itemsTitle)).getText().toString());
        View margherita = items.getChildAt(0);
        // The row shows allergens 1 and 7 as circled marks and the price with the ",-" suffix.
        assertEquals("Margherita ① ⑦", text(margherita, R.id.itemName));
        assertEquals("1800,-", text(margherita, R.id.itemPrice));
        assertEquals("32 cm", text(margherita, R.id.amount));
        assertEquals(View.VISIBLE, margherita.findViewById(R.id.vegetarian).getVisibility());
        assertEquals(View.GONE, margherita.findViewById(R.id.hot).getVisibility());
        assertEquals(View.GONE, margherita.findViewById(R.id.comment).getVisibility());
        // The next item is not standalone, so no divider; the last row keeps the divider's room.
        assertEquals(View.GONE, margherita.findViewById(R.id.divider).getVisibility());
        assertEquals(View.VISIBLE, items.getChildAt(1).findViewById(R.id.divider).getVisibility());
        assertEquals(View.INVISIBLE, items.getChildAt(2).findViewById(R.id.divider).getVisibility());
        // The third row is a hot item.
        assertEquals(View.VISIBLE, items.getChildAt(2).findViewById(R.id.hot).getVisibility());

        // On page 1, back returns to page 0 and does not finish the activity.
        menu.onBackPressed();
        idle(1000);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(menu.isFinishing());

        categories.getChildAt(0).performClick();
        // The list already knows the new category's two items when the tap returns.
        assertEquals(2, items.getCount());
        idle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("··· Levesek ···", ((TextView) menu.findViewById(R.id.itemsTitle)).getText().toString());
        // The soup row shows its comment line and hides the amount view.
        View soup = items.getChildAt(1);
        assertEquals("Húsleves ① ③ ⑨", text(soup, R.id.itemName));
        assertEquals("cérnametélttel", text(soup, R.id.comment));
        assertEquals(View.VISIBLE, soup.findViewById(R.id.comment).getVisibility());
        assertEquals(View.GONE, soup.findViewById(R.id.amount).getVisibility());

        // A right drag of two thirds of the width brings page 0 back, and the left drag after it
        // leaves the pager on page 0.
        swipe(pager, pager.getWidth() * 2 / 3);
        assertEquals(0, pager.getCurrentItem());
        swipe(pager, -pager.getWidth() * 2 / 3);
        assertEquals(0, pager.getCurrentItem());

        // On page 0, back finishes the activity at once, so no idle is needed.
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void infoDialogExplainsMarksAndCloses() {
        MenuActivity menu = (MenuActivity) openFromMain(R.id.foodsButton);
        menu.findViewById(R.id.infoButton).performClick();
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // androidx.appcompat.R.id.custom is the AlertDialog frame that holds the setView content.
        // Child 1 of the legend lists the allergen names.
        ViewGroup legend = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertTrue(((TextView) legend.getChildAt(1)).getText().toString().contains("⑭ puhatestűek"));
        assertEquals("Bezár", dialog.getButton(Dialog.BUTTON_POSITIVE).getText().toString());
        // The positive button closes the dialog, and the change shows after the idle.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
    }
}
