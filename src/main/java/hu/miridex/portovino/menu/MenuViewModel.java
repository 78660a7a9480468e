/*
 * Keeps menu state for MenuActivity across configuration changes. setMenuType loads every category
 * of the chosen menu. getTitles lists the category names, and onItemChosen copies one category's
 * items into chosenItems and publishes its name through chosenTitle. setMenuType must run before
 * those two, because both read allItems.
 */
package hu.miridex.portovino.menu;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import hu.miridex.portovino.data.MenuCategory;
import hu.miridex.portovino.data.MenuItem;
import hu.miridex.portovino.data.MenuLoader;

import java.util.ArrayList;

import org.json.JSONException;

public class MenuViewModel extends ViewModel {

    private MenuType menuType;
    private ArrayList<MenuCategory> allItems;
    public ArrayList<MenuItem> chosenItems = new ArrayList<>();

    public MutableLiveData<String> chosenTitle;

    public MenuViewModel() {
        // Starting with an empty string gives observers a non-null title before any category is
        // chosen.
        chosenTitle = new MutableLiveData<>();
        chosenTitle.setValue("");
    }

    /**
     * i is a position in the list getTitles returns, since both follow allItems order. chosenItems
     * is cleared and refilled in place, so anyone holding that list sees the new items.
     */
    public void onItemChosen(int i) {
        MenuCategory c = allItems.get(i);
        chosenItems.clear();
        chosenItems.addAll(c.getItems());
        chosenTitle.setValue(c.getName());

    }

    public MenuType getMenuType() {
        return menuType;
    }

    public void setMenuType(MenuType menuType, Context c) {
        this.menuType = menuType;
        // On a JSONException only the stack trace is printed; menuType has already been set.
        try {
            allItems = MenuLoader.getAllItems(c,menuType.getResourceID());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getTitles() {
        ArrayList<String> titles = new ArrayList<>();
        for (MenuCategory c :
             allItems   ) {
            titles.add(c.getName());
        }
        return titles;
    }

}
