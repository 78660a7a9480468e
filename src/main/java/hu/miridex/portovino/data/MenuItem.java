/*
 * Menu entry built by MenuLoader, holding a name, amount text, integer price, flags, allergen
 * numbers and a comment, all in final fields. Besides the plain getters, it formats display text:
 * three name variants combine the name with MenuData's allergen marks and the comment, and
 * getPriceStr formats the price.
 */
package hu.miridex.portovino.data;

public class MenuItem {
    final String name, amount, otherInfo;
    final int price;
    final boolean standalone, hot, vegetarian;
    final int[] allergens;

    public MenuItem(String name, String amount, int price, boolean standalone, boolean hot, boolean vegetarian, int[] allergens, String otherInfo) {
        this.name = name;
        this.amount = amount;
        this.price = price;
        this.standalone = standalone;
        this.hot = hot;
        this.vegetarian = vegetarian;
        this.allergens = allergens;
        this.otherInfo = otherInfo;
    }

    /**
     * Appends a space and the circled mark for each allergen in array order, and leaves out the
     * comment. For example, "Soup" with allergens {1, 7} gives "Soup ① ⑦". Every allergen must be
     * 1 to 14, or getAllergenMark throws.
     */
    public String getNameWithAllergensWithoutComment(){
        StringBuilder nameStr = new StringBuilder(name);
        for (int a : allergens) {
            nameStr.append(" ").append(MenuData.getAllergenMark(a));
        }
        return nameStr.toString();
    }

    /**
     * Builds the same text as getNameWithAllergensWithoutComment, then adds the comment on a new
     * line only when it is non-null and non-empty. For example, "Soup" with {1} and comment
     * "spicy" gives "Soup ①\nspicy".
     */
    public String getNameWithAllergens(){
        StringBuilder nameStr = new StringBuilder(name);
        for (int a : allergens) {
            nameStr.append(" ").append(MenuData.getAllergenMark(a));
        }
        if (otherInfo != null && !otherInfo.equals("")){
            nameStr.append("\n").append(otherInfo);
        }
        return nameStr.toString();
    }

    public String getNameWithComment(){
        StringBuilder nameStr = new StringBuilder(name);
        if (otherInfo != null && !otherInfo.equals("")){
            nameStr.append("\n").append(otherInfo);
        }
        return nameStr.toString();
    }

    /**
     * Zero means no price and gives an empty string; 1200 gives "1200,-".
     */
    public String getPriceStr(){
        if (price == 0){
            return "";
        }else{
            return String.valueOf(price)+",-";
        }
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public int getPrice() {
        return price;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public boolean isHot() {
        return hot;
    }

    public boolean isVegetarian() {
        return vegetarian;
    }

    public int[] getAllergens() {
        return allergens;
    }
}
