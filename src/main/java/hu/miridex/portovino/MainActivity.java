/*
 * Runs the home screen, where five text buttons each open another screen. A tap disables every
 * button, and after a short Handler delay it re-enables them and starts the matching activity with
 * a scene transition. On the first resume, a staggered intro animation scales the buttons and logo
 * in. MainViewModel records that this has run, so the flag survives recreation and later resumes
 * just set the final scales. The frame-by-frame background animation runs only while the activity
 * is resumed. All Handler callbacks are dropped on destroy.
 */
package hu.miridex.portovino;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.ViewModelProviders;

import hu.miridex.portovino.contact.ContactActivity;
import hu.miridex.portovino.intro.IntroductionActivity;
import hu.miridex.portovino.menu.MenuActivity;
import hu.miridex.portovino.menu.MenuType;
import hu.miridex.portovino.order.OrderActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Array order defines the index used by onButtonClicked's switch (0 intro, 1 foods, 2 drinks,
     * 3 contact, 4 order), so reordering entries changes which screen each button opens.
     */
    private final static int[] BUTTON_IDS = {
            R.id.introButton,
            R.id.foodsButton,
            R.id.drinksButton,
            R.id.contactButton,
            R.id.orderButton
    };

    MainViewModel viewModel;

    ConstraintLayout mainView;
    ImageView bgImage, titleView;
    AnimationDrawable bgAnimation;
    TextView[] buttons;

    Handler handler;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created on the main thread in onCreate, so every posted runnable runs on the UI thread
        // and may touch views.
        handler = new Handler();

        loadViews();
        addListeners();

        // The provider returns the same MainViewModel across configuration changes, so the start
        // animation does not replay after rotation.
        viewModel = ViewModelProviders.of(this).get(MainViewModel.class);

        // The cast requires the layout to give bgImage an AnimationDrawable; each frame change
        // cross-fades over 1000 ms in and out.
        bgAnimation = (AnimationDrawable) bgImage.getDrawable();
        bgAnimation.setEnterFadeDuration(1000);
        bgAnimation.setExitFadeDuration(1000);
    }

    private void loadViews(){
        mainView = findViewById(R.id.mainView);
        bgImage = findViewById(R.id.bgImage);
        titleView = findViewById(R.id.logoImg);

        // buttons[i] always corresponds to BUTTON_IDS[i], which onClick relies on to turn a view
        // into an index.
        buttons = new TextView[BUTTON_IDS.length];
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            buttons[i] = findViewById(BUTTON_IDS[i]);
        }
    }

    /**
     * Disabling all buttons first stops a double tap from queuing two launches; the runnable
     * re-enables them before starting the activity. The delay is 10 ms for contact (index 3) and
     * 50 ms otherwise.
     */
    private void onButtonClicked(final int index){
        removeListeners();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addListeners();
                switch(index){
                    case 0:
                        showActivityWithTransition(IntroductionActivity.class);
                        break;
                    case 1:
                        // Foods and Drinks share MenuActivity. The MENU_TYPE_STR extra carries
                        // MenuType.name(), for example "Foods", so renaming a constant changes the
                        // value sent.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this);
                        Intent i = new Intent(MainActivity.this, MenuActivity.class);
                        i.putExtra(MenuActivity.MENU_TYPE_STR, MenuType.Foods.name());
                        startActivity(i, options.toBundle());
                        break;
                    case 2:
                        ActivityOptionsCompat options2 = ActivityOptionsCompat.makeSceneTransitionAnimation(MainActivity.this);
                        Intent i2 = new Intent(MainActivity.this, MenuActivity.class);
                        i2.putExtra(MenuActivity.MENU_TYPE_STR, MenuType.Drinks.name());
                        startActivity(i2, options2.toBundle());
                        break;
                    case 3:
                        showActivityWithTransition(ContactActivity.class);
                        break;
                    case 4:
                        showActivityWithTransition(OrderActivity.class);
                        break;
                }
            }
        }, index == 3 ? 10 : 50);
    }

    protected void showActivityWithTransition(Class activityClass){
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this);
        Intent i = new Intent(this, activityClass);
        startActivity(i, options.toBundle());
    }

    @Override
    public void onClick(View view) {
        // Finds the index by reference equality; clicks from any view not in buttons are ignored.
        for (int i = 0; i < buttons.length; i++) {
            if(buttons[i] == view){
                onButtonClicked(i);
                return;
            }
        }
    }

    private void addListeners() {
        for(View v : buttons){
            v.setOnClickListener(this);
            v.setEnabled(true);
        }
    }

    private void removeListeners() {
        for (TextView v: buttons) {
            v.setOnClickListener(null);
            v.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // First resume waits 500 ms, then animates. Any later resume, such as returning from a
        // sub-screen or after rotation, jumps to the end state and starts the background at once.
        if(!viewModel.hasStartAnimRan()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runStartAnim();
                }
            }, 500);
        }else{
            setViewsWithoutAnim();
            bgAnimation.start();
        }
    }

    private void runStartAnim(){
        // Sets the flag before animating so a resume during the animation takes the no-animation
        // path.
        viewModel.onStartAnimRan();

        // Staggers the buttons: five buttons start at 100, 200, 300, 400 and 500 ms, each taking
        // 600 ms to reach full horizontal scale.
        int d = 100;
        for(TextView tv : buttons){
            tv.animate().scaleX(1f).setStartDelay(d).setDuration(600);
            d += 100;
        }

        // The logo grows on both axes after 500 ms over 1000 ms, overshooting slightly before
        // settling at 1.
        titleView.animate().scaleX(1f).scaleY(1f)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(1000).setStartDelay(500);

        // Background frames start 1000 ms after runStartAnim, i.e. about 1500 ms after the first
        // resume.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgAnimation.start();
            }
        }, 1000);
    }

    /**
     * Applies the same final scales that runStartAnim animates to, without motion.
     */
    private void setViewsWithoutAnim(){
        titleView.setScaleY(1f);
        titleView.setScaleX(1f);

        for (TextView v: buttons) {
            v.setScaleX(1f);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopped here and restarted in onResume, so frames do not advance while the screen is not
        // in front.
        bgAnimation.stop();
    }

    @Override
    protected void onDestroy() {
        // Drops pending click and animation runnables so none start activities or touch views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
