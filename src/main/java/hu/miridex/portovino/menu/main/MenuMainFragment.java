/*
 * Hosts the top-level category list of the menu screen. When a category is tapped, it records the
 * choice in the activity-scoped MenuViewModel and then asks MenuActivity to switch to the item
 * fragment.
 */
package hu.miridex.portovino.menu.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import hu.miridex.portovino.R;
import hu.miridex.portovino.menu.MenuActivity;
import hu.miridex.portovino.menu.MenuViewModel;

public class MenuMainFragment extends Fragment implements MainMenuListAdapter.MainMenuClickListener {

    ListView listView;
    MainMenuListAdapter adapter;
    MenuViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_menu_main, container, false);

        // Without an attached activity the view model is not fetched and the list gets no adapter.
        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(MenuViewModel.class);

            listView = root.findViewById(R.id.listViewMain);

            adapter = new MainMenuListAdapter(getActivity(),
                    viewModel.getTitles(),
                    viewModel.getMenuType(),
                    this);

            listView.setAdapter(adapter);
        }

        return root;
    }

    @Override
    public void mainMenuItemClick(int index) {
        // The choice is stored first so that the item fragment, which shares this view model,
        // finds the chosen title and items when it is shown.
        viewModel.onItemChosen(index);
        if (getActivity() != null) {
            ((MenuActivity) getActivity()).showItemFragment();
        }
    }
}
