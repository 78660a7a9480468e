/*
 * Runs the order screen end to end on a tall screen, covering each stage in turn. The database
 * loads into three tabs, then the menu counters and badge update. The cart tracks prices with
 * toppings and shipping, checkout is validated and the order is sent. Finally the state must
 * survive a reopen. Before each test, useDatabaseCopy(true) and a 12:30 local time are set. The
 * @After hook clears the database file property and restores the default time zone, because tests
 * change both. The row helpers match by the start of the name text among laid-out children, so a
 * row must be on screen to be found.
 */
package hu.miridex.portovino;

import static hu.miridex.portovino.TestSupport.idle;
import static hu.miridex.portovino.TestSupport.openFromMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import hu.miridex.portovino.order.OrderActivity;
import hu.miridex.portovino.order.OrderViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that each list shows all of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderActivityTest {

    /**
     * JUnit makes a new instance per test, so this holds the zone from before freshDatabase
     * changes the time.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void freshDatabase() throws Exception {
        // The closed-restaurant test repeats this call with false, after which the closed notice
        // shows.
        TestSupport.useDatabaseCopy(true);
        // 12:30 lies inside the 11:00-21:00 ordering hours that the checkout test probes on either
        // side.
        TestSupport.setLocalTime(12, 30);
    }

    @After
    public void restore() {
        // Some tests set this property to another file, one of them a path that does not exist, so
        // it is cleared for the tests that follow.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
        TimeZone.setDefault(zone);
    }

    private static OrderActivity open() {
        OrderActivity order = (OrderActivity) openFromMain(R.id.orderButton);
        // After 600 ms the load is done. Before it the progress bar shows and the tab bar is
        // empty, as the loading test checks.
        idle(600);
        return order;
    }

    private static void tap(View view) {
        view.performClick();
        // 50 ms lets posted updates, such as the badge and totals, run before the next assertion.
        idle(50);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(OrderActivity order, int id) {
        return text(order.getWindow().getDecorView(), id);
    }

    /** The row of a list whose name field starts with the given text. */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.foodName);
            // startsWith is used because cart names can carry a description and topping lines
            // after the name. Rows without a foodName view, such as group headers, are skipped.
            if (nameView != null && nameView.getText().toString().startsWith(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static View menuRow(OrderActivity order, String name) {
        return row(order.findViewById(R.id.expListView), name);
    }

    private static View cartRow(OrderActivity order, String name) {
        return row(order.findViewById(R.id.cartListView), name);
    }

    /** Taps a cart row's add-topping button and picks the topping at the given place in the dialog. */
    private static void addTopping(OrderActivity order, String name, int choice) {
        tap(cartRow(order, name).findViewById(R.id.addToppingButton));
        // The topping dialog is the latest one shown. performItemClick passes the choice as both
        // position and id.
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        idle(50);
    }

    private static List<String> groups(OrderActivity order) {
        ExpandableListView list = order.findViewById(R.id.expListView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only group header rows have a groupItemTitle, so this collects the visible group
            // titles in order.
            TextView title = list.getChildAt(i).findViewById(R.id.groupItemTitle);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static void selectTab(OrderActivity order, int index) {
        ((TabLayout) order.findViewById(R.id.tabs)).getTabAt(index).select();
        idle(500);
    }

    private static void fillForm(OrderActivity order, String name, String mail, String phone, String address) {
        ((TextView) order.findViewById(R.id.nameEditText)).setText(name);
        ((TextView) order.findViewById(R.id.emailEditText)).setText(mail);
        ((TextView) order.findViewById(R.id.phoneNumberEditText)).setText(phone);
        ((TextView) order.findViewById(R.id.addressEditText)).setText(address);
    }

    private static void sendOrder(OrderActivity order) {
        // This orderButton is the send button on the checkout page. The main screen has its own
        // button with the same id, used by openFromMain.
        order.findViewById(R.id.orderButton).performClick();
        // 100 ms is enough for a send to finish: in the successful-send test the progress bar is
        // gone after this much time.
        idle(100);
    }

    @Test
    public void orderScreenLoadsDatabaseIntoThreeTabs() {
        OrderActivity order = (OrderActivity) openFromMain(R.id.orderButton);
        TabLayout tabs = order.findViewById(R.id.tabs);
        // Without an idle the load is still pending, so the spinner is visible and no tabs exist
        // yet.
        assertEquals(View.VISIBLE, order.findViewById(R.id.progressBar).getVisibility());
        assertEquals(0, tabs.getTabCount());

        idle(600);
        assertEquals(View.GONE, order.findViewById(R.id.progressBar).getVisibility());
        String[] titles = {"Menü", "Kosár", "Pénztár"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // With foods selected, the menu tab shows three groups from the database copy.
        assertEquals(List.of("Pizza", "Tészták", "Napi menü"), groups(order));
        selectTab(order, 2);
        assertEquals("Kiszállítás Székesfehérváron 11:00 és 21:00 között.", text(order, R.id.extraInfo));

        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.restaurant.example/rendeles"));
        // A browser is registered for the exact order page address before the info dialog's web
        // button is tapped.
        shadowOf(order.getPackageManager()).addResolveInfoForIntent(web, browser);
        order.findViewById(R.id.infoButton).performClick();
        idle(50);
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.orderOnWebButton).performClick();
        assertEquals(web.getData(), shadowOf(order).getNextStartedActivity().getData());
    }

    @Test
    public void menuTabCountsUnitsOfFoodsAndDrinks() {
        OrderActivity order = open();
        TextView badge = order.findViewById(R.id.badge);
        // The closed notice stays hidden while the restaurant is open.
        assertEquals(View.GONE, order.findViewById(R.id.closedText).getVisibility());

        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        // After two taps the amount reads 2, and the price text stays at the unit price of 1500,
        // not the line total.
        assertEquals("2", text(menuRow(order, "Margherita"), R.id.amount));
        assertEquals("1500,-", text(menuRow(order, "Margherita"), R.id.priceText));
        assertEquals("2", badge.getText().toString());
        // Three minus taps from 2 stop at 0, so the count never goes negative, and the badge
        // follows it.
        for (int i = 0; i < 3; i++) tap(menuRow(order, "Margherita").findViewById(R.id.minusButton));
        assertEquals("0", text(menuRow(order, "Margherita"), R.id.amount));
        assertEquals("0", badge.getText().toString());

        // The drinks radio button swaps the groups for drink groups. The badge still counts, so
        // one cola makes it 1.
        tap(order.findViewById(R.id.drinksRb));
        assertEquals(List.of("Üdítők"), groups(order));
        tap(menuRow(order, "Kóla").findViewById(R.id.plusButton));
        assertEquals("1", badge.getText().toString());
        tap(order.findViewById(R.id.foodsRb));
        assertEquals(List.of("Pizza", "Tészták", "Napi menü"), groups(order));
    }

    @Test
    public void closedRestaurantShowsNoticeAndRefusesOrders() throws Exception {
        TestSupport.useDatabaseCopy(false);
        OrderActivity order = open();
        // An item is added and the form filled, so the closed message is the one expected, not an
        // empty-cart or missing-field message.
        assertEquals(View.VISIBLE, order.findViewById(R.id.closedText).getVisibility());
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        selectTab(order, 2);
        fillForm(order, "Teszt Elek", "elek@example.com", "+36301234567", "Fő utca 1.");
        sendOrder(order);
        assertEquals("Sajnos ma zárva vagyunk!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartPricesLinesToppingsAndShipping() {
        OrderActivity order = open();
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        selectTab(order, 1);
        RadioGroup shipping = order.findViewById(R.id.shippingRadioGroup);
        View margherita = cartRow(order, "Margherita");
        // One Margherita costs 1500 Ft. Without a topping, the topping price line is hidden.
        assertEquals("1500 Ft", text(margherita, R.id.priceText));
        assertEquals("1 db", text(margherita, R.id.amount));
        assertEquals(View.GONE, margherita.findViewById(R.id.toppingPriceText).getVisibility());
        assertEquals("Végösszeg: 1500 Ft", text(order, R.id.cartText));
        // Below the free-delivery limit, the first and fourth shipping options show, and the first
        // is checked by default.
        assertEquals(R.id.shippingRb0, shipping.getCheckedRadioButtonId());
        int[] belowLimit = {View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
        for (int i = 0; i < 4; i++) assertEquals(belowLimit[i], shipping.getChildAt(i).getVisibility());

        tap(order.findViewById(R.id.shippingRb3));
        // The fourth option adds 150 Ft: 1500 + 150 = 1650.
        assertEquals("Végösszeg: 1650 Ft", text(order, R.id.cartText));
        assertEquals("+Szállítási költség: 150 Ft", text(order, R.id.shippingText));

        tap(margherita.findViewById(R.id.addToppingButton));
        AlertDialog toppings = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = toppings.getListView();
        // The dialog lists each topping as name and price, and the first one costs 250 Ft.
        assertEquals("Sonka - 250 Ft", choices.getAdapter().getItem(0));
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        idle(50);
        // The row is found again after the change, because the list can rebuild its row views.
        margherita = cartRow(order, "Margherita");
        assertEquals("Margherita\nExtra feltét:\nSonka", text(margherita, R.id.foodName));
        assertEquals("+Feltét: 250 Ft", text(margherita, R.id.toppingPriceText));
        // 1500 + 250 topping + 150 shipping = 1900.
        assertEquals("Végösszeg: 1900 Ft", text(order, R.id.cartText));

        // 3550 Ft: paid delivery gives way to free delivery.
        tap(menuRow(order, "Sonkás pizza").findViewById(R.id.plusButton));
        // 3550 = 1500 + 250 + 1800 for the second pizza with free delivery. The paid option, child
        // 3, is hidden and free delivery is checked.
        assertEquals(R.id.shippingRb1, shipping.getCheckedRadioButtonId());
        assertEquals(View.GONE, shipping.getChildAt(3).getVisibility());
        assertEquals("Végösszeg: 3550 Ft", text(order, R.id.cartText));

        tap(cartRow(order, "Margherita").findViewById(R.id.deleteToppingButton));
        assertEquals("Margherita", text(cartRow(order, "Margherita"), R.id.foodName));
        // Removing the topping takes off 250, and the total of 3300 stays above the limit.
        assertEquals("Végösszeg: 3300 Ft", text(order, R.id.cartText));

        tap(cartRow(order, "Sonkás pizza").findViewById(R.id.deleteButton));
        // Falling back under the limit brings back the paid option chosen before: 1500 + 150 =
        // 1650.
        assertEquals(R.id.shippingRb3, shipping.getCheckedRadioButtonId());
        assertEquals("Végösszeg: 1650 Ft", text(order, R.id.cartText));
        tap(cartRow(order, "Margherita").findViewById(R.id.deleteButton));
        // In an empty cart, the empty-cart text replaces the total and the list has no rows.
        assertEquals("Még nincs termék a kosárban!", text(order, R.id.cartText));
        assertEquals(0, ((ListView) order.findViewById(R.id.cartListView)).getChildCount());
    }

    /** Robolectric's default 320 dp screen, with text measured as drawn. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void toppedPizzaRowShowsEveryControlInFull() {
        OrderActivity order = open();
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        selectTab(order, 1);
        // Two toppings on a two-unit line give the row its widest content, and each control is
        // then checked against the cart bounds.
        addTopping(order, "Margherita", 0);
        addTopping(order, "Margherita", 1);
        ListView cart = order.findViewById(R.id.cartListView);
        View margherita = cartRow(order, "Margherita");
        int[] controls = {R.id.addToppingButton, R.id.toppingPriceText, R.id.deleteToppingButton, R.id.deleteButton};
        for (int id : controls) {
            View control = margherita.findViewById(id);
            Rect shown = new Rect(0, 0, control.getWidth(), control.getHeight());
            // The control's own bounds are turned into cart coordinates, so a control pushed past
            // an edge shows up as an out-of-range value.
            cart.offsetDescendantRectToMyCoords(control, shown);
            // A zero width would mean a control squeezed out of view.
            assertTrue(shown.width() > 0 && shown.left >= 0 && shown.top >= 0);
            assertTrue(shown.right <= cart.getWidth() && shown.bottom <= cart.getHeight());
        }
        // The delete button still works at this screen size, and pressing it empties the cart.
        tap(margherita.findViewById(R.id.deleteButton));
        assertEquals("Még nincs termék a kosárban!", text(order, R.id.cartText));
    }

    @Test
    public void validOrderIsWrittenUnderNewMessageAndCartCleared() {
        OrderActivity order = open();
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        selectTab(order, 2);
        // 2 × 1500 = 3000 with the default first shipping option, which adds nothing.
        assertEquals("Végösszeg: 3000 Ft (Átvételkor fizetendő)", text(order, R.id.cartSum));
        fillForm(order, "Teszt Elek", "elek@example.com", "+36301234567", "Fő utca 1.");

        order.findViewById(R.id.orderButton).performClick();
        // The lookup is limited to the pager, so it finds the progress bar among the checkout
        // page's views.
        View progress = order.findViewById(R.id.pager).findViewById(R.id.progressBar);
        // The bar is visible right after the click, before the looper runs, and gone once the send
        // has finished.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idle(100);
        assertEquals(View.GONE, progress.getVisibility());

        DataSnapshot messages = TestSupport.read("messages");
        // The send adds exactly one child under messages.
        assertEquals(1, messages.getChildrenCount());
        DataSnapshot message = messages.getChildren().iterator().next();
        // The child holds the address in angle brackets under mail, the order text under messageO
        // and the confirmation under messageC.
        assertEquals("<elek@example.com>", message.child("mail").getValue(String.class));
        String orderText = message.child("messageO").getValue(String.class);
        assertTrue(orderText.startsWith("Rendelés Android alkalmazásból\nRendelésazonosító: "));
        assertTrue(orderText.contains("Margherita - 1500 Ft\n2 db\n"));
        assertTrue(orderText.contains("Végösszeg: 3000 Ft"));
        assertTrue(message.child("messageC").getValue(String.class).startsWith("Kedves Teszt Elek!"));

        assertEquals("Rendelés elküldve! A rendelésről megerősítő e-mailt küldtünk.", ShadowToast.getTextOfLatestToast());
        // After a successful send, the badge resets to 0 and the checkout sum shows the empty-cart
        // text.
        assertEquals("0", text(order, R.id.badge));
        assertEquals("Még nincs termék a kosárban!", text(order, R.id.cartSum));
    }

    @Test
    public void failedWriteShowsFailureMessageAndKeepsCart() {
        OrderActivity order = open();
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        selectTab(order, 2);
        fillForm(order, "Teszt Elek", "elek@example.com", "+36301234567", "Fő utca 1.");
        // Pointing the database file at a path that does not exist makes the write fail.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, "no/such/database.json");
        sendOrder(order);
        assertEquals("Küldés sikertelen! Kérjük, ellenőrizd az internetkapcsolatot.", ShadowToast.getTextOfLatestToast());
        // After the failure, the cart still holds its one item.
        assertEquals("1", text(order, R.id.badge));
    }

    @Test
    public void checkoutChecksRunInOrderWithTheirMessages() {
        OrderActivity order = open();
        selectTab(order, 2);
        ConnectivityManager connectivity = (ConnectivityManager) order.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // The checks run in a fixed order: network, ordering hours, empty cart, required fields,
        // then billing fields. Each step clears one failure so the next one shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sendOrder(order);
        assertEquals("Nincs internetkapcsolat!", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // 22:30 and 10:30 both fall outside 11:00-21:00.
        TestSupport.setLocalTime(22, 30);
        sendOrder(order);
        assertEquals("Rendeléseket minden nap 11:00-21:00 között tudunk fogadni.", ShadowToast.getTextOfLatestToast());
        TestSupport.setLocalTime(10, 30);
        sendOrder(order);
        assertEquals("Rendeléseket minden nap 11:00-21:00 között tudunk fogadni.", ShadowToast.getTextOfLatestToast());

        // Fresh pasta is delivered the next day, so it may be ordered at any hour.
        tap(menuRow(order, "Friss spagetti").findViewById(R.id.plusButton));
        // Plus and then minus leave the cart empty, and at 12:30 the hour check passes, so the
        // empty-cart message comes next.
        tap(menuRow(order, "Friss spagetti").findViewById(R.id.minusButton));
        TestSupport.setLocalTime(12, 30);
        sendOrder(order);
        assertEquals("Egy termék sincs a kosárban.", ShadowToast.getTextOfLatestToast());

        tap(menuRow(order, "Friss spagetti").findViewById(R.id.plusButton));
        // With pasta in the cart, 22:30 passes the hour check, as the field messages that follow
        // show.
        TestSupport.setLocalTime(22, 30);
        String[] messages = {"A nevet kötelező megadni.", "Az e-mail címet kötelező megadni.",
                "A telefonszámot kötelező megadni.", "A címet kötelező megadni."};
        int[] fields = {R.id.nameEditText, R.id.emailEditText, R.id.phoneNumberEditText, R.id.addressEditText};
        // Each send names the first empty field, and filling it with x reveals the next one, in
        // the order name, e-mail, phone, address.
        for (int i = 0; i < fields.length; i++) {
            sendOrder(order);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            ((TextView) order.findViewById(fields[i])).setText("x");
        }

        SwitchCompat billingSame = order.findViewById(R.id.sameBillingAddress);
        // Turning off same-billing shows the billing fields. The city, postcode and address are
        // then required, but the billing name is not.
        tap(billingSame);
        assertEquals(View.VISIBLE, order.findViewById(R.id.otherBillingAddress).getVisibility());
        int[] billingFields = {R.id.billingCityEditText, R.id.billingPostalCodeEditText, R.id.billingAddressEditText};
        for (int field : billingFields) {
            sendOrder(order);
            assertEquals("Ha a számlázási cím a szállítási címtől eltér, add meg hozzá a szükséges adatokat.",
                    ShadowToast.getTextOfLatestToast());
            ((TextView) order.findViewById(field)).setText("x");
        }
        // With every field filled, the order goes through even at 22:30 because the cart holds
        // pasta.
        sendOrder(order);
        assertEquals("Rendelés elküldve! A rendelésről megerősítő e-mailt küldtünk.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartToppingsShippingAndFormComeBackOnReopen() {
        OrderActivity order = open();
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        tap(menuRow(order, "Margherita").findViewById(R.id.plusButton));
        selectTab(order, 1);
        // Topping choice 1 is the one that shows on the reopened cart row.
        addTopping(order, "Margherita", 1);
        tap(order.findViewById(R.id.shippingRb2));
        selectTab(order, 2);
        fillForm(order, "Teszt Elek", "elek@example.com", "+36301234567", "Fő utca 1.");
        // Turning off same-billing means the switch state and the billing city must also come back
        // after the reopen.
        tap(order.findViewById(R.id.sameBillingAddress));
        ((TextView) order.findViewById(R.id.billingCityEditText)).setText("Budapest");
        ((TextView) order.findViewById(R.id.billingAddressEditText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The screen is finished and a new one opened from the main screen, so only saved state
        // can reach it.
        order.finish();

        OrderActivity reopened = open();
        assertEquals("2", text(reopened, R.id.badge));
        assertEquals("2", text(menuRow(reopened, "Margherita"), R.id.amount));
        selectTab(reopened, 1);
        assertEquals("Margherita\nExtra feltét:\nGomba", text(cartRow(reopened, "Margherita"), R.id.foodName));
        assertEquals(R.id.shippingRb2, ((RadioGroup) reopened.findViewById(R.id.shippingRadioGroup)).getCheckedRadioButtonId());
        selectTab(reopened, 2);
        assertEquals("Teszt Elek", text(reopened, R.id.nameEditText));
        assertEquals("Fő utca 1.", text(reopened, R.id.addressEditText));
        assertEquals("Budapest", text(reopened, R.id.billingCityEditText));
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.sameBillingAddress)).isChecked());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.otherBillingAddress).getVisibility());
    }

    @Test
    public void savedOrderStringsLoadPastTheirEndAndDropUnknownToppings() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ORDER_DATA", Context.MODE_PRIVATE);
        // ORDER_ARRAY holds counts per global item index, joined by "a". The string 2a1 gives
        // index 0 two units and index 1 one unit, a badge of 3, and every later item loads as 0.
        prefs.edit().putString("ORDER_ARRAY", "2a1")
                .putString("TOPPINGS_STRING", "[{\"TOPPINGS_INDEX\":1,\"TOPPING_NAME\":[\"Sonka\",\"Ananász\"]}]")
                .putInt("SHIPPING_MODE", 1).apply();
        OrderActivity order = open();
        assertEquals("3", text(order, R.id.badge));
        selectTab(order, 1);
        assertEquals("Sonkás pizza\nsonka, sajt\nExtra feltét:\nSonka", text(cartRow(order, "Sonkás pizza"), R.id.foodName));
        assertEquals(R.id.shippingRb1, ((RadioGroup) order.findViewById(R.id.shippingRadioGroup)).getCheckedRadioButtonId());

        tap(order.findViewById(R.id.drinksRb));
        tap(menuRow(order, "Kóla").findViewById(R.id.plusButton));
        // After a change, one count per item over foods and drinks is saved. That makes seven
        // entries, with the sixth belonging to the cola.
        assertEquals("2a1a0a0a0a1a0", prefs.getString("ORDER_ARRAY", null));
        // ViewModelProviders.of returns the view model scoped to this activity, the same one the
        // screen uses.
        OrderViewModel viewModel = ViewModelProviders.of(order).get(OrderViewModel.class);
        // Removing the toppings of index 1, the only line that had any, deletes the stored
        // toppings key.
        viewModel.onToppingsRemoved(1);
        assertFalse(prefs.contains("TOPPINGS_STRING"));
    }
}
