/*
 * Runs the three-tab ordering screen. On first creation it reads the order node from Firebase once
 * and builds food and drink categories with one continuous item index range. It then restores
 * saved order counts, toppings, shipping mode and checkout data from SharedPreferences into
 * OrderViewModel, and builds the pager after a short delay. Once the views exist, observers write
 * later changes of these values back to preferences. When the view model already holds items, the
 * Firebase read is skipped and the views are built at once.
 */
package hu.miridex.portovino.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hu.miridex.portovino.R;
import hu.miridex.portovino.SubActivity;
import hu.miridex.portovino.data.IndexedMenuCategory;
import hu.miridex.portovino.data.MenuLoader;
import hu.miridex.portovino.order.checkout.CheckoutData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static hu.miridex.portovino.order.OrderData.DELIMITER;
import static hu.miridex.portovino.order.OrderData.orderArrayName;
import static hu.miridex.portovino.order.OrderData.prefName;
import static hu.miridex.portovino.order.OrderData.savedToppingsIndexName;
import static hu.miridex.portovino.order.OrderData.savedToppingsStringName;
import static hu.miridex.portovino.order.OrderData.savedToppingsToppingName;
import static hu.miridex.portovino.order.OrderData.shippingModeName;

public class OrderActivity extends SubActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    SharedPreferences preferences;

    /**
     * Icons for tabs 0, 1 and 2, indexed by tab position in initViews.
     */
    private static final int[] TAB_DRAWABLE_RES = {R.drawable.ic_restaurant_menu_black_24dp, R.drawable.ic_shopping_cart_24dp, R.drawable.ic_credit_card_24dp};

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private OrderPagerAdapter pagerAdapter;
    OrderViewModel viewModel;

    /**
     * Last selected page, used to detect when the user leaves the checkout tab at index 2.
     */
    int pageBefore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        preferences = getApplicationContext().getSharedPreferences(prefName, MODE_PRIVATE);

        viewModel = ViewModelProviders.of(this).get(OrderViewModel.class);

        // A null item list means nothing has been loaded into this view model yet, so the data is
        // fetched; a retained view model keeps what was loaded.
        if (viewModel.items == null) {

            // Single-value listener: the data is read once, and later database changes are not
            // followed.
            FirebaseDatabase.getInstance().getReference().child("order").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    loadData(dataSnapshot);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // On failure the spinner is hidden and a long toast is shown; initViews is
                    // never called, so no pager is built.
                    findViewById(R.id.progressBar).setVisibility(View.GONE);
                    Toast.makeText(OrderActivity.this, "Betöltés sikertelen! Kérjük, ellenőrizd az internetkapcsolatot.",
                            Toast.LENGTH_LONG).show();
                }
            });

        } else {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            initViews();
        }

        initBackButton();

        findViewById(R.id.infoButton).setOnClickListener(v -> {
            showInfoDialog();
        });
    }


    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View root = LayoutInflater.from(this).inflate(R.layout.info_dialog_order, null);

        // The dialog's web button goes to this activity's onClick, which routes by view id.
        root.findViewById(R.id.orderOnWebButton).setOnClickListener(this);

        builder.setPositiveButton("Bezár", null)
                .setView(root);

        builder.create().show();

    }

    private void showWebOrder() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.restaurant.example/rendeles"));
        // The browser intent is started only when some activity can handle it; otherwise the tap
        // does nothing.
        if (browserIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(browserIntent);
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("DEBUG", "click");
        if (v.getId() == R.id.orderOnWebButton) {
            showWebOrder();
        }
    }

    /**
     * Item indices run across both lists: food starts at 0 and drinks start where food ends.
     * Example: with food categories of 4 and 6 items, drinks get starting index 10; with 5 drinks,
     * itemCount becomes 15, the length of the orders array.
     */
    private void loadData(DataSnapshot snapshot) {
        int index = 0;
        ArrayList<IndexedMenuCategory> items = MenuLoader.getAllItemsIndexed(snapshot.child("order_data"), index);

        for (IndexedMenuCategory category : items) {
            index += category.getItems().size();
        }

        if (snapshot.hasChild("extraLine")) {
            viewModel.extraInfo = snapshot.child("extraLine").getValue(String.class);
        }

        ArrayList<IndexedMenuCategory> drinks = MenuLoader.getAllItemsIndexed(snapshot.child("order_drinks"), index);
        viewModel.setItems(items, drinks);

        for (IndexedMenuCategory category : drinks) {
            index += category.getItems().size();
        }

        viewModel.setToppings(MenuLoader.getToppings(snapshot.child("toppings")));

        // setItemCount must come before getOrderArray, which sizes the orders array from
        // viewModel.itemCount.
        viewModel.setItemCount(index);
        viewModel.setCheckoutData(CheckoutData.create(preferences));

        // Saved toppings come back as name arrays keyed by item index and are handed over after
        // setToppings has loaded the topping list.
        viewModel.onAddedToppingsLoaded(getToppingsMap());

        viewModel.setOrders(getOrderArray());
        viewModel.setShippingMode(getSavedShippingMode());

        viewModel.isOpen.setValue(snapshot.child("open").getValue(Boolean.class));

        // initViews runs only after every value above has been set, because the observers it
        // registers write those values to preferences.
        handler.postDelayed(() -> {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            viewModel.loaded = true;
            initViews();
        }, 500);
    }

    private ShippingMode getSavedShippingMode() {
        // The saved value is a ShippingMode ordinal written by the observer in initViews; with
        // nothing saved, 0 selects the first constant.
        int mode = preferences.getInt(shippingModeName, 0);
        Log.d("DEBUG", "get saved shipping mode: " + mode);
        return ShippingMode.values()[mode];
    }

    public void showToppingChooseDialog(int forIndex) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        ArrayList<String> toppingLabels = new ArrayList<>();
        for (Topping t : viewModel.getToppings()) {
            // Each label reads name - price Ft; the labels follow the order of getToppings, so the
            // tapped index picks the matching topping.
            toppingLabels.add(t.name + " - " + t.price + " Ft");
        }

        builder.setTitle("Válassz extra feltétet!")
                .setNeutralButton("Mégse", null)
                .setItems(toppingLabels.toArray(new String[]{}), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which >= 0) {
                            Topping chosen = viewModel.getToppings().get(which);
                            addTopping(forIndex, chosen);
                        }
                    }
                });

        builder.create().show();
    }

    public void addTopping(int forIndex, Topping topping) {
        viewModel.onToppingAdded(forIndex, topping);
    }

    private void saveToppingsMap(HashMap<Integer, Topping[]> toppings){
        try {
            // An empty map removes the key instead of storing an empty array, so getToppingsMap
            // then returns an empty map.
            if (toppings.isEmpty()) {
                preferences.edit().remove(savedToppingsStringName).apply();
                return;
            }

            // Stored as a JSON array of objects, each holding an item index and the topping names
            // only, e.g. [{TOPPINGS_INDEX:3, TOPPING_NAME:["A","B"]}].
            JSONArray array = new JSONArray();

            for (Integer index : toppings.keySet()) {
                Topping[] thisToppings = toppings.get(index);
                // Null entries are skipped, so those indices come back without toppings.
                if (thisToppings == null) {
                    continue;
                }

                JSONArray topArray = new JSONArray();

                for (Topping topping : thisToppings) {
                    topArray.put(topping.name);
                }

                JSONObject obj = new JSONObject();
                obj.put(savedToppingsIndexName, index);
                obj.put(savedToppingsToppingName, topArray);

                array.put(obj);
            }

            String savedString = array.toString();

            preferences.edit().putString(savedToppingsStringName, savedString).apply();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private HashMap<Integer, String[]> getToppingsMap() {
        String savedString = preferences.getString(savedToppingsStringName, null);

        HashMap<Integer, String[]> result = new HashMap<>();

        // With nothing saved the map is empty; a parse error returns whatever entries were read
        // before it.
        if (savedString == null) {
            return result;
        }

        try {

            JSONArray array = new JSONArray(savedString);

            int size = array.length();

            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                int index = obj.getInt(savedToppingsIndexName);
                JSONArray topArray = obj.getJSONArray(savedToppingsToppingName);

                List<String> thisList = new ArrayList<>();

                int tSize = topArray.length();

                for (int j = 0; j < tSize; j++) {
                    thisList.add(topArray.getString(j));
                }

                result.put(index, thisList.toArray(new String[]{}));
            }

            return result;

        } catch (JSONException e) {
            e.printStackTrace();
            return result;
        }
    }

    private Integer[] getOrderArray() {
        String savedOrder = preferences.getString(orderArrayName, null);

        // The array always has itemCount slots, filled in order from the saved counts; missing
        // trailing ones become 0, e.g. saved 2a0a1 with itemCount 5 gives 2,0,1,0,0.
        Integer[] orders = new Integer[viewModel.itemCount];

        if (savedOrder == null) {
            Arrays.fill(orders, 0);
        } else {

            String[] split = savedOrder.split(DELIMITER);

            for (int i = 0; i < viewModel.itemCount; i++) {
                if (split.length > i) {
                    orders[i] = Integer.parseInt(split[i]);
                } else {
                    orders[i] = 0;
                }
            }
        }
        return orders;
    }

    /**
     * Joins counts with DELIMITER and no trailing delimiter, e.g. [2,0,1] becomes 2a0a1, the form
     * that getOrderArray splits.
     */
    private void saveOrderArray(Integer[] orders) {
        StringBuilder b = new StringBuilder();

        for (int i = 0; i < orders.length; i++) {
            b.append(orders[i]);
            if (i < orders.length - 1) {
                b.append(DELIMITER);
            }
        }

        preferences.edit().putString(orderArrayName, b.toString()).apply();
    }

    public ArrayList<IndexedMenuCategory> getItems() {
        return viewModel.items;
    }

    /**
     * Called by the orderSum observer to show the total on the badge.
     */
    public void onOrderSumChanged(int orderSum) {
        ((TextView) findViewById(R.id.badge)).setText(String.valueOf(orderSum));
    }

    private void initViews() {
        this.viewPager = this.findViewById(R.id.pager);
        this.tabLayout = this.findViewById(R.id.tabs);

        this.pagerAdapter = new OrderPagerAdapter(this.getSupportFragmentManager());

        viewPager.setAdapter(this.pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

        // Icons are set after setupWithViewPager has created the tabs from the adapter's pages, so
        // TAB_DRAWABLE_RES needs one entry per page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setIcon(TAB_DRAWABLE_RES[i]);
            }
        }

        // From here on, changes to these view model values are written back to preferences, so the
        // order is kept across restarts of the activity.
        viewModel.orderSum.observe(this, this::onOrderSumChanged);

        viewModel.orders.observe(this, this::saveOrderArray);

        viewModel.shippingMode.observe(this, v -> {
            Log.d("DEBUG", "shipping mode changed: " + v.ordinal());
            // Stored as the enum ordinal, so reordering the ShippingMode constants changes what
            // saved values mean.
            preferences.edit().putInt(shippingModeName, v.ordinal()).apply();
        });

        viewModel.checkoutData.observe(this, this::saveCheckoutData);

        viewModel.addedToppings.observe(this, this::saveToppingsMap);

    }

    private void saveCheckoutData(CheckoutData checkoutData) {
        Log.d("DEBUG", "Saving checkout data");
        checkoutData.save(preferences);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // Nothing is hidden when there is no focused view or no input method service.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Leaving the checkout tab at index 2 for another tab hides the soft keyboard; moving
        // between tabs 0 and 1 does not.
        if (pageBefore == 2 && position != 2) {
            hideKeyboard();
        }
        pageBefore = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending callbacks are dropped, including the delayed initViews post from loadData, so
        // they cannot run against a destroyed activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
    }
}
