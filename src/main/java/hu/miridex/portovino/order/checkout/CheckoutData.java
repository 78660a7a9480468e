/*
 * Holds the checkout form values as immutable fields and moves them to and from SharedPreferences
 * under fixed keys. create reads every string with an empty-string default and billingSame with a
 * default of true, so a first run yields blank fields. save writes all ten values in one editor
 * transaction.
 */
package hu.miridex.portovino.order.checkout;

import android.content.SharedPreferences;

public class CheckoutData {
    /**
     * These keys are the stored names in SharedPreferences; changing one makes create fall back to
     * its default for previously saved data.
     */
    private static final String NAME_KEY = "checkoutName";
    private static final String MAIL_KEY = "checkoutMail";
    private static final String PHONE_KEY = "checkoutPhone";
    private static final String ADDRESS_KEY = "checkoutAddress";
    private static final String BILLING_SAME_KEY = "billingSame";
    private static final String BILLING_NAME_KEY = "billingName";
    private static final String BILLING_CITY_KEY = "billingCity";
    private static final String BILLING_CODE_KEY = "billingCode";
    private static final String BILLING_ADDRESS_KEY = "billingAddress";
    private static final String COMMENT_KEY = "checkoutComment";

    public final String name;
    public final String mail;
    public final String phone;
    public final String address;
    public final boolean billingSame;
    public final String billingName;
    public final String billingCity;
    public final String billingCode;
    public final String billingAddress;
    public final String comment;

    /**
     * The parameter order differs from the field order, with billingSame last, so callers must
     * pass the four billing strings and the comment before the flag.
     */
    public CheckoutData(String name, String mail, String phone, String address, String billingName, String billingCity, String billingCode, String billingAddress, String comment, boolean billingSame) {
        this.name = name;
        this.mail = mail;
        this.phone = phone;
        this.address = address;
        this.billingName = billingName;
        this.billingCity = billingCity;
        this.billingCode = billingCode;
        this.billingAddress = billingAddress;
        this.comment = comment;
        this.billingSame = billingSame;
    }

    public static CheckoutData create(SharedPreferences prefs) {
        String name = prefs.getString(NAME_KEY, "");
        String mail = prefs.getString(MAIL_KEY, "");
        String phone = prefs.getString(PHONE_KEY, "");
        String address = prefs.getString(ADDRESS_KEY, "");
        String billingName = prefs.getString(BILLING_NAME_KEY, "");
        String billingCity = prefs.getString(BILLING_CITY_KEY, "");
        String billingCode = prefs.getString(BILLING_CODE_KEY, "");
        String billingAddress = prefs.getString(BILLING_ADDRESS_KEY, "");
        String comment = prefs.getString(COMMENT_KEY, "");
        // With nothing stored, billingSame starts as true.
        boolean billingSame = prefs.getBoolean(BILLING_SAME_KEY, true);
        return new CheckoutData(name, mail, phone, address, billingName, billingCity, billingCode, billingAddress, comment, billingSame);
    }

    public void save(SharedPreferences prefs) {
        // The values are chained on one editor and written by apply, which updates the in-memory
        // preferences at once and writes to disk in the background; a null string removes its key,
        // so create then returns "" for it.
        prefs.edit()
                .putString(NAME_KEY, name)
                .putString(MAIL_KEY, mail)
                .putString(PHONE_KEY, phone)
                .putString(ADDRESS_KEY, address)
                .putString(BILLING_NAME_KEY, billingName)
                .putString(BILLING_CITY_KEY, billingCity)
                .putString(BILLING_CODE_KEY, billingCode)
                .putString(BILLING_ADDRESS_KEY, billingAddress)
                .putString(COMMENT_KEY, comment)
                .putBoolean(BILLING_SAME_KEY, billingSame)
                .apply();
    }
}
