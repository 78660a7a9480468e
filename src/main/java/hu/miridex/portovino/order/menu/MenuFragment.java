/*
 * Shows the order menu as an expandable list of categories, using the OrderViewModel scoped to the
 * hosting activity. If that model is not loaded yet, the fragment finishes the activity and
 * returns an empty layout. Otherwise it observes order amounts and the open state, and builds a
 * MenuListViewAdapter over drinks or other items depending on the checked radio button. The
 * adapter forwards plus and minus clicks back here, and they go on to the view model; switching
 * the radio button swaps the adapter's list and re-expands every group.
 */
package hu.miridex.portovino.order.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import hu.miridex.portovino.R;
import hu.miridex.portovino.data.IndexedMenuCategory;
import hu.miridex.portovino.order.OrderActivity;
import hu.miridex.portovino.order.OrderViewModel;

import java.util.ArrayList;

public class MenuFragment extends Fragment implements MenuListViewAdapter.OrderMenuListItemListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Radio button id compared against the current selection to choose the drinks list.
     */
    static final int DRINK_RB_ID = R.id.drinksRb;
    static final int FOOD_RB_ID = R.id.foodsRb;


    MenuListViewAdapter adapter;
    ExpandableListView listView;
    OrderViewModel viewModel;

    /**
     * Id of the radio button whose list the adapter shows; it starts as the layout's checked
     * button and is updated in onCheckedChanged.
     */
    int currentlyCheckedId;
    RadioGroup menuRadioGroup;

    TextView closedTv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_menu, container, false);
        if (getActivity() != null) {

            // Scoping to the activity gives every fragment of OrderActivity the same model
            // instance and therefore the same order amounts.
            viewModel = ViewModelProviders.of(getActivity()).get(OrderViewModel.class);
            // Without loaded menu data there is nothing to show, so the activity is closed and the
            // empty inflated root is returned.
            if (!viewModel.loaded) {
                if (!getActivity().isFinishing())
                    getActivity().finish();

            } else {

                // The adapter is assigned later in loadViews, but LiveData delivers values only
                // once the view lifecycle has started, which is after this method returns.
                viewModel.getOrders().observe(getViewLifecycleOwner(), new Observer<Integer[]>() {
                    @Override
                    public void onChanged(Integer[] orders) {
                        adapter.setAmountList(orders);
                    }
                });

                viewModel.isOpen.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean open) {
                        // closedTv is found in loadViews, which runs after this observer is
                        // registered, so it is checked for null.
                        if (closedTv != null)
                            closedTv.setVisibility(open ? View.GONE : View.VISIBLE);
                    }
                });

                loadViews(root);
            }


        }

        return root;
    }

    @Override
    public void onIncrementMenuItem(int idx) {
        viewModel.incrementItemCount(idx);
    }

    @Override
    public void onDecrementMenuItem(int idx) {
        viewModel.decrementItemCount(idx);
    }

    private void loadViews(View root) {
        if (getActivity() == null)
            return;

        listView = root.findViewById(R.id.expListView);
        closedTv = root.findViewById(R.id.closedText);

        menuRadioGroup = root.findViewById(R.id.menuRadioGroup);
        menuRadioGroup.setOnCheckedChangeListener(this);

        OrderActivity activity = (OrderActivity) getActivity();
        // Must be read before getListItems, which chooses the list from this id.
        currentlyCheckedId = menuRadioGroup.getCheckedRadioButtonId();

        ArrayList<IndexedMenuCategory> dataList = getListItems();

        // The adapter takes the current amounts once; later changes reach it through the getOrders
        // observer.
        adapter = new MenuListViewAdapter(
                activity,
                dataList,
                viewModel.getOrders().getValue(),
                this
        );

        listView.setAdapter(adapter);

        // Expand all group in ExpandableListView//
        for (int i = 0; i < adapter.getGroupCount(); i++)
            listView.expandGroup(i);

    }

    private ArrayList<IndexedMenuCategory> getListItems() {
        // Any id other than the drinks button, including -1 when nothing is checked, selects
        // viewModel.items.
        return (currentlyCheckedId == DRINK_RB_ID ? viewModel.drinks : viewModel.items);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Skips rebuilding when the same button is reported again.
        if (checkedId != currentlyCheckedId) {
            currentlyCheckedId = checkedId;

            adapter.setDataList(getListItems());

            // Expand all group in ExpandableListView//
            for (int i = 0; i < adapter.getGroupCount(); i++)
                listView.expandGroup(i);

        }
    }
}
