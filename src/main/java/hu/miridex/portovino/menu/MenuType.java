/*
 * Lists the two menu kinds and maps each to its raw JSON resource and its screen title;
 * MenuViewModel loads from the resource, and MenuActivity shows the title.
 */
package hu.miridex.portovino.menu;

import hu.miridex.portovino.R;

public enum MenuType {
    Foods,
    Drinks;

    public int getResourceID(){
        switch (this){
            case Foods:
                return R.raw.pv_food;
            case Drinks:
                return R.raw.pv_drink;
        }
        return 0;
    }

    public String getTitle(){
        switch (this){
            case Foods:
                return "Étlap";
            case Drinks:
                return "Itallap";
        }
        return "";
    }

}
