/*
 * Holds the key names shared by the JSON and database menu readers in MenuLoader, plus the circled
 * marks that are printed after a name for allergen numbers.
 */
package hu.miridex.portovino.data;

public class MenuData {
    public static final String ARRAY_NAME = "array";
    public static final String DATA_OBJECT_NAME = "data";
    public static final String NAME_KEY = "name";
    public static final String PRICE_NAME = "price";
    public static final String AMOUNT_KEY = "amount";
    public static final String OTHER_INFO_KEY = "comment";
    public static final String ALLERGEN_KEY = "allergens";
    public static final String PASTA_KEY = "pasta";
    public static final String STANDALONE_KEY = "standalone";
    public static final String DAILY_MENU_KEY = "oot";
    public static final String HOT_KEY = "hot";
    public static final String VEGETARIAN_KEY = "vegetarian";
    public static final String CHOSEN_TYPE = "chosenType";

    public static final String[] ALLERGEN_MARKS = new String[]{
            "①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫", "⑬", "⑭"
    };

    /**
     * index is 1-based, so allergen 1 maps to ① at position 0 and allergen 14 maps to ⑭. A value
     * of 0 or above 14 throws ArrayIndexOutOfBoundsException.
     */
    public static String getAllergenMark(int index){
        return ALLERGEN_MARKS[index - 1];
    }
}
