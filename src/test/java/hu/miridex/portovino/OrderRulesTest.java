/*
 * Exercises OrderViewModel's cart arithmetic on a three-item menu: a pizza at 1500, a pasta at 800
 * and a cola at 400, plus one 250 ham topping. Before each test a fresh model is loaded with every
 * count at zero. Each test then drives it through count, topping, delete, shipping and clear
 * calls, reading orderSum and fullCost after each step. The expected numbers pin down topping
 * pricing, the 2000 threshold that moves delivery between free and paid modes, and what an emptied
 * or never-loaded cart reports.
 */
package hu.miridex.portovino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hu.miridex.portovino.data.IndexedMenuCategory;
import hu.miridex.portovino.data.MenuItemWithIndex;
import hu.miridex.portovino.order.OrderViewModel;
import hu.miridex.portovino.order.ShippingMode;
import hu.miridex.portovino.order.Topping;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    /**
     * Each constant is both the index given to its menu item and its slot in the three-element
     * orders array set below, so increment, topping and delete calls address the same line.
     */
    private static final int PIZZA = 0, PASTA = 1, COLA = 2;
    private final Topping ham = new Topping("Sonka", 250);
    private OrderViewModel viewModel;

    /**
     * Only the name, price, index and pizza flag vary between items; the pasta case below shows
     * that the pizza flag decides whether toppings on a line are charged.
     */
    private static MenuItemWithIndex item(String name, int price, int index, boolean pizza) {
        return new MenuItemWithIndex(name, "", price, true, false, false, new int[0], "", index, false, pizza, false);
    }

    @Before
    public void menuOfPizzaPastaAndCola() {
        IndexedMenuCategory foods = new IndexedMenuCategory("Pizza");
        foods.addItem(item("Pizza", 1500, PIZZA, true));
        foods.addItem(item("Tészta", 800, PASTA, false));
        IndexedMenuCategory drinks = new IndexedMenuCategory("Üdítők");
        drinks.addItem(item("Kóla", 400, COLA, false));
        viewModel = new OrderViewModel();
        viewModel.setItems(new ArrayList<>(List.of(foods)), new ArrayList<>(List.of(drinks)));
        viewModel.setToppings(new ArrayList<>(List.of(ham)));
        viewModel.setItemCount(3);
        viewModel.setOrders(new Integer[]{0, 0, 0});
        // The empty observers keep orderSum and fullCost active so that the tests can read their
        // current values with getValue.
        viewModel.orderSum.observeForever(sum -> { });
        viewModel.fullCost.observeForever(cost -> { });
    }

    private int cost() {
        return viewModel.fullCost.getValue();
    }

    @Test
    public void toppingsAreChargedOncePerPizzaLineAndLeaveWithTheirLine() {
        viewModel.incrementItemCount(PIZZA);
        viewModel.incrementItemCount(PIZZA);
        viewModel.incrementItemCount(COLA);
        assertEquals(3, (int) viewModel.orderSum.getValue());
        // Two pizzas at 1500 and one cola at 400 give 3400, while orderSum counts units rather
        // than lines, hence 3.
        assertEquals(3400, cost());

        viewModel.onToppingAdded(PIZZA, ham);
        viewModel.onToppingAdded(PIZZA, ham);
        // Two hams add 2 × 250 = 500, not 1000, even though the line holds two pizzas.
        assertEquals(3900, cost());
        viewModel.incrementItemCount(PASTA);
        viewModel.onToppingAdded(PASTA, ham);
        // The pasta adds only its own 800; its ham costs nothing because the item was built with
        // the pizza flag false.
        assertEquals(4700, cost());

        viewModel.deleteItemFromCart(PIZZA);
        assertFalse(viewModel.addedToppings.getValue().containsKey(PIZZA));
        // Deleting the pizza line removes both pizzas and both hams (3000 + 500), leaving 800 +
        // 400 = 1200.
        assertEquals(1200, cost());
        assertEquals(2, (int) viewModel.orderSum.getValue());
    }

    @Test
    public void deliverySwitchesAt2000BothWaysButPickupStays() {
        viewModel.incrementItemCount(PIZZA);
        viewModel.setShippingMode(ShippingMode.FreeShipping);
        viewModel.incrementItemCount(COLA);
        // Pizza plus cola comes to 1900, under the 2000 floor for free shipping, so the mode falls
        // back to paid delivery with its 150 fee.
        assertEquals(ShippingMode.PaidShipping, viewModel.getShippingMode());
        assertEquals(1900 + 150, cost());
        viewModel.incrementItemCount(COLA);
        // A second cola makes 2300, the mode returns to free shipping and the fee disappears.
        assertEquals(ShippingMode.FreeShipping, viewModel.getShippingMode());
        assertEquals(2300, cost());

        viewModel.setShippingMode(ShippingMode.IndustrialParkShipping);
        // Industrial-park delivery on the same 2300 adds a fee of 100.
        assertEquals(2400, cost());
        viewModel.decrementItemCount(COLA);
        // Dropping to 1900 moves industrial-park delivery to paid delivery as well.
        assertEquals(ShippingMode.PaidShipping, viewModel.getShippingMode());

        viewModel.setShippingMode(ShippingMode.NoShipping);
        viewModel.incrementItemCount(COLA);
        viewModel.decrementItemCount(COLA);
        // Pickup has no price limit, so both the mode and the 1900 total stay unchanged through
        // the same count changes.
        assertEquals(ShippingMode.NoShipping, viewModel.getShippingMode());
        assertEquals(1900, cost());

        for (ShippingMode delivery : new ShippingMode[]{ShippingMode.FreeShipping, ShippingMode.IndustrialParkShipping}) {
            // The boundary is inclusive: the delivery modes accept exactly 2000, while paid
            // delivery accepts only totals below it.
            assertFalse(delivery.isAllowedIfPriceIs(1999));
            assertTrue(delivery.isAllowedIfPriceIs(2000));
        }
        assertTrue(ShippingMode.PaidShipping.isAllowedIfPriceIs(1999));
        assertFalse(ShippingMode.PaidShipping.isAllowedIfPriceIs(2000));
        assertTrue(ShippingMode.NoShipping.isAllowedIfPriceIs(0) && ShippingMode.NoShipping.isAllowedIfPriceIs(5000));
    }

    @Test
    public void countsStayAtZeroOrAboveAndClearCartEmptiesEverything() {
        // A cart cleared before any counts are loaded stays empty.
        OrderViewModel unloaded = new OrderViewModel();
        unloaded.fullCost.observeForever(cost -> { });
        // Clearing a model that never received items, toppings or counts must not fail, and its
        // cost must still read 0.
        unloaded.clearCart();
        assertEquals(0, (int) unloaded.fullCost.getValue());

        // Decrementing a count that is already 0 leaves it at 0 instead of going negative.
        viewModel.decrementItemCount(COLA);
        assertArrayEquals(new Integer[]{0, 0, 0}, viewModel.getOrders().getValue());

        viewModel.incrementItemCount(PIZZA);
        viewModel.onToppingAdded(PIZZA, ham);
        viewModel.setShippingMode(ShippingMode.PaidShipping);
        // clearCart resets the counts, the toppings and the unit sum together, even with a paid
        // mode selected.
        viewModel.clearCart();
        assertArrayEquals(new Integer[]{0, 0, 0}, viewModel.getOrders().getValue());
        assertTrue(viewModel.addedToppings.getValue().isEmpty());
        assertEquals(0, (int) viewModel.orderSum.getValue());
        // An empty cart costs nothing, shipping included.
        assertEquals(0, cost());
    }
}
