/*
 * Lists category titles as single TextView rows and reports taps by position to a
 * MainMenuClickListener. Each row stores its position as a tag in getView, and onClick reads it
 * back, so this one adapter serves as click listener for every row.
 */
package hu.miridex.portovino.menu.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hu.miridex.portovino.R;
import hu.miridex.portovino.menu.MenuType;

import java.util.ArrayList;

public class MainMenuListAdapter extends ArrayAdapter<String> implements View.OnClickListener {

    public interface MainMenuClickListener {
        void mainMenuItemClick(int index);
    }

    MainMenuClickListener listener;
    MenuType menuType;

    public MainMenuListAdapter(@NonNull Context context, ArrayList<String> items, MenuType menuType, MainMenuClickListener listener) {
        super(context, 0, items);
        this.menuType = menuType;
        this.listener = listener;
    }


    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        String item = getItem(position);

        // A null title gives an empty row; in a Foods menu titles are wrapped in dots, e.g. Pizza
        // becomes ··· Pizza ···.
        if (item == null) {
            item = "";
        } else {
            if (menuType == MenuType.Foods) {
                item = "··· " + item + " ···";
            }
        }

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.main_menu_list_item, parent, false);
        }

        ((TextView) convertView).setText(item);

        // The tag is rewritten on every bind because recycled rows move to new positions; onClick
        // casts it back to int.
        convertView.setTag(position);

        convertView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {

        int index = (int) v.getTag();

        listener.mainMenuItemClick(index);

    }
}
