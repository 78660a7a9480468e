/*
 * Adapts a list of IndexedMenuCategory objects for an ExpandableListView. Each category is a group
 * titled with its name, and each MenuItemWithIndex is a child row showing its name with allergens,
 * its price and its ordered amount. Amounts are looked up by the item's own index rather than by
 * its row position, so one amount array can serve any category list. The adapter handles the plus
 * and minus clicks itself and passes the item index to OrderMenuListItemListener; setDataList and
 * setAmountList replace their data and redraw the list.
 */
package hu.miridex.portovino.order.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import hu.miridex.portovino.R;
import hu.miridex.portovino.data.IndexedMenuCategory;
import hu.miridex.portovino.data.MenuItemWithIndex;

import java.util.ArrayList;

public class MenuListViewAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Ordered counts indexed by MenuItemWithIndex.getIndex(), not by group or child position.
     */
    private Integer[] amountList;
    private ArrayList<IndexedMenuCategory> categories;
    private OrderMenuListItemListener listItemListener;

    public MenuListViewAdapter(Context context, ArrayList<IndexedMenuCategory> categories,
                               Integer[] amountList, OrderMenuListItemListener listItemListener) {
        this.context = context;
        this.amountList = amountList;
        this.listItemListener = listItemListener;
        this.categories = categories;
    }

    public void setDataList(ArrayList<IndexedMenuCategory> categories) {
        this.categories = categories;
        this.notifyDataSetChanged();
    }

    public void setAmountList(Integer[] amountList) {
        this.amountList = amountList;
        this.notifyDataSetChanged();
    }


    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        return this.categories.get(listPosition).getItems().get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Child ids are positions within a group, so they repeat across groups; hasStableIds
        // reports false accordingly.
        return expandedListPosition;
    }

    @Override
    public boolean isChildSelectable(int index, int expandedListIndex) {
        // Rows cannot be selected; interaction happens only through the plus and minus buttons.
        return false;
    }

    @Override
    public View getChildView(int listPosition, final int expandedListPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        MenuItemWithIndex item = (MenuItemWithIndex) getChild(listPosition, expandedListPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            convertView = layoutInflater.inflate(R.layout.order_menu_list_item, null);
        }
        TextView foodName = convertView.findViewById(R.id.foodName);
        TextView priceTv = convertView.findViewById(R.id.priceText);
        TextView amountTv = convertView.findViewById(R.id.amount);
        TextView plusBtn = convertView.findViewById(R.id.plusButton);
        TextView minusBtn = convertView.findViewById(R.id.minusButton);

        foodName.setText(item.getNameWithAllergens());
        priceTv.setText(item.getPriceStr());
        // For example, an item with index 7 shown first in the second group reads amountList[7];
        // an index beyond the array's length would throw.
        amountTv.setText(String.valueOf(amountList[item.getIndex()]));

        // Tags are set on every bind because recycled convertViews would otherwise keep the
        // previous item's index.
        plusBtn.setTag(item.getIndex());
        minusBtn.setTag(item.getIndex());

        // A single adapter instance serves as the listener for every button, and onClick tells the
        // buttons apart by view id.
        plusBtn.setOnClickListener(this);
        minusBtn.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer index stored as the tag in getChildView.
        int idx = (int) v.getTag();
        if (v.getId() == R.id.minusButton) {
            listItemListener.onDecrementMenuItem(idx);
        } else if (v.getId() == R.id.plusButton) {
            listItemListener.onIncrementMenuItem(idx);
        }
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return this.categories.get(listPosition).getItems().size();
    }

    @Override
    public Object getGroup(int listPosition) {
        // The group object is the category name, which getGroupView casts back to String.
        return this.categories.get(listPosition).getName();
    }

    @Override
    public int getGroupCount() {
        return this.categories.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String listTitle = (String) getGroup(listPosition);
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            convertView = layoutInflater.inflate(R.layout.order_menu_group_item, null);
        }
        TextView listTitleTextView = convertView
                .findViewById(R.id.groupItemTitle);
        listTitleTextView.setText(listTitle);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Implemented by MenuFragment, which passes each index on to the view model's increment or
     * decrement.
     */
    public interface OrderMenuListItemListener {
        public void onIncrementMenuItem(int idx);

        public void onDecrementMenuItem(int idx);
    }
}
