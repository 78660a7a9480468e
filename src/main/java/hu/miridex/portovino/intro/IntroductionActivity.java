/*
 * Displays the introduction layout, then calls the inherited initBackButton; no other state or
 * behavior lives here.
 */
package hu.miridex.portovino.intro;

import android.os.Bundle;

import hu.miridex.portovino.R;
import hu.miridex.portovino.SubActivity;

public class IntroductionActivity extends SubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        initBackButton();
    }

}
