/*
 * Builds the plain-text order summaries sent with each checkout, from one shared template. The
 * template lays out the header, order ID, each item's own text, shipping mode, total, customer
 * details, an optional billing block and an optional comment, then a delivery note and a trailing
 * extra text. createOrderMessage fills it with a fixed shop-facing header and nothing extra.
 * createConfirmMessage greets the customer by name and adds a closing line.
 */
package hu.miridex.portovino.order.checkout;

import hu.miridex.portovino.order.OrderedItem;
import hu.miridex.portovino.order.ShippingMode;

import java.util.ArrayList;
import java.util.Calendar;

public class CheckoutMessage {
    private static String createMessage(String header, String orderID, CheckoutData data, ArrayList<OrderedItem> items,
                 ShippingMode shippingMode, int finalPrice, String extraMessage) {

        StringBuilder builder = new StringBuilder();
        builder.append(header).append("\nRendelésazonosító: ").append(orderID).append("\n\n");
        // Each item supplies its own lines. No separator is added here, so item texts must end
        // with their own line breaks.
        for (OrderedItem item : items) builder.append(item.getMessageRepr());
        builder.append("Választott átvételi/szállítási mód: ").append(shippingMode.getModeName())
                .append("\nVégösszeg: ").append(finalPrice).append(" Ft");

        builder.append("\n\nMegrendelő adatai:\nNév: ").append(data.name)
                .append("\nE-mail cím: ").append(data.mail)
                .append("\nTelefonszám: ").append(data.phone)
                .append("\nSzállítási cím: 8000 Székesfehérvár ").append(data.address).append("\n");

        // The billing block appears only when it differs from delivery, and the billing name line
        // is left out when that field is empty.
        if (!data.billingSame) {
           if (!data.billingName.equals("")) builder.append("Számlázási név: ").append(data.billingName).append("\n");
           builder.append("Számlázási cím:\nTelepülés: ").append(data.billingCity).append("\nIrányítószám: ").append(data.billingCode)
                   .append("\nCím: ").append(data.billingAddress).append("\n");
        }

        if (!data.comment.equals("")) builder.append("\nMegjegyzés: ").append(data.comment).append("\n");

        // The delivery note follows the customer block or comment with no extra separator; an
        // empty note adds nothing.
        builder.append(getExtraOrderMessage(items)).append(extraMessage);

        return builder.toString();
    }

    /**
     * Uses the same rules as the fragment's on-screen note, with pasta winning over daily menu and
     * a 15:00 cutoff for same-day delivery, but with wording meant for whoever fulfils the order.
     */
    private static String getExtraOrderMessage(ArrayList<OrderedItem> orderedItems) {
        boolean dailyMenuExists = false;
        boolean pastaExists = false;
        for (OrderedItem item : orderedItems) {
            if (item.dailyMenuItem) dailyMenuExists = true;
            if (item.pasta) {
                pastaExists = true;
                break;
            }
        }

        if (pastaExists) {
            return "Mivel a rendelés friss tésztát (is) tartalmaz, a kiszállítás a következő nap 11:30-kor történik.";
        } else if (dailyMenuExists) {
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 15) {
                return "Napi menüt (is) tartalmazó rendelés. Alapértelmezett kiszállítás a mai nap, ha a Megjegyzésben " +
                        "nincs egyéb kérés.";
            } else {
                return "Napi menüt (is) tartalmazó rendelés. Alapértelmezett kiszállítás a következő nap, ha a Megjegyzésben " +
                        "nincs egyéb kérés.";
            }
        } else return "";
    }

    public static String createOrderMessage(String orderID, CheckoutData data, ArrayList<OrderedItem> items,
                                            ShippingMode shippingMode, int finalPrice) {
        String header = "Rendelés Android alkalmazásból";
        String extraMessage = "";
        return createMessage(header, orderID, data, items, shippingMode, finalPrice, extraMessage);
    }

    public static String createConfirmMessage(String orderID, CheckoutData data, ArrayList<OrderedItem> items,
                                              ShippingMode shippingMode, int finalPrice) {
        // The greeting uses the entered name as typed; for an empty name it would read "Kedves !".
        String header = "Kedves " + data.name + "!\nAz alábbi rendelést adtad le alkalmazásunkon keresztül.";
        String extraMessage = "\n\nÜdvözlettel: Porto Vino";

        return createMessage(header, orderID, data, items, shippingMode, finalPrice, extraMessage);
    }
}
