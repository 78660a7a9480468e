/*
 * Checks that TypeFace.getTypeFace returns null for an asset path that does not exist and returns
 * the very same Typeface object when the same path is requested again.
 */
package hu.miridex.portovino;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import hu.miridex.portovino.util.TypeFace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypeFaceTest {

    @Test
    public void assetFontIsLoadedOnceAndMissingOneGivesNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(TypeFace.getTypeFace(context, "fonts/missing.ttf"));

        // The app ships no font; Robolectric's legacy graphics make a typeface of any asset that exists.
        Typeface first = TypeFace.getTypeFace(context, "images/android-logo-mask.png");
        assertNotNull(first);
        // assertSame is used because the second call must hand back the object from the first
        // call, not just an equal typeface.
        assertSame(first, TypeFace.getTypeFace(context, "images/android-logo-mask.png"));
    }
}
