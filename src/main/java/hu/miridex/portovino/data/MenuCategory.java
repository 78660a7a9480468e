package hu.miridex.portovino.data;

import java.util.ArrayList;

/**
 * A named menu category read from the bundled menu JSON; items keep their file order.
 */
public class MenuCategory {
    private final String name;
    private final ArrayList<MenuItem> items = new ArrayList<>();

    public MenuCategory(String name) {
        this.name = name;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    public String getName() {
        return name;
    }

    public ArrayList<MenuItem> getItems() {
        return items;
    }
}
