/*
 * Binds each MenuItem to a menu_item_extended row: name with allergens, price, hot and vegetarian
 * markers, and comment and amount lines that collapse when empty. Whether the divider under a row
 * shows depends on the row that follows it.
 */
package hu.miridex.portovino.menu.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hu.miridex.portovino.R;
import hu.miridex.portovino.data.MenuItem;

import java.util.ArrayList;

public class MenuItemsListAdapter extends ArrayAdapter<MenuItem> {


    public MenuItemsListAdapter(@NonNull Context context, ArrayList<MenuItem> items) {
        // Resource id 0 is passed because getView inflates its own layout instead of using
        // ArrayAdapter's default text view.
        super(context, 0, items);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        MenuItem item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_item_extended, parent, false);
        }

        // A null item returns the row without binding any fields.
        if (item == null) return convertView;

        ((TextView) convertView.findViewById(R.id.itemName)).setText(item.getNameWithAllergensWithoutComment());
        ((TextView) convertView.findViewById(R.id.itemPrice)).setText(item.getPriceStr());
        // GONE rather than INVISIBLE, so hidden markers take no space in the row.
        convertView.findViewById(R.id.hot).setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.vegetarian).setVisibility(item.isVegetarian() ? View.VISIBLE : View.GONE);

        TextView comment = convertView.findViewById(R.id.comment);
        // Both branches set visibility explicitly because a recycled row keeps the state of the
        // item it last showed.
        if (!item.getOtherInfo().equals("")) {
            comment.setVisibility(View.VISIBLE);
            comment.setText(item.getOtherInfo());
        } else {
            comment.setVisibility(View.GONE);
        }

        TextView amount = convertView.findViewById(R.id.amount);
        if (!item.getAmount().equals("")) {
            amount.setVisibility(View.VISIBLE);
            amount.setText(item.getAmount());
        } else {
            amount.setVisibility(View.GONE);
        }

        // For the last position next is null; otherwise it is the following item, e.g. position 2
        // of 5 looks at item 3.
        MenuItem next = position == getCount() - 1 ? null : getItem(position + 1);

        // The divider is hidden after the last item and before items that are not standalone
        convertView.findViewById(R.id.divider).setVisibility(next == null ? View.INVISIBLE : (next.isStandalone() ? View.VISIBLE : View.GONE));

        return convertView;
    }

}
