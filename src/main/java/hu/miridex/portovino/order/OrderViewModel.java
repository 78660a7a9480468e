/*
 * Holds the cart state for the ordering screens and derives everything priced from it through
 * LiveData. A per-position count array in orders and a topping map in addedToppings feed two
 * observers that rebuild the orderedItems list, which fullCost then totals together with the
 * shipping surcharge. Each rebuild also switches between paid and free delivery around a goods
 * total of 2000. Mutators change the array or map in place and re-post it with setValue, so they
 * must run on the main thread, and setItems must already have built the flat item list that the
 * counts index into.
 */
package hu.miridex.portovino.order;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import hu.miridex.portovino.data.IndexedMenuCategory;
import hu.miridex.portovino.data.MenuItemWithIndex;
import hu.miridex.portovino.order.checkout.CheckoutData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Counts in orders are indexed by position in itemsFlatList, so setItems must run before any count
 * is set, and both must describe the same menu.
 */
public class OrderViewModel extends ViewModel {
    /**
     * Catalogue of available toppings that onAddedToppingsLoaded searches by name, so it must be
     * set before that call.
     */
    private ArrayList<Topping> toppings;
    /**
     * Extra toppings per key; the rebuild observers look entries up by each item's getIndex(),
     * while the topping mutators key by the position they are given.
     */
    public MutableLiveData<HashMap<Integer, Topping[]>> addedToppings = new MutableLiveData<>();
    public ArrayList<IndexedMenuCategory> items;
    public ArrayList<IndexedMenuCategory> drinks;
    /**
     * Food items followed by drink items, in category order, as built by setItems; entry i here is
     * the item whose count is counts[i].
     */
    private ArrayList<MenuItemWithIndex> itemsFlatList;
    public boolean loaded = false;
    public MutableLiveData<Boolean> isOpen;
    MutableLiveData<Integer[]> orders;
    public MediatorLiveData<Integer> orderSum;
    public MutableLiveData<ShippingMode> shippingMode;
    MutableLiveData<CheckoutData> checkoutData;
    public MediatorLiveData<ArrayList<OrderedItem>> orderedItems;
    public MediatorLiveData<Integer> fullCost;
    public int itemCount;
    public String extraInfo;

    public OrderViewModel() {
        isOpen = new MutableLiveData<>();
        isOpen.setValue(true);
        orders = new MutableLiveData<>();
        orderSum = new MediatorLiveData<>();
        shippingMode = new MutableLiveData<>();
        // Starts as pickup; getShippingMode falls back to FreeShipping only while the value is
        // null.
        shippingMode.setValue(ShippingMode.NoShipping);
        checkoutData = new MutableLiveData<>();
        orderSum.setValue(0);
        orderSum.addSource(orders, new Observer<Integer[]>() {
            @Override
            public void onChanged(Integer[] counts) {
                // Total number of units, not price: counts {2, 0, 1} give 3.
                int sum = 0;
                for (Integer count : counts) {
                    sum += count;
                }

                orderSum.setValue(sum);
            }
        });

        orderedItems = new MediatorLiveData<>();
        orderedItems.setValue(new ArrayList<OrderedItem>());
        orderedItems.addSource(orders, new Observer<Integer[]>() {
            @Override
            public void onChanged(Integer[] counts) {
                Log.d("DEBUG", "Item list changed");
                int sum = 0;
                // The current list is cleared and refilled in place, so anyone holding the
                // previously emitted list sees the new contents too.
                ArrayList<OrderedItem> ordered = orderedItems.getValue();
                HashMap<Integer, Topping[]> toppings = addedToppings.getValue();
                if (toppings == null) {
                    toppings = new HashMap<>();
                }
                if (ordered == null) {
                    ordered = new ArrayList<>();
                } else {
                    ordered.clear();
                }
                ShippingMode shippingModeValue = getShippingMode();
                // Only positive counts become cart lines; an item with no toppings entry gets an
                // empty array because OrderedItem reads its length.
                for (int i = 0; i < counts.length; i++) {
                    if (counts[i] > 0) {
                        // itemsFlatList must hold at least as many entries as the counts array.
                        MenuItemWithIndex item = itemsFlatList.get(i);
                        Topping[] addedToppings = toppings.get(item.getIndex());
                        if (addedToppings == null) {
                            addedToppings = new Topping[0];
                        }
                        OrderedItem ordering = new OrderedItem(item.getNameWithComment(), counts[i], item.getPrice(), item.getIndex(), item.isDailyMenuItem(), item.isPizza(), item.isPasta(), addedToppings);
                        sum += ordering.getFullPriceSum();
                        ordered.add(ordering);
                    }
                }

                // NoShipping is left alone. A goods total of 1800 under FreeShipping or
                // IndustrialParkShipping switches to PaidShipping, and 2000 or more under
                // PaidShipping switches to FreeShipping, never back to IndustrialParkShipping.
                if (sum < 2000 && (shippingModeValue == ShippingMode.FreeShipping || shippingModeValue == ShippingMode.IndustrialParkShipping)) {
                    Log.d("DEBUG", "Change shipping mode <");
                    // This fires the fullCost shipping observer before orderedItems is re-posted;
                    // when the list was reused, that total already reflects the new lines because
                    // they were refilled in place.
                    setShippingMode(ShippingMode.PaidShipping);
                } else if (sum >= 2000 && shippingModeValue == ShippingMode.PaidShipping) {
                    Log.d("DEBUG", "Change shipping mode >");
                    setShippingMode(ShippingMode.FreeShipping);
                }

                orderedItems.setValue(ordered);
            }
        });
        // Mirrors the counts observer so that adding or removing toppings also reprices the cart;
        // before orders holds an array there is nothing to reprice.
        orderedItems.addSource(addedToppings, new Observer<HashMap<Integer, Topping[]>>() {
            //For updating with toppings
            @Override
            public void onChanged(HashMap<Integer, Topping[]> toppings) {
                Log.d("DEBUG", "Topping list changed");
                int sum = 0;
                ArrayList<OrderedItem> ordered = orderedItems.getValue();
                Integer[] itemCounts = orders.getValue();
                if (itemCounts == null) return;
                if (toppings == null) {
                    toppings = new HashMap<>();
                }
                if (ordered == null) {
                    ordered = new ArrayList<>();
                } else {
                    ordered.clear();
                }
                ShippingMode shippingModeValue = getShippingMode();

                for (int i = 0; i < itemCounts.length; i++) {
                    if (itemCounts[i] > 0) {
                        MenuItemWithIndex item = itemsFlatList.get(i);
                        Topping[] addedToppings = toppings.get(item.getIndex());
                        if (addedToppings == null) {
                            addedToppings = new Topping[0];
                        }
                        OrderedItem ordering = new OrderedItem(item.getNameWithComment(), itemCounts[i], item.getPrice(), item.getIndex(), item.isDailyMenuItem(), item.isPizza(), item.isPasta(), addedToppings);
                        sum += ordering.getFullPriceSum();
                        ordered.add(ordering);
                    }
                }

                if (sum < 2000 && (shippingModeValue == ShippingMode.FreeShipping || shippingModeValue == ShippingMode.IndustrialParkShipping)) {
                    Log.d("DEBUG", "Change shipping mode <");
                    setShippingMode(ShippingMode.PaidShipping);
                } else if (sum >= 2000 && shippingModeValue == ShippingMode.PaidShipping) {
                    Log.d("DEBUG", "Change shipping mode >");
                    setShippingMode(ShippingMode.FreeShipping);
                }

                orderedItems.setValue(ordered);
            }
        });

        fullCost = new MediatorLiveData<>();
        fullCost.addSource(orderedItems, new Observer<ArrayList<OrderedItem>>() {
            @Override
            public void onChanged(ArrayList<OrderedItem> orderedItems) {
                fullCost.setValue(countFullCost());
            }
        });
        // Lets a shipping change alone reprice the total, without any change to the cart lines.
        fullCost.addSource(shippingMode, new Observer<ShippingMode>() {
            @Override
            public void onChanged(ShippingMode shippingMode) {
                fullCost.setValue(countFullCost());
            }
        });
    }

    public ArrayList<Topping> getToppings() {
        return this.toppings;
    }

    public void setToppings(ArrayList<Topping> toppings) {
        this.toppings = toppings;
    }

    /**
     * Turns stored topping names back into Topping objects, using the first catalogue entry with
     * an equal name. Unknown names are dropped, keys holding a null array are left out, and the
     * whole map is then replaced, which reprices the cart.
     */
    public void onAddedToppingsLoaded(HashMap<Integer, String[]> addedToppings) {

        HashMap<Integer, Topping[]> toppings = new HashMap<>();

        for(Integer key: addedToppings.keySet()) {
            String[] addedToppingsItem = addedToppings.get(key);

            if(addedToppingsItem != null) {
                ArrayList<Topping> matchedToppings = new ArrayList<>();
                for (String toppingName : addedToppingsItem) {
                    for (Topping topping : this.toppings) {
                        if (topping.name.equals(toppingName)) {
                            matchedToppings.add(topping);
                            break;
                        }
                    }
                }
                Topping[] array = matchedToppings.toArray(new Topping[0]);
                toppings.put(key,array);
            }
        }

        this.addedToppings.setValue(toppings);

    }

    /**
     * Appends one topping under the key by copying into a new array, duplicates allowed: {5: [A]}
     * plus B gives {5: [A, B]}. The same map is re-posted so the rebuild observer runs.
     */
    public void onToppingAdded(int position, Topping topping) {
        HashMap<Integer, Topping[]> addedToppings = this.addedToppings.getValue();
        if(addedToppings == null) {
            addedToppings = new HashMap<>();
        }

        Topping[] toppingsAtPosition = addedToppings.get(position);
        ArrayList<Topping> toppingList = new ArrayList<>();
        if(toppingsAtPosition != null) {
            toppingList.addAll(Arrays.asList(toppingsAtPosition));
        }
        toppingList.add(topping);

        toppingsAtPosition = toppingList.toArray(new Topping[0]);
        addedToppings.put(position,toppingsAtPosition);
        this.addedToppings.setValue(addedToppings);
    }

    /**
     * Drops every topping under the key at once; a missing key still re-posts the map and triggers
     * a rebuild.
     */
    public void onToppingsRemoved(int position) {
        HashMap<Integer, Topping[]> addedToppings = this.addedToppings.getValue();
        if(addedToppings == null) {
            addedToppings = new HashMap<>();
        }
        addedToppings.remove(position);
        this.addedToppings.setValue(addedToppings);
    }

    /**
     * Keeps the array length and zeroes every count, so the positions still line up with
     * itemsFlatList.
     */
    public void clearCart() {
        Integer[] counts = orders.getValue();
        if (counts != null) {
            Arrays.fill(counts, 0);
            orders.setValue(counts);
        }
        // Posted after the counts, whose rebuild already yields an empty cart; this second post
        // empties the topping map and reprices once more.
        addedToppings.setValue(new HashMap<Integer, Topping[]>());
    }

    public void setCheckoutData(CheckoutData checkoutData) {
        this.checkoutData.setValue(checkoutData);
    }

    public LiveData<CheckoutData> getCheckoutData() {
        return this.checkoutData;
    }

    /**
     * Goods total plus the current mode's surcharge; an empty cart stays 0 instead of showing a
     * bare delivery fee. Example: lines worth 1800 under PaidShipping give 1800 + 150 = 1950.
     */
    private int countFullCost() {
        int sum = 0;
        ShippingMode shippingMode = getShippingMode();
        for (OrderedItem orderedItem : getOrderedItems()) {
            sum += orderedItem.getFullPriceSum();
        }
        if (sum == 0) return 0;
        return sum + shippingMode.getCost();
    }

    /**
     * Never returns null, so callers can iterate directly.
     */
    public ArrayList<OrderedItem> getOrderedItems() {
        if (orderedItems.getValue() != null) {
            return orderedItems.getValue();
        }
        return new ArrayList<>();
    }

    /**
     * Reports whether the mode changed; posting only on a change keeps fullCost from recomputing
     * needlessly when the rebuild observers call this on every rebuild.
     */
    public boolean setShippingMode(ShippingMode mode) {
        if (getShippingMode() != mode) {
            shippingMode.setValue(mode);
            return true;
        }
        return false;
    }

    public ShippingMode getShippingMode() {
        ShippingMode mode = shippingMode.getValue();
        if (mode == null) {
            return ShippingMode.FreeShipping;
        } else {
            return mode;
        }
    }

    /**
     * Zeroing the count first rebuilds the cart without that line; toppings stored under the same
     * number are then removed and re-posted. A position outside the counts array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void deleteItemFromCart(int position) {
        Integer[] counts = orders.getValue();
        HashMap<Integer, Topping[]> addedToppings = this.addedToppings.getValue();
        if (counts != null) {
            counts[position] = 0;
            orders.setValue(counts);

            if(addedToppings != null && addedToppings.containsKey(position)) {
                addedToppings.remove(position);
                this.addedToppings.setValue(addedToppings);
            }

        }
    }

    /**
     * Flattens food categories, then drink categories. Example: food categories of 3 and 2 items
     * and one drink category of 4 give positions 0 to 4 for food and 5 to 8 for drinks, so the
     * counts array needs 9 entries. Counts set earlier are not resized here.
     */
    public void setItems(ArrayList<IndexedMenuCategory> items, ArrayList<IndexedMenuCategory> drinks) {
        this.items = items;
        this.drinks = drinks;

        itemsFlatList = new ArrayList<>();
        for (IndexedMenuCategory category : items) {
            itemsFlatList.addAll(category.getItems());
        }
        for (IndexedMenuCategory category : drinks) {
            itemsFlatList.addAll(category.getItems());
        }
    }

    public void setItemCount(int count) {
        this.itemCount = count;
    }

    /**
     * Mutates the shared array and re-posts the same instance to notify observers; does nothing
     * until setOrders has supplied an array, and applies no upper limit.
     */
    public void incrementItemCount(int position) {
        Integer[] counts = orders.getValue();
        if (counts != null) {
            counts[position]++;
            orders.setValue(counts);
        }
    }

    /**
     * Counts never go below zero; a call at 0 posts nothing.
     */
    public void decrementItemCount(int position) {
        Integer[] counts = orders.getValue();
        if (counts != null && counts[position] > 0) {
            counts[position]--;
            orders.setValue(counts);
        }
    }

    public LiveData<Integer[]> getOrders() {
        return orders;
    }

    /**
     * Replaces the whole count array; the rebuild calls itemsFlatList.get(i) for each positive
     * count, so its length must not exceed itemsFlatList.
     */
    public void setOrders(Integer[] orders) {
        this.orders.setValue(orders);
    }
}
