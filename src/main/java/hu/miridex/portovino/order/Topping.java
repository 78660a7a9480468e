/*
 * Name and price of one extra topping, matched by name when loading.
 */
package hu.miridex.portovino.order;

public class Topping {
    public final String name;
    public final int price;

    public Topping(String name, int price) {
        this.name = name;
        this.price = price;
    }
}
