/*
 * Shows the items of the category chosen in the activity-scoped MenuViewModel, under a heading.
 * The adapter is bound once to the view model's chosenItems list. Each new chosenTitle value
 * updates the heading and calls notifyDataSetChanged, so the list redraws when the title changes
 * rather than by observing the list itself.
 */
package hu.miridex.portovino.menu.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import hu.miridex.portovino.R;
import hu.miridex.portovino.menu.MenuType;
import hu.miridex.portovino.menu.MenuViewModel;

public class MenuItemsFragment extends Fragment {

    TextView itemsTitle;
    ListView listView;
    MenuItemsListAdapter adapter;
    MenuViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_menu_items, container, false);
        if (getActivity() != null) {

            // Scoping the view model to the activity shares the chosen category with the main menu
            // fragment, which sets it.
            viewModel = ViewModelProviders.of(getActivity()).get(MenuViewModel.class);

            itemsTitle = root.findViewById(R.id.itemsTitle);
            listView = root.findViewById(R.id.listViewItems);

            adapter = new MenuItemsListAdapter(getActivity(), viewModel.chosenItems);
            listView.setAdapter(adapter);

            viewModel.chosenTitle.observe(getViewLifecycleOwner(), (title) -> {
                // Food titles get the same dot decoration as the main menu rows, e.g. Soups
                // becomes ··· Soups ···.
                if (viewModel.getMenuType() == MenuType.Foods) {
                    title = "··· " + title + " ···";
                }
                itemsTitle.setText(title);
                adapter.notifyDataSetChanged();
            });
        }

        return root;
    }

}
