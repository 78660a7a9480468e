/*
 * Caches typefaces loaded from asset paths, so each font is created once and then reused. Locking
 * the shared table keeps the check and the load atomic across threads. On failure it logs an error
 * and returns null without caching anything, so a later call tries to load the font again.
 */
package hu.miridex.portovino.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class TypeFace {

    private static final Hashtable<String, Typeface> cache = new Hashtable<>();

    public static Typeface getTypeFace(final Context context, final String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    Log.e("TypeFaces", "Typeface not loaded.");
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
