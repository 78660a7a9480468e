/*
 * Checks menu parsing in two ways: MenuLoader.getAllItems over a raw JSON resource, and
 * getAllItemsIndexed over a database node. It also checks the text helpers of MenuItem. load wraps
 * the application so the parser reads the given text instead of the bundled file. snapshot writes
 * the text to a temp file, sets the database file property to that file and reads the menu node.
 * The @After hook clears that property, so it does not carry over into later tests.
 */
package hu.miridex.portovino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import hu.miridex.portovino.data.IndexedMenuCategory;
import hu.miridex.portovino.data.MenuCategory;
import hu.miridex.portovino.data.MenuItem;
import hu.miridex.portovino.data.MenuItemWithIndex;
import hu.miridex.portovino.data.MenuLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @After
    public void restore() {
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /** Runs getAllItems on a raw resource that holds the given text. */
    private static ArrayList<MenuCategory> load(String json) throws JSONException {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // The subclass keeps the real assets, metrics and configuration and replaces only
        // openRawResource. The id is ignored, so R.raw.pv_food below only fills the argument.
        Resources raw = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }
        };
        // The wrapper hands out the patched Resources, so getAllItems parses exactly the given
        // text.
        return MenuLoader.getAllItems(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return raw;
            }
        }, R.raw.pv_food);
    }

    /** Reads a node from the database stand-in, pointed at a file that holds the given text. */
    private static DataSnapshot snapshot(String json) throws Exception {
        // Each call gets a new temp file, which is deleted when the JVM exits.
        File file = File.createTempFile("menu", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The property is set before read is called, and restore clears it after the test.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, file.getPath());
        return TestSupport.read("menu");
    }

    @Test
    public void menuJsonFillsAbsentKeysAndRejectsMissingRequiredOnes() throws Exception {
        // An item given only a name shows every default the parser fills in: empty amount and
        // comment, price 0, standalone, not hot, not vegetarian, no allergens.
        MenuItem plain = load("{\"array\":[{\"name\":\"A\",\"data\":[{\"name\":\"Kenyér\"}]}]}").get(0).getItems().get(0);
        assertEquals("", plain.getAmount());
        assertEquals("", plain.getOtherInfo());
        assertEquals(0, plain.getPrice());
        assertTrue(plain.isStandalone());
        assertFalse(plain.isHot() || plain.isVegetarian());
        assertEquals(0, plain.getAllergens().length);

        // Every optional key is set here, and the comment key comes back through getOtherInfo.
        MenuItem full = load("{\"array\":[{\"name\":\"A\",\"data\":[{\"name\":\"B\",\"price\":5,\"amount\":\"1 l\","
                + "\"comment\":\"c\",\"allergens\":[2,14],\"standalone\":false,\"hot\":true,\"vegetarian\":true}]}]}")
                .get(0).getItems().get(0);
        assertEquals("1 l", full.getAmount());
        assertEquals("c", full.getOtherInfo());
        assertArrayEquals(new int[]{2, 14}, full.getAllergens());
        assertFalse(full.isStandalone());
        assertTrue(full.isHot() && full.isVegetarian());

        // A category without a name, a category without data, an item without a name, and empty
        // text must each raise JSONException.
        String[] broken = {"{\"array\":[{\"data\":[]}]}", "{\"array\":[{\"name\":\"A\"}]}",
                "{\"array\":[{\"name\":\"A\",\"data\":[{\"price\":5}]}]}", ""};
        for (String json : broken) {
            try {
                load(json);
                // fail throws AssertionError, which the JSONException catch does not swallow, so
                // an accepted input still fails the test.
                fail("accepted " + json);
            } catch (JSONException expected) {
            }
        }
    }

    @Test
    public void indexedItemsNumberAcrossCategoriesAndPizzasNeedPizzaCategoryAndPriceOver1000() throws Exception {
        // The first index is 7 and numbering runs on across categories: a is 7, b is 8, and the
        // item in the second category is 9.
        DataSnapshot menu = snapshot("{\"menu\":{\"array\":[{\"name\":\"PIZZA\",\"data\":[{\"name\":\"a\",\"price\":1000},"
                + "{\"name\":\"b\",\"price\":1001,\"pasta\":true,\"oot\":true,\"allergens\":[1,7]}]},"
                + "{\"name\":\"Pizza szelet\",\"data\":[{\"price\":2000}]}]}}");
        List<IndexedMenuCategory> categories = MenuLoader.getAllItemsIndexed(menu, 7);
        MenuItemWithIndex a = categories.get(0).getItems().get(0);
        MenuItemWithIndex b = categories.get(0).getItems().get(1);
        MenuItemWithIndex slice = categories.get(1).getItems().get(0);
        assertEquals(List.of(7, 8, 9), List.of(a.getIndex(), b.getIndex(), slice.getIndex()));
        // Price decides within the first category: a at 1000 is not a pizza and b at 1001 is. The
        // 2000 item in the second category is not a pizza either.
        assertFalse(a.isPizza());
        assertTrue(b.isPizza());
        assertFalse(slice.isPizza());

        // b sets the pasta and oot keys and reports both isPasta and isDailyMenuItem. a has
        // neither key, so it gets false for all four flags.
        assertTrue(b.isPasta() && b.isDailyMenuItem());
        assertArrayEquals(new int[]{1, 7}, b.getAllergens());
        assertFalse(a.isPasta() || a.isDailyMenuItem() || a.isHot() || a.isVegetarian());
        assertTrue(a.isStandalone());
        assertEquals("", a.getAmount());
        // The second item has no name key, yet parsing succeeds with an empty name, while the JSON
        // file loader rejects such an item.
        assertEquals("", slice.getName());
    }

    @Test
    public void menuItemTextsShowAllergenMarksCommentAndPrice() {
        // Allergens 1 and 14 turn into circled marks after the name, each with a space before it.
        // The comment goes on a new line.
        MenuItem item = new MenuItem("Pizza", "", 1200, true, false, false, new int[]{1, 14}, "csípős");
        assertEquals("Pizza ① ⑭", item.getNameWithAllergensWithoutComment());
        assertEquals("Pizza ① ⑭\ncsípős", item.getNameWithAllergens());
        assertEquals("Pizza\ncsípős", item.getNameWithComment());
        // The price is shown with a ",-" suffix, and a price of 0 shows as empty text.
        assertEquals("1200,-", item.getPriceStr());

        // With no allergens and an empty comment nothing is added, so every name form equals the
        // bare name.
        MenuItem plain = new MenuItem("Víz", "", 0, true, false, false, new int[0], "");
        assertEquals("Víz", plain.getNameWithAllergens());
        assertEquals("Víz", plain.getNameWithComment());
        assertEquals("", plain.getPriceStr());
    }
}
