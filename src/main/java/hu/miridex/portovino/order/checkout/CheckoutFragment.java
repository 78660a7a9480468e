/*
 * Runs the checkout screen. It restores the customer's saved contact and billing details into the
 * form, shows the live cart total and a delivery note, and saves the form back to the
 * activity-scoped OrderViewModel on every toggle, IME done/next and order tap. An order tap
 * validates the form and cart, builds two texts through CheckoutMessage, and writes them as one
 * new child under "messages" in Firebase Realtime Database. The orderSum field is filled by the
 * fullCost observer and is read by both validation and message building, and makingOrder blocks
 * repeat taps until Firebase reports completion.
 */
package hu.miridex.portovino.order.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import hu.miridex.portovino.R;
import hu.miridex.portovino.order.OrderViewModel;
import hu.miridex.portovino.order.OrderedItem;
import hu.miridex.portovino.order.ShippingMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class CheckoutFragment extends Fragment
        implements CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener, View.OnClickListener {

    /**
     * Shown only when the customer says the billing address differs from the delivery address.
     */
    LinearLayout billingDataLayout;
    SwitchCompat sameBillingAndPostalAddress;
    EditText nameEditText, emailEditText, phoneEditText, commentEditText, addressEditText,
            billingNameEditText, billingCityEditText, billingPostalCodeEditText, billingAddressEditText;
    TextView orderButton, dailyMenuInfoText, finalSumTitle;
    ProgressBar progressBar;

    /**
     * Shared with the host activity, so the cart, total and saved form data outlive this fragment.
     */
    OrderViewModel viewModel;
    /**
     * Last total pushed by viewModel.fullCost, in forints; 0 means an empty cart.
     */
    int orderSum;
    /**
     * True from a successful validation until the Firebase completion callback runs, so a second
     * tap cannot send a duplicate order.
     */
    boolean makingOrder = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_checkout, container, false);
        if (getActivity() != null) {
            // init view model
            viewModel = ViewModelProviders.of(getActivity()).get(OrderViewModel.class);
            // Without loaded order data the screen is closed, and no views are bound and no
            // observer is registered.
            if (!viewModel.loaded) {
                if (!getActivity().isFinishing()) getActivity().finish();
                return rootView;
            }

            loadViews(rootView);

            // Tied to the view lifecycle, so updates stop once the view is destroyed and the label
            // is redrawn whenever the total changes.
            viewModel.fullCost.observe(getViewLifecycleOwner(), new Observer<Integer>() {
                @Override
                public void onChanged(Integer sum) {
                    orderSum = sum;
                    setOrderSumText();
                }
            });
        }

        return rootView;
    }

    /**
     * Shows the empty-cart text for a total of 0; otherwise, for example, 4500 gives "Végösszeg:
     * 4500 Ft (Átvételkor fizetendő)". The delivery note is hidden when getComment returns an
     * empty string.
     */
    private void setOrderSumText() {
        String orderText;
        if (orderSum == 0) {
            orderText = "Még nincs termék a kosárban!";
        } else {
            orderText = "Végösszeg: " + orderSum + " Ft (Átvételkor fizetendő)";
        }
        finalSumTitle.setText(orderText);
        ArrayList<OrderedItem> items = viewModel.orderedItems.getValue();
        if (items != null){
            String infoText = getComment(items);
            if (infoText.equals("")) dailyMenuInfoText.setVisibility(View.GONE);
            else dailyMenuInfoText.setVisibility(View.VISIBLE);

            dailyMenuInfoText.setText(infoText);
        }
    }

    /**
     * Pasta has priority over daily menu, so the loop can stop at the first pasta item. A daily
     * menu before 15:00 is promised for today (14:59 has hour 14), and from 15:00 for the next
     * day. A cart with neither returns "".
     */
    private String getComment(ArrayList<OrderedItem> orderedItems) {
        boolean dailyMenuExists = false;
        boolean pastaExists = false;
        for (OrderedItem item : orderedItems) {
            if (item.dailyMenuItem) dailyMenuExists = true;
            if (item.pasta) {
                pastaExists = true;
                break;
            }
        }

        if (pastaExists) {
            return "Mivel a rendelés friss tésztát (is) tartalmaz, a kiszállítás a következő nap 11:30-kor történik.";
        } else if (dailyMenuExists) {
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 15) {
                return "Napi menüt tartalmazó rendelésedet a mai nap folyamán teljesítjük.\n" +
                        "Ha másik napra kéred, ezt a fenti Megjegyzés mezőbe írd be.";
            } else {
                return "Napi menüt tartalmazó rendelésedet a következő nap teljesítjük.\n" +
                        "Ha másik napra kéred, ezt a fenti Megjegyzés mezőbe írd be.";

            }
        } else return "";
    }

    private void loadViews(View rootView) {
        // loading extra info
        TextView extraInfoText = rootView.findViewById(R.id.extraInfo);
        // The extra info label is hidden entirely when the view model has no text for it.
        if (viewModel.extraInfo != null) {
            extraInfoText.setText(viewModel.extraInfo);
            extraInfoText.setVisibility(View.VISIBLE);
        } else extraInfoText.setVisibility(View.GONE);

        // loading checkout data
        CheckoutData data = viewModel.getCheckoutData().getValue();

        billingDataLayout = rootView.findViewById(R.id.otherBillingAddress);
        sameBillingAndPostalAddress = rootView.findViewById(R.id.sameBillingAddress);
        nameEditText = rootView.findViewById(R.id.nameEditText);
        emailEditText = rootView.findViewById(R.id.emailEditText);
        phoneEditText = rootView.findViewById(R.id.phoneNumberEditText);
        addressEditText = rootView.findViewById(R.id.addressEditText);
        commentEditText = rootView.findViewById(R.id.commentEditText);
        billingNameEditText = rootView.findViewById(R.id.billingNameEditText);
        billingCityEditText = rootView.findViewById(R.id.billingCityEditText);
        billingPostalCodeEditText = rootView.findViewById(R.id.billingPostalCodeEditText);
        billingAddressEditText = rootView.findViewById(R.id.billingAddressEditText);
        dailyMenuInfoText = rootView.findViewById(R.id.dailyMenuInfo);
        progressBar = rootView.findViewById(R.id.progressBar);
        finalSumTitle = rootView.findViewById(R.id.cartSum);
        orderButton = rootView.findViewById(R.id.orderButton);

        orderButton.setOnClickListener(this);

        EditText[] editTexts = new EditText[]{nameEditText, emailEditText, phoneEditText, addressEditText, commentEditText,
                billingNameEditText, billingAddressEditText, billingPostalCodeEditText, billingCityEditText};
        for (EditText editText : editTexts) {
            // Disables long-press on every form field, and each field reports IME actions to
            // onEditorAction.
            editText.setLongClickable(false);
            editText.setOnEditorActionListener(this);
        }

        if (data != null) {
            // Restores the switch without animation. Its change listener is attached only after
            // all fields are filled, so this setChecked cannot trigger onCheckedChanged and save a
            // half-restored, mostly empty form over the stored data.
            sameBillingAndPostalAddress.setChecked(data.billingSame);
            sameBillingAndPostalAddress.jumpDrawablesToCurrentState();

            nameEditText.setText(data.name);
            emailEditText.setText(data.mail);
            phoneEditText.setText(data.phone);
            addressEditText.setText(data.address);
            billingNameEditText.setText(data.billingName);
            billingCityEditText.setText(data.billingCity);
            billingPostalCodeEditText.setText(data.billingCode);
            billingAddressEditText.setText(data.billingAddress);
            commentEditText.setText(data.comment);
        }

        // Visibility is derived from the switch itself, so it is also correct when no saved data
        // exists.
        int billingDataVisibility = sameBillingAndPostalAddress.isChecked() ? View.GONE : View.VISIBLE;
        billingDataLayout.setVisibility(billingDataVisibility);
        sameBillingAndPostalAddress.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while an earlier order is still being written.
        if (makingOrder) return;

        CheckoutData checkoutData = gatherData();
        // Entries are saved before validation, so whatever was typed is kept even when the order
        // is rejected.
        viewModel.setCheckoutData(checkoutData);

        ArrayList<OrderedItem> orderedItems = viewModel.orderedItems.getValue();

        if (checkOrderEnabled(checkoutData, orderedItems)) {
            makingOrder = true;
            progressBar.setVisibility(View.VISIBLE);

            sendOrderMessage(checkoutData, orderedItems, viewModel.getShippingMode());
        }
    }

    /**
     * Runs the checks in a fixed order and toasts only the first failure: shop closed, no network,
     * outside order hours, empty cart, then missing name, e-mail, phone and address. When the
     * switch is off, billing city, postal code and address are also required, but the billing name
     * is not. A null isOpen value counts as open.
     */
    private boolean checkOrderEnabled(CheckoutData data, final ArrayList<OrderedItem> items) {
        String toastMessage = null;

        if (viewModel.isOpen.getValue() != null && !viewModel.isOpen.getValue()) {
            toastMessage = "Sajnos ma zárva vagyunk!";
        } else if (!hasInternetConnection()) {
            toastMessage = "Nincs internetkapcsolat!";
        } else if (!isItOrderTime(items)) {
            toastMessage = "Rendeléseket minden nap 11:00-21:00 között tudunk fogadni.";
        } else if (items.isEmpty() || orderSum == 0) {
            toastMessage = "Egy termék sincs a kosárban.";
        } else if (data.name.equals("")) {
            toastMessage = "A nevet kötelező megadni.";
        } else if (data.mail.equals("")) {
            toastMessage = "Az e-mail címet kötelező megadni.";
        } else if (data.phone.equals("")) {
            toastMessage = "A telefonszámot kötelező megadni.";
        } else if (data.address.equals("")) {
            toastMessage = "A címet kötelező megadni.";
        } else if (!data.billingSame) { // ha a számlázási cím elér postázási címtől, ellenőrizzük a többit is
            if (data.billingAddress.equals("") || data.billingCity.equals("") || data.billingCode.equals(""))
                toastMessage = "Ha a számlázási cím a szállítási címtől eltér, add meg hozzá a szükséges adatokat.";
        }

        if (toastMessage != null) {
            if (getActivity() != null)
                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Carts with a daily menu or pasta item are accepted at any hour. Otherwise the current time
     * must fall strictly between today's 11:00 and 21:00, built from fresh Calendar instances, so
     * 15:30 passes and 21:15 or 10:45 fails.
     */
    private boolean isItOrderTime(ArrayList<OrderedItem> orderedItems) {
        for (OrderedItem item : orderedItems)
            if (item.dailyMenuItem || item.pasta) return true;

        // else we must be between 11-21
        Calendar startTime = Calendar.getInstance();
        startTime.set(Calendar.HOUR_OF_DAY, 11);
        startTime.set(Calendar.MINUTE, 0);

        Calendar currentTime = Calendar.getInstance();

        Calendar endTime = Calendar.getInstance();
        endTime.set(Calendar.HOUR_OF_DAY, 21);
        endTime.set(Calendar.MINUTE, 0);


        return currentTime.after(startTime) && currentTime.before(endTime);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { // on billing data same as address toggle change
        // Saves immediately so the toggle state survives, even though the billing fields keep
        // their text while hidden.
        billingDataLayout.setVisibility(isChecked? View.GONE : View.VISIBLE);
        CheckoutData data = gatherData();
        viewModel.setCheckoutData(data);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { // saves the entered data on "done" or "next"
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
            CheckoutData data = gatherData();
            viewModel.setCheckoutData(data);
        }
        // Returning false leaves the keyboard's default handling in place, such as moving focus on
        // "next".
        return false;
    }

    // mail sending methods
    private void sendOrderMessage(CheckoutData data, ArrayList<OrderedItem> orderedItems, ShippingMode mode) {
        // push() creates a new, unique child key, so each order gets its own record under
        // "messages".
        DatabaseReference messageRef = FirebaseDatabase.getInstance().getReference().child("messages").push();

        String from = "<"+data.mail+">";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSSS", Locale.getDefault());
        // The order ID is the local time of sending, down to milliseconds: for example, 5 March
        // 14:07:09.123 gives "0305140709123".
        String orderID = dateFormat.format(Calendar.getInstance().getTime());
        String orderMessageOrderer = CheckoutMessage.createOrderMessage(orderID, data, orderedItems, mode, orderSum);
        String orderMessageClient = CheckoutMessage.createConfirmMessage(orderID, data, orderedItems, mode, orderSum);

        // mail formatting
        HashMap<String, Object> messageData = new HashMap<>();
        messageData.put("mail", from); // client's e-mail
        messageData.put("messageO", orderMessageOrderer);
        messageData.put("messageC", orderMessageClient);

        Log.d("DEBUG", orderMessageOrderer);
        Log.d("DEBUG", orderMessageClient);

        // Firebase calls this back once the write finishes. It hides the spinner, reports the
        // outcome, and only then clears makingOrder to allow another order.
        messageRef.updateChildren(messageData, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
                progressBar.setVisibility(View.GONE);
                if (error == null) onSendSuccessful();
                else onSendFailed();

                makingOrder = false;
            }
        });
    }

    /**
     * Treats a detached fragment, a missing ConnectivityManager or an active network that is not
     * both available and connected as offline.
     */
    private boolean hasInternetConnection() {
        if (getActivity() == null) return false;
        boolean connected = false;
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            connected = connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isAvailable() &&
                    connMgr.getActiveNetworkInfo().isConnected();
        }
        return connected;
    }

    private void onSendSuccessful() {
        // When the fragment is already detached, the cart is not cleared and no toast is shown.
        if (getActivity() == null) return;
        viewModel.clearCart();
        Toast.makeText(getActivity(), "Rendelés elküldve! A rendelésről megerősítő e-mailt küldtünk.",
                Toast.LENGTH_LONG).show();
    }

    private void onSendFailed() {
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), "Küldés sikertelen! Kérjük, ellenőrizd az internetkapcsolatot.",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Reads every field as it currently stands, including the billing fields when they are hidden,
     * so toggling the switch back does not lose them.
     */
    private CheckoutData gatherData() {
        String name = nameEditText.getText().toString();
        String email = emailEditText.getText().toString();
        String phone = phoneEditText.getText().toString();
        String address = addressEditText.getText().toString();
        boolean billingSame = sameBillingAndPostalAddress.isChecked();
        String billingName = billingNameEditText.getText().toString();
        String billingCity = billingCityEditText.getText().toString();
        String billingPostCode = billingPostalCodeEditText.getText().toString();
        String billingAddress = billingAddressEditText.getText().toString();
        String comment = commentEditText.getText().toString();

        return new CheckoutData(name, email, phone, address,
                billingName, billingCity, billingPostCode, billingAddress, comment,
                billingSame);
    }

}
