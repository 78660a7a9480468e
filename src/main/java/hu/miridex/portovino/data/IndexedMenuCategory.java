package hu.miridex.portovino.data;

import java.util.ArrayList;

/**
 * A named order menu category read from the database; its items carry their global index.
 */
public class IndexedMenuCategory {
    private final String name;
    private final ArrayList<MenuItemWithIndex> items = new ArrayList<>();

    public IndexedMenuCategory(String name) {
        this.name = name;
    }

    public void addItem(MenuItemWithIndex item) {
        items.add(item);
    }

    public String getName() {
        return name;
    }

    public ArrayList<MenuItemWithIndex> getItems() {
        return items;
    }
}
