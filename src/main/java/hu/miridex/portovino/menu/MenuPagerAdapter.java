/*
 * Feeds a pager exactly two fragments. The base adapter calls getItem only when no fragment is
 * attached yet for a position, so each page is built once and then reused.
 */
package hu.miridex.portovino.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hu.miridex.portovino.menu.items.MenuItemsFragment;
import hu.miridex.portovino.menu.main.MenuMainFragment;

/**
 * Page 0 lists the categories, page 1 the chosen category's items; MenuActivity relies on this
 * order.
 */
public class MenuPagerAdapter extends FragmentPagerAdapter {

    public MenuPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the items fragment, and getCount keeps positions at 0 and
        // 1.
        if (position == 0)
            return new MenuMainFragment();
        else return new MenuItemsFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
