/*
 * Delivery options for an order, each with a display label, a surcharge and a rule tying it to the
 * 2000 goods threshold.
 */
package hu.miridex.portovino.order;

public enum ShippingMode {
    NoShipping,
    FreeShipping,
    IndustrialParkShipping,
    PaidShipping;

    public String getModeName() {
        switch (this) {
            case NoShipping: // Személyes átvétel - Ingyenes
                return "Személyes átvétel - Ingyenes";
            case FreeShipping:
                return "Ingyenes szállítás (Székesfehérvár)";
            case IndustrialParkShipping:
                // The amounts in these labels are literals and must be kept equal to getCost.
                return "Kiszállítás a székesfehérvári Ipari Park területére - " + 100 + " Ft";
            case PaidShipping:
                return "Kiszállítás 2000 Ft alatt - " + 150 + " Ft";
        }
        return "";
    }

    public int getCost() {
        switch (this) {
            case IndustrialParkShipping:
                return 100;
            case PaidShipping:
                return 150;
            default:
                return 0;
        }

    }

    /**
     * Matches the view model's automatic switching: at 1999 only PaidShipping and pickup are
     * allowed, while at 2000 FreeShipping and IndustrialParkShipping are allowed instead of
     * PaidShipping.
     */
    public boolean isAllowedIfPriceIs(int price) {
        switch (this) {
            case FreeShipping:
            case IndustrialParkShipping:
                return price >= 2000;
            case PaidShipping:
                return price < 2000;
            default:
                return true;
        }
    }
}
