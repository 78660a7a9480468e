/*
 * Immutable snapshot of one cart line that OrderViewModel builds on each rebuild, carrying unit
 * price, quantity and chosen toppings. Toppings count toward the price and the text only when the
 * line is a pizza. The toppings array must be non-null because its length is read directly.
 */
package hu.miridex.portovino.order;

public class OrderedItem {
    public final String name;
    public final int amount;
    public final int price;
    public final int originalIndex;
    public final boolean dailyMenuItem;
    public final Topping[] toppings;
    public final boolean pizza;
    public final boolean pasta;

    public OrderedItem(String name, int amount, int price, int originalIndex, boolean dailyMenuItem, boolean pizza, boolean pasta, Topping[] toppings) {
        this.dailyMenuItem = dailyMenuItem;
        this.name = name;
        this.amount = amount;
        this.price = price;
        this.originalIndex = originalIndex;
        this.pizza = pizza;
        this.pasta = pasta;
        this.toppings = toppings;
    }

    public String getToppingText() {
        // The text begins with a newline so it can follow the item name directly; the heading is
        // singular for one topping and plural otherwise.
        if (this.pizza && this.toppings.length != 0) {

            StringBuilder builder = new StringBuilder();
            builder.append((this.toppings.length == 1) ? "\nExtra feltét:" : "\nExtra feltétek:");
            for (Topping topping : this.toppings) {
                builder.append("\n");
                builder.append(topping.name);
            }
            return builder.toString();
        } else {
            return "";
        }

    }

    public int getToppingPriceSum() {
        int sum = 0;
        for (Topping topping : this.toppings) {
            sum += topping.price;
        }
        return sum;
    }

    /**
     * Toppings are added once per line, not per unit: price 1500, amount 2 and toppings of 200 and
     * 150 give 3000 + 350 = 3350. Non-pizza lines ignore any toppings.
     */
    public int getFullPriceSum() {
        if (this.pizza) {
            return (this.price * this.amount) + getToppingPriceSum();
        } else {
            return this.price * this.amount;
        }
    }

    /**
     * Builds the plain-text order entry: name with unit price, quantity, then each pizza topping
     * with its price, ending in a blank line that separates entries.
     */
    public String getMessageRepr() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.name);
        builder.append(" - ");
        builder.append(this.price);
        builder.append(" Ft\n");
        builder.append(this.amount);
        builder.append(" db\n");
        if (this.pizza && this.toppings.length > 0) {
            builder.append((this.toppings.length == 1) ? "Extra feltét:\n" : "Extra feltétek:\n");
            for (Topping topping : this.toppings) {
                builder.append(topping.name);
                builder.append(" - ");
                builder.append(topping.price);
                builder.append(" Ft\n");
            }
        }
        builder.append("\n");
        return builder.toString();
    }
}
