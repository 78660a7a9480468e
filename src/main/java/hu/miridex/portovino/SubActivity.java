package hu.miridex.portovino;

import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import hu.miridex.portovino.util.ConvertHelper;

/**
 * Base for detail screens: a slide-in enter transition, a back button, and one popup at a time
 * over a dimmed background. Subclasses must set main and transparentBg before showing a popup.
 */
public abstract class SubActivity extends AppCompatActivity {
    protected Handler handler;

    protected PopupWindow mPopupWindow;

    protected ImageView backButton;

    protected ConstraintLayout main;

    protected View transparentBg; //this view will be toggled between visible and gone with fade effect

    protected int screenHeight, screenWidth;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindowAnimations();
        handler = new Handler();
    }

    protected void initBackButton(){
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Measured on every resume so popup sizes follow the current orientation. Before the first
        // onResume both sizes are 0, so a fixed-size popup would get 0 by 0.
        loadScreenSizes();
    }

    private void loadScreenSizes(){
        //measure the screen size
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth  = metrics.widthPixels;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Show a new PopupWindow with the given content view
     * If there is already an active one, it will be hidden
     * @param contentView The view to show
     * @param fixSize If true, the window gets a fixed size (600x400 dp or 400x600 dp depending on orientation), limited to 7/8 of the screen width and 4/5 of the screen height, otherwise it wraps its content
     */
    protected void showPopupWindow(View contentView, boolean fixSize){
        // The old popup is dismissed without fading the background, because the new one keeps it
        // visible.
        doBeforeShowNewPopup();

        //calculate width & height
        boolean landscape = screenHeight < screenWidth;
        int width = (int)ConvertHelper.convertDpToPixel(landscape ? 600 : 400, this);
        int height = (int)ConvertHelper.convertDpToPixel(landscape ? 400: 600 , this);
        // The divide happens before the multiply. Example on a 1080x1920 portrait screen: if 400
        // dp is 1200 px, the width is capped at 1080/8*7 = 945. If 600 dp is 1800 px, the height
        // stays under 1920/5*4 = 1536, so it becomes 1536.
        int w = fixSize ? Math.min(width, screenWidth / 8 * 7) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = fixSize ? Math.min(height, screenHeight / 5 * 4) : ViewGroup.LayoutParams.WRAP_CONTENT;

        mPopupWindow = new PopupWindow(
                contentView,
                w,
                h
        );

        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        // Set an elevation for the popup window
        mPopupWindow.setElevation(5.0f);

        transparentBg.setVisibility(View.VISIBLE);
        transparentBg.animate().alpha(1f).setDuration(100);

        mPopupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
    }
    
    protected void showPopupWindowFullscreenRectangle(View contentView){
        doBeforeShowNewPopup();

        //calculate size
        int sizeDp = (int)ConvertHelper.convertDpToPixel(600, this);
        // Square popup. On 1080x1920, 1080/8*7 = 945, unless 600 dp converts to fewer pixels.
        int sizePx = Math.min(Math.min(screenHeight, screenWidth) / 8 * 7, sizeDp); //max size is 7/8 of the smaller dimension

        mPopupWindow = new PopupWindow(
                contentView,
                sizePx,
                sizePx
        );

        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        // Set an elevation for the popup window
        mPopupWindow.setElevation(5.0f);

        transparentBg.setVisibility(View.VISIBLE);
        transparentBg.animate().alpha(1f).setDuration(100);

        mPopupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);
    }

    private void doBeforeShowNewPopup(){
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void dismissPopup(){
        // Fades the background only when a popup exists. After the 100 ms fade it becomes GONE so
        // it no longer sits over the views.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
            mPopupWindow = null;

            transparentBg.animate().setDuration(100).alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    transparentBg.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setupWindowAnimations() {
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.RIGHT);
        slide.excludeTarget(android.R.id.statusBarBackground, true);
        slide.setDuration(500);

        getWindow().setEnterTransition(slide);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (mPopupWindow != null) mPopupWindow.dismiss();
    }


    @Override
    public void onBackPressed() {
        //if there is an active popup, dismiss it
        if(mPopupWindow != null && mPopupWindow.isShowing()){
            dismissPopup();
        }else{
            super.onBackPressed();
        }
    }
}
