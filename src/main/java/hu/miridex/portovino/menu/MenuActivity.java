/*
 * Shows one menu, chosen by the MenuType constant name passed in the intent extra MENU_TYPE_STR,
 * with its data kept in MenuViewModel. The view is a CustomViewPager fed by MenuPagerAdapter:
 * showItemFragment moves it to page 1, and back returns it to page 0. setPagingEnabled is true
 * only while page 1 is selected. An info button opens a dialog built from the info_dialog layout.
 */
package hu.miridex.portovino.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import hu.miridex.portovino.R;
import hu.miridex.portovino.SubActivity;
import hu.miridex.portovino.custom_views.CustomViewPager;

public class MenuActivity extends SubActivity implements ViewPager.OnPageChangeListener {

    public static final String MENU_TYPE_STR = "mts";

    MenuPagerAdapter pagerAdapter;

    CustomViewPager pager;
    MenuViewModel menuViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        menuViewModel = ViewModelProviders.of(this).get(MenuViewModel.class);

        // The view model outlives configuration changes such as rotation, so the menu loads only
        // on first creation. The extra must be exactly "Foods" or "Drinks"; any other value, or a
        // missing extra, makes valueOf throw.
        if (menuViewModel.getMenuType() == null){
            menuViewModel.setMenuType(MenuType.valueOf(getIntent().getStringExtra(MENU_TYPE_STR)),this);
        }

        initBackButton();
        initViews();

    }

    /**
     * The button has a null listener, so pressing it only dismisses the dialog.
     */
    private void showInfoDialog() {
        AlertDialog.Builder infoDialog = new AlertDialog.Builder(this)
                .setPositiveButton("Bezár",null)
                .setView(LayoutInflater.from(this).inflate(R.layout.info_dialog,null));
        infoDialog.create().show();
    }

    private void initViews() {

        TextView title = findViewById(R.id.title);
        title.setText(menuViewModel.getMenuType().getTitle());

        findViewById(R.id.infoButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInfoDialog();
            }
        });

        pager = findViewById(R.id.pager);
        // Starts with setPagingEnabled(false) because the pager opens on page 0; onPageSelected
        // changes the setting after that.
        pager.setPagingEnabled(false);
        pager.addOnPageChangeListener(this);



        pagerAdapter= new MenuPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);
    }


    @Override
    public void onPageSelected(int i) {
        // The value is true only for page 1, so it turns on after showItemFragment and turns off
        // again when page 0 is selected.
        pager.setPagingEnabled(i == 1);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void showItemFragment() {
        pager.setCurrentItem(1,true);
    }

    /**
     * On page 1, back returns to page 0 with animation; only on other pages does it fall through
     * to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 1) {
            pager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
        }
    }
}
