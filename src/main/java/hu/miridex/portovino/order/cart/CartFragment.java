/*
 * Shows the cart held in an activity-scoped OrderViewModel: the item list via CartArrayAdapter,
 * total and shipping-cost labels, and a radio group of shipping modes. An observer on orderedItems
 * hides shipping modes not allowed for the current item total and redraws the list. An observer on
 * fullCost updates the labels and syncs the checked radio button to the view model's mode. A
 * user's radio choice goes back through setShippingMode. Row button taps go to the view model, or
 * to OrderActivity's topping dialog.
 */
package hu.miridex.portovino.order.cart;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import hu.miridex.portovino.R;
import hu.miridex.portovino.order.OrderActivity;
import hu.miridex.portovino.order.OrderViewModel;
import hu.miridex.portovino.order.OrderedItem;
import hu.miridex.portovino.order.ShippingMode;

import java.util.ArrayList;

public class CartFragment extends Fragment implements CartArrayAdapter.CartArrayListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Entry i is the button for ShippingMode.values()[i], so this array must list the same number
     * of buttons as there are modes, in ordinal order; both loops and the observer index it by
     * ordinal.
     */
    static final int[] RADIO_BUTTON_IDS = new int[] { R.id.shippingRb0,
            R.id.shippingRb1,
            R.id.shippingRb2,
            R.id.shippingRb3 };

    OrderViewModel viewModel;

    TextView sumLabel;
    TextView shippingCostLabel;
    RadioGroup radioGroup;
    ListView listView;

    CartArrayAdapter arrayAdapter;
    /**
     * True only while the fullCost observer checks a button itself, so that onCheckedChanged
     * ignores that event instead of writing the mode back to the view model.
     */
    boolean radioGroupCheckingProgrammatically = false;

    public CartFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        if (getActivity() != null) {
            Log.d("DEBUG", "Cart fragment create view");
            // Get view model reference
            viewModel = ViewModelProviders.of(getActivity()).get(OrderViewModel.class);

            // When the view model is not loaded, the activity is finished and the bare layout is
            // returned; no views, adapter or observers are set up.
            if (!viewModel.loaded) {
                // Close freshly instantiated order activity
                if(!getActivity().isFinishing()) getActivity().finish();
                return view;
            }
            // Load views
            loadViews(view);
            // Setup listeners
            viewModel.orderedItems.observe(getViewLifecycleOwner(), new Observer<ArrayList<OrderedItem>>() {
                @Override
                public void onChanged(ArrayList<OrderedItem> orderedItems) {
                    Log.d("DEBUG", "Sum changed");
                    onSumChanged(orderedItems);
                }
            });

            viewModel.fullCost.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer newCost) {
                    ShippingMode newShippingMode = viewModel.getShippingMode();
                    String shippingCostString;
                    String sumString;
                    // A total of 0 shows the empty-cart message, and the shipping label gets a
                    // single space instead of a cost.
                    if (newCost == 0) {
                        sumString = "Még nincs termék a kosárban!";
                        shippingCostString = " ";
                    } else {
                        shippingCostString = "+Szállítási költség: " + newShippingMode.getCost() + " Ft";
                        sumString = "Végösszeg: " + newCost + " Ft";
                    }
                    // Update labels
                    sumLabel.setText(sumString);
                    shippingCostLabel.setText(shippingCostString);
                    // Update radio group if necessary
                    int newCheckedId = RADIO_BUTTON_IDS[newShippingMode.ordinal()];
                    int checkedId = radioGroup.getCheckedRadioButtonId();
                    // Checking only on a difference avoids firing onCheckedChanged for a mode that
                    // is already shown.
                    if(newCheckedId != checkedId) {
                        // Update radio group
                        radioGroupCheckingProgrammatically = true;
                        radioGroup.check(RADIO_BUTTON_IDS[newShippingMode.ordinal()]);
                        // Skips the check animation so the programmatic change appears at once.
                        radioGroup.jumpDrawablesToCurrentState();
                        // RadioGroup.check calls the checked-change listener synchronously, so the
                        // flag can be reset right after it.
                        radioGroupCheckingProgrammatically = false;
                    }
                }
            });
        }

        return view;
    }

    /**
     * Sums getFullPriceSum over all items and shows only the modes whose isAllowedIfPriceIs
     * accepts that sum; e.g. a sum of 2500 hides every mode that rejects 2500.
     */
    private void onSumChanged(ArrayList<OrderedItem> orderedItems) {
        // Hide every delivery option that is not allowed for the current sum
        int sum = 0;
        for(OrderedItem item : orderedItems) {
            sum += item.getFullPriceSum();
        }

        ShippingMode[] modes = ShippingMode.values();

        for (int i = 0; i < modes.length; i++) {
            int visibility = modes[i].isAllowedIfPriceIs(sum) ? View.VISIBLE : View.GONE;
            RadioButton rb = radioGroup.findViewById(RADIO_BUTTON_IDS[i]);
            // Visibility is only written when it differs, to avoid needless relayouts.
            if (rb.getVisibility() != visibility) {
                rb.setVisibility(visibility);
            }
        }

        // The adapter redraws from the list instance it was given in loadViews.
        arrayAdapter.notifyDataSetChanged();
    }

    private void loadViews(View layout) {
        if (getActivity() == null) return;

        sumLabel = layout.findViewById(R.id.cartText);
        shippingCostLabel = layout.findViewById(R.id.shippingText);
        radioGroup = layout.findViewById(R.id.shippingRadioGroup);
        radioGroup.setOnCheckedChangeListener(this);

        listView = layout.findViewById(R.id.cartListView);
        // The adapter is built on the list value current at load time, and later
        // notifyDataSetChanged calls redraw from this same instance.
        arrayAdapter = new CartArrayAdapter(getActivity(), viewModel.orderedItems.getValue(), this);

        listView.setAdapter(arrayAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if(radioGroupCheckingProgrammatically) return;
        Log.d("DEBUG", "Checked changed");
        // Ids that match no shipping radio button (e.g. -1 when nothing is checked) are ignored
        int index = -1;
        for (int i = 0; i < RADIO_BUTTON_IDS.length; i++) {
            if (RADIO_BUTTON_IDS[i] == checkedId) {
                index = i;
                break;
            }
        }
        if (index == -1) return;
        // The sum and visibilities are recomputed only when setShippingMode returns true.
        if(viewModel.setShippingMode(ShippingMode.values()[index])) onSumChanged(viewModel.getOrderedItems());
    }

    @Override
    public void deleteItem(int index) {
       viewModel.deleteItemFromCart(index);
    }

    @Override
    public void addToppingToItem(int index) {
        // The topping dialog is shown only when the host activity is an OrderActivity; otherwise
        // the tap does nothing.
        if(getActivity() != null && getActivity() instanceof OrderActivity) {
            ((OrderActivity)getActivity()).showToppingChooseDialog(index);
        }
    }

    @Override
    public void deleteItemToppings(int index) {
        viewModel.onToppingsRemoved(index);
    }
}
