/*
 * Extends MenuItem with a running position number and daily menu, pizza and pasta flags, which
 * MenuLoader.getAllItemsIndexed fills from database data; every value is fixed at construction.
 */
package hu.miridex.portovino.data;

public class MenuItemWithIndex extends MenuItem{
    /**
     * Taken from a counter that grows by one per item across all categories, so indices within one
     * result are distinct.
     */
    private final int index;
    private final boolean dailyMenuItem;
    private final boolean isPizza;
    private final boolean isPasta;

    public MenuItemWithIndex(String name, String amount, int price, boolean standalone, boolean hot, boolean vegetarian, int[] allergens, String otherInfo, int index, boolean dailyMenuItem, boolean isPizza, boolean isPasta) {
        super(name, amount, price, standalone, hot, vegetarian, allergens, otherInfo);
        this.index = index;
        this.dailyMenuItem = dailyMenuItem;
        this.isPizza = isPizza;
        this.isPasta = isPasta;
    }

    public boolean isPizza() {
        return isPizza;
    }

    public boolean isPasta() {
        return isPasta;
    }

    public int getIndex() {
        return index;
    }

    public boolean isDailyMenuItem() {
        return dailyMenuItem;
    }
}
