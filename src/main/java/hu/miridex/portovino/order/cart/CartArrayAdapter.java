/*
 * Binds each OrderedItem of the cart list to a row that shows its name with topping text, its
 * price and its amount, plus delete and topping buttons. Taps on those buttons go to a
 * CartArrayListener. getView stores the item's originalIndex as each button's tag. onClick reads
 * that tag back and dispatches on the view id, so the listener receives originalIndex rather than
 * the row position. The adapter itself is the click listener for every button it binds.
 */
package hu.miridex.portovino.order.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hu.miridex.portovino.R;
import hu.miridex.portovino.order.OrderedItem;

import java.util.ArrayList;

public class CartArrayAdapter extends ArrayAdapter<OrderedItem> implements View.OnClickListener {
    /**
     * Receives every button action of every row; it is set once in the constructor and not checked
     * for null before use in onClick.
     */
    CartArrayListener listener;

    public CartArrayAdapter(Context context, ArrayList<OrderedItem> items, CartArrayListener listener) {
        // Resource id 0 is passed because getView always inflates order_cart_list_item itself and
        // never uses ArrayAdapter's default single-TextView binding.
        super(context, 0, items);
        this.listener = listener;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get data
        OrderedItem item = getItem(position);

        // Get view
        if (convertView == null) {
            // Rows are recycled, so a convertView may still carry a previous item's texts, tags
            // and visibilities; everything below is set again on each bind for that reason.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_cart_list_item, parent, false);
        }

        // Get references
        TextView nameText = convertView.findViewById(R.id.foodName);
        TextView priceText = convertView.findViewById(R.id.priceText);
        TextView amountText = convertView.findViewById(R.id.amount);
        TextView deleteButton = convertView.findViewById(R.id.deleteButton);
        TextView addToppingButton = convertView.findViewById(R.id.addToppingButton);
        TextView toppingPriceText = convertView.findViewById(R.id.toppingPriceText);
        TextView deleteToppingButton = convertView.findViewById(R.id.deleteToppingButton);

        // A null item returns the row unchanged, which may leave a recycled row showing old
        // content.
        if(item != null) {
            // Setup views
            nameText.setText(item.name + item.getToppingText());
            priceText.setText(item.price + " Ft");
            amountText.setText(item.amount + " db");
            // Visibility is set on every bind, not only when shown, so a recycled pizza row reused
            // for a non-pizza item hides its topping controls.
            addToppingButton.setVisibility(item.pizza ? View.VISIBLE : View.GONE);
            // Both topping views need a pizza with at least one topping, e.g. a pizza with an
            // empty toppings array shows only the add button.
            toppingPriceText.setVisibility((item.pizza && item.toppings.length > 0) ? View.VISIBLE : View.GONE);
            deleteToppingButton.setVisibility((item.pizza && item.toppings.length > 0) ? View.VISIBLE : View.GONE);
            if(item.pizza) {
                // The tag is the item's originalIndex, which is what the listener callbacks
                // receive, not the adapter position.
                addToppingButton.setTag(item.originalIndex);
                addToppingButton.setOnClickListener(this);
                if (item.toppings.length > 0) {
                    // The label text depends on the topping count: exactly one topping picks the
                    // first text, two or more pick the second, and the price is
                    // getToppingPriceSum.
                    toppingPriceText.setText("+" + (item.toppings.length == 1 ? "Feltét: " : "Feltétek: ") + item.getToppingPriceSum() + " Ft");
                    deleteToppingButton.setText(item.toppings.length == 1 ? "× Feltét törlése" : "× Feltétek törlése");
                    deleteToppingButton.setTag(item.originalIndex);
                    deleteToppingButton.setOnClickListener(this);
                }
            }
            deleteButton.setTag(item.originalIndex);
            deleteButton.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The cast relies on every button using this listener having had an Integer tag set in
        // getView before setOnClickListener.
        int index = (int) v.getTag();
        switch (v.getId()){
            case R.id.addToppingButton: {
                // Add topping button is pressed
                listener.addToppingToItem(index);
            }
            break;
            case R.id.deleteButton: {
                // Delete button is pressed
               listener.deleteItem(index);
            }
            break;
            case R.id.deleteToppingButton: {
                // Delete toppings button is pressed
                listener.deleteItemToppings(index);
            }
            break;
        }
    }

    /**
     * Each callback receives the OrderedItem.originalIndex stored in the tapped button's tag.
     */
    public interface CartArrayListener {
        void deleteItem(int index);

        void addToppingToItem(int index);

        void deleteItemToppings(int index);
    }
}
