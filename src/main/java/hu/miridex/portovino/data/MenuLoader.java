/*
 * Builds menu model objects from two sources. getAllItems parses a raw JSON resource, read whole
 * by readRawResource, into MenuCategory lists of MenuItem. getAllItemsIndexed walks a Firebase
 * DataSnapshot of the same shape into IndexedMenuCategory lists of MenuItemWithIndex, adding
 * running indices and daily menu, pizza and pasta flags. getToppings turns a snapshot whose
 * children hold a name and price into Topping objects. Both menu readers look up the same MenuData
 * keys and use the same defaults for missing optional fields.
 */
package hu.miridex.portovino.data;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;

import hu.miridex.portovino.order.Topping;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static hu.miridex.portovino.data.MenuData.ALLERGEN_KEY;
import static hu.miridex.portovino.data.MenuData.AMOUNT_KEY;
import static hu.miridex.portovino.data.MenuData.ARRAY_NAME;
import static hu.miridex.portovino.data.MenuData.DAILY_MENU_KEY;
import static hu.miridex.portovino.data.MenuData.DATA_OBJECT_NAME;
import static hu.miridex.portovino.data.MenuData.HOT_KEY;
import static hu.miridex.portovino.data.MenuData.NAME_KEY;
import static hu.miridex.portovino.data.MenuData.OTHER_INFO_KEY;
import static hu.miridex.portovino.data.MenuData.PASTA_KEY;
import static hu.miridex.portovino.data.MenuData.PRICE_NAME;
import static hu.miridex.portovino.data.MenuData.STANDALONE_KEY;
import static hu.miridex.portovino.data.MenuData.VEGETARIAN_KEY;

public class MenuLoader {
    /**
     * Expects a root object whose "array" holds categories, each with a "name" and a "data" array
     * of items. Malformed JSON, a missing category or item name, or a non-array in those places
     * throws JSONException out of this method. Categories and items keep their array order.
     */
    public static ArrayList<MenuCategory> getAllItems(Context context, int resourceId) throws JSONException {

        JSONObject menuJSON = new JSONObject(readRawResource(resourceId, context));

        ArrayList<MenuCategory> categories = new ArrayList<>();

        JSONArray categoryArray = menuJSON.getJSONArray(ARRAY_NAME);
        for (int categoryIndex = 0, categoryCount = categoryArray.length(); categoryIndex < categoryCount; categoryIndex++) {
            JSONObject categoryObject = categoryArray.getJSONObject(categoryIndex);
            JSONArray categoryItems = categoryObject.getJSONArray(DATA_OBJECT_NAME);
            MenuCategory category = new MenuCategory(categoryObject.getString(NAME_KEY));
            for (int categoryItemIndex = 0, itemCount = categoryItems.length(); categoryItemIndex < itemCount; categoryItemIndex++) {
                JSONObject menuItemObject = categoryItems.getJSONObject(categoryItemIndex);
                String name = menuItemObject.getString(NAME_KEY);
                // Optional fields fall back to defaults: empty amount and comment, price 0 (which
                // getPriceStr shows as blank), standalone true, and hot and vegetarian false. The
                // pasta and oot keys are not read on this path.
                String amount = menuItemObject.optString(AMOUNT_KEY, "");
                String otherInfo = menuItemObject.optString(OTHER_INFO_KEY, "");
                int price = menuItemObject.optInt(PRICE_NAME, 0);
                boolean standalone = menuItemObject.optBoolean(STANDALONE_KEY, true);
                boolean hot = menuItemObject.optBoolean(HOT_KEY, false);
                boolean vegetarian = menuItemObject.optBoolean(VEGETARIAN_KEY, false);
                int[] allergens;
                // Each allergen entry goes through getInt, so numeric strings such as "3" are
                // accepted as well. A missing key gives an empty array rather than null, so the
                // loops over allergens in MenuItem still run.
                if (menuItemObject.has(ALLERGEN_KEY)) {
                    JSONArray allergenJsonArray = menuItemObject.getJSONArray(ALLERGEN_KEY);
                    allergens = new int[allergenJsonArray.length()];
                    for (int ai = 0, allergenCount = allergenJsonArray.length(); ai < allergenCount; ai++) {
                        allergens[ai] = allergenJsonArray.getInt(ai);
                    }
                } else {
                    allergens = new int[0];
                }
                category.addItem(new MenuItem(
                        name,
                        amount,
                        price,
                        standalone,
                        hot, vegetarian,
                        allergens,
                        otherInfo));
            }
            categories.add(category);
        }
        return categories;
    }


    /**
     * Reads each child's price and name, adding toppings in the snapshot's own child iteration
     * order.
     */
    public static ArrayList<Topping> getToppings(DataSnapshot toppingSnapshot) {
        ArrayList<Topping> result = new ArrayList<>();

        for (DataSnapshot topping : toppingSnapshot.getChildren()) {
            int toppingPrice = topping.child(PRICE_NAME).getValue(Integer.class);
            String toppingName = topping.child(NAME_KEY).getValue(String.class);
            result.add(new Topping(toppingName, toppingPrice));
        }


        return result;
    }

    /**
     * nextIndex is the first index to assign, and it grows by one per item across every category.
     * For example, starting at 0 with categories of 3 and 2 items, the indices run 0..4. The
     * caller's own variable is not advanced.
     */
    public static ArrayList<IndexedMenuCategory> getAllItemsIndexed(DataSnapshot foodDataSnapshot, int nextIndex) {
        ArrayList<IndexedMenuCategory> categories = new ArrayList<>();
        DataSnapshot categoryArray = foodDataSnapshot.child(ARRAY_NAME);
        for (DataSnapshot categoryObject : categoryArray.getChildren()) {
            DataSnapshot categoryItems = categoryObject.child(DATA_OBJECT_NAME);
            String categoryName = categoryObject.child(NAME_KEY).getValue(String.class);
            IndexedMenuCategory category = new IndexedMenuCategory(categoryName);
            for (DataSnapshot menuItemObject : categoryItems.getChildren()) {
                // Unlike getAllItems, a missing item name becomes an empty string instead of
                // failing. Every field is read only when its child exists and otherwise gets the
                // same default as on the JSON path; oot and pasta are read here as well.
                String name = menuItemObject.hasChild(NAME_KEY) ? menuItemObject.child(NAME_KEY).getValue(String.class) : "";
                String amount = menuItemObject.hasChild(AMOUNT_KEY) ? menuItemObject.child(AMOUNT_KEY).getValue(String.class) : "";
                String otherInfo = menuItemObject.hasChild(OTHER_INFO_KEY) ? menuItemObject.child(OTHER_INFO_KEY).getValue(String.class) : "";
                int price = menuItemObject.hasChild(PRICE_NAME) ? menuItemObject.child(PRICE_NAME).getValue(Integer.class) : 0;
                boolean standalone = menuItemObject.hasChild(STANDALONE_KEY) ? menuItemObject.child(STANDALONE_KEY).getValue(Boolean.class) : true;
                boolean hot = menuItemObject.hasChild(HOT_KEY) ? menuItemObject.child(HOT_KEY).getValue(Boolean.class) : false;
                boolean vegetarian = menuItemObject.hasChild(VEGETARIAN_KEY) ? menuItemObject.child(VEGETARIAN_KEY).getValue(Boolean.class) : false;
                boolean dailyMenuItem = menuItemObject.hasChild(DAILY_MENU_KEY) ? menuItemObject.child(DAILY_MENU_KEY).getValue(Boolean.class) : false;
                boolean pasta = menuItemObject.hasChild(PASTA_KEY) ? menuItemObject.child(PASTA_KEY).getValue(Boolean.class) : false;

                int[] allergens;
                if (menuItemObject.hasChild(ALLERGEN_KEY)) {
                    DataSnapshot allergenObj = menuItemObject.child(ALLERGEN_KEY);
                    // The array is sized from getChildrenCount and filled in child iteration
                    // order, so allergens[i] holds the i-th child's value.
                    allergens = new int[(int) allergenObj.getChildrenCount()];
                    int i = 0;
                    for (DataSnapshot allergen : allergenObj.getChildren()) {
                        allergens[i] = allergen.getValue(Integer.class);
                        i++;
                    }
                } else {
                    allergens = new int[0];
                }

                // Items in the "pizza" category priced above 1000 count as pizzas
                boolean isPizza = false;
                // For example, a category named "PIZZA" matches after lower-casing, so an item
                // priced 1200 gets isPizza true, while one priced exactly 1000 stays false. A null
                // category name skips the check.
                if (categoryName != null && categoryName.toLowerCase().equals("pizza")) {
                    if (price > 1000) {
                        isPizza = true;
                    }
                }

                category.addItem(new MenuItemWithIndex(name, amount, price, standalone, hot, vegetarian, allergens, otherInfo, nextIndex, dailyMenuItem, isPizza, pasta));
                nextIndex++;
            }
            categories.add(category);
        }

        return categories;
    }

    /**
     * Opens the raw resource by id and hands the stream to readStream, which closes it by closing
     * the Scanner. getAllItems calls this with the id from MenuType.getResourceID.
     */
    public static String readRawResource(int id, Context context) {
        return readStream(context.getResources().openRawResource(id));
    }

    // The "\\A" delimiter makes the scanner return the whole stream as one token
    private static String readStream(InputStream is) {
        try (Scanner s = new Scanner(is).useDelimiter("\\A")) {
            // An empty stream has no token, so hasNext is false and an empty string is returned
            // instead of next throwing NoSuchElementException.
            return s.hasNext() ? s.next() : "";
        }
    }
}
