/*
 * Supplies the three pages of the order screen in a fixed order: menu, cart and checkout. The
 * positions must stay in step with the icon array in OrderActivity, which is indexed by tab
 * position.
 */
package hu.miridex.portovino.order;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hu.miridex.portovino.order.cart.CartFragment;
import hu.miridex.portovino.order.checkout.CheckoutFragment;
import hu.miridex.portovino.order.menu.MenuFragment;

public class OrderPagerAdapter extends FragmentPagerAdapter {

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 yields the checkout fragment, matching the default title
        // below.
        if (position == 0)
            return new MenuFragment();
        else if (position == 1) {
            return new CartFragment();
        }
        else return new CheckoutFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Menü";
            case 1:
                return "Kosár";
            case 2:
                return "Pénztár";
            default:
                return "Pénztár";
        }
    }
}
