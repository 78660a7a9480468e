/*
 * Checks the plain-text order and confirmation messages that CheckoutMessage builds from form
 * data, cart lines, a shipping mode and a total. It also checks the defaults that
 * CheckoutData.create reads from preferences holding nothing. The helpers fix every customer field
 * except the billing name, the comment and the same-billing flag. They also build one-unit lines
 * priced 1500 with a single 250 topping. The default time zone is put back after each test, so a
 * change made for the time-of-day cases does not carry over.
 */
package hu.miridex.portovino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import hu.miridex.portovino.order.OrderedItem;
import hu.miridex.portovino.order.ShippingMode;
import hu.miridex.portovino.order.Topping;
import hu.miridex.portovino.order.checkout.CheckoutData;
import hu.miridex.portovino.order.checkout.CheckoutMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckoutMessageTest {

    /**
     * JUnit makes a new instance for each test method, so this holds the zone in force before that
     * test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    private static CheckoutData form(String billingName, String comment, boolean billingSame) {
        return new CheckoutData("Teszt Elek", "elek@example.com", "+3630", "Fő utca 1.",
                billingName, "Budapest", "1011", "Fő u. 2.", comment, billingSame);
    }

    private static OrderedItem line(String name, boolean dailyMenu, boolean pasta) {
        // The two flags decide whether the pasta note or the daily-menu note ends the order
        // message.
        return new OrderedItem(name, 1, 1500, 0, dailyMenu, true, pasta, new Topping[]{new Topping("Sonka", 250)});
    }

    private static String order(CheckoutData data, OrderedItem... items) {
        // Each order uses id "1", paid shipping and a total of 1900, that is 1500 + 250 topping +
        // 150 shipping.
        return CheckoutMessage.createOrderMessage("1", data, new ArrayList<>(List.of(items)), ShippingMode.PaidShipping, 1900);
    }

    @Test
    public void messagesListLinesCustomerAndOptionalBillingAndComment() {
        String plain = order(form("", "", true), line("Pizza", false, false));
        assertTrue(plain.startsWith("Rendelés Android alkalmazásból\nRendelésazonosító: 1\n\n"
                + "Pizza - 1500 Ft\n1 db\nExtra feltét:\nSonka - 250 Ft\n\n"
                + "Választott átvételi/szállítási mód: Kiszállítás 2000 Ft alatt - 150 Ft\nVégösszeg: 1900 Ft"));
        // The delivery address is printed after a postcode and city that the form data does not
        // supply.
        assertTrue(plain.endsWith("Szállítási cím: 8000 Székesfehérvár Fő utca 1.\n"));
        // With the same-billing flag on and a blank comment, neither the billing section nor the
        // comment line appears.
        assertFalse(plain.contains("Számlázási") || plain.contains("Megjegyzés"));

        // With the flag off, a billing block follows the address. A blank billing name adds no
        // name line, and the comment comes after an empty line.
        assertTrue(order(form("", "csengess", false), line("Pizza", false, false)).endsWith(
                "Fő utca 1.\nSzámlázási cím:\nTelepülés: Budapest\nIrányítószám: 1011\nCím: Fő u. 2.\n\nMegjegyzés: csengess\n"));
        // A non-blank billing name gets its own line between the delivery address and the billing
        // address.
        assertTrue(order(form("Cég Kft.", "", false), line("Pizza", false, false))
                .contains("Fő utca 1.\nSzámlázási név: Cég Kft.\nSzámlázási cím:"));

        // The confirmation uses NoShipping, so its total of 1750 is just 1500 + 250.
        String confirm = CheckoutMessage.createConfirmMessage("1", form("", "", true),
                new ArrayList<>(List.of(line("Pizza", false, false))), ShippingMode.NoShipping, 1750);
        assertTrue(confirm.startsWith("Kedves Teszt Elek!\nAz alábbi rendelést adtad le alkalmazásunkon keresztül."));
        // Two blank lines separate the address from the closing greeting.
        assertTrue(confirm.contains("Fő utca 1.\n\n\nÜdvözlettel: "));
    }

    @Test
    public void pastaNoteWinsOverDailyMenuWhoseDayTurnsAt15() {
        CheckoutData data = form("", "", true);
        OrderedItem daily = line("Napi menü", true, false);
        // With both a daily-menu line and a pasta line, the pasta note ends the message, and no
        // time has been set yet.
        assertTrue(order(data, daily, line("Spagetti", false, true)).endsWith(
                "Mivel a rendelés friss tésztát (is) tartalmaz, a kiszállítás a következő nap 11:30-kor történik."));
        // The daily-menu note says today at 14:30 and the next day at 15:30, so the switch lies
        // after 14:30 and no later than 15:30.
        TestSupport.setLocalTime(14, 30);
        assertTrue(order(data, daily).endsWith("Alapértelmezett kiszállítás a mai nap, ha a Megjegyzésben nincs egyéb kérés."));
        TestSupport.setLocalTime(15, 30);
        assertTrue(order(data, daily).endsWith("Alapértelmezett kiszállítás a következő nap, ha a Megjegyzésben nincs egyéb kérés."));
    }

    @Test
    public void emptyFormDefaultsToBlankFieldsAndSameBillingAddress() {
        // The preferences file is named "empty" and no test writes to it, so every field falls
        // back to its default.
        CheckoutData data = CheckoutData.create(RuntimeEnvironment.getApplication()
                .getSharedPreferences("empty", Context.MODE_PRIVATE));
        // All nine text fields come back blank.
        assertEquals(List.of("", "", "", "", "", "", "", "", ""), List.of(data.name, data.mail, data.phone,
                data.address, data.billingName, data.billingCity, data.billingCode, data.billingAddress, data.comment));
        assertTrue(data.billingSame);
    }
}
