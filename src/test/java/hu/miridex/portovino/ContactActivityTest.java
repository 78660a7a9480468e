/*
 * Opens the contact screen from the main screen and checks its map and the intents its buttons
 * start, using Robolectric shadows. The buttons start nothing until the shadow package manager has
 * a handler for their intent, and installAppFor registers one per intent. The Facebook button
 * opens a web address until an app for its fb scheme is registered.
 */
package hu.miridex.portovino;

import static hu.miridex.portovino.TestSupport.idle;
import static hu.miridex.portovino.TestSupport.openFromMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import hu.miridex.portovino.contact.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    private static void installAppFor(ContactActivity activity, Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        // Building the package name from the action gives each registered intent a separate
        // handler entry.
        app.activityInfo.packageName = "app.handling." + intent.getAction();
        app.activityInfo.name = "Handler";
        // After this, a lookup for an equal intent finds an app, so the activity goes on to start
        // it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void mapShowsMarkerAndCameraAndInfoWindowOpensStreetView() {
        ContactActivity contact = (ContactActivity) openFromMain(R.id.contactButton);
        // Lets posted work run for 100 ms before the map's children are read.
        idle(100);
        MapView map = contact.findViewById(R.id.mapView);
        // Child 0 of the map shows the camera target and zoom as text, and child 1 shows the
        // marker's title and snippet on two lines.
        assertEquals("47.191982, 18.409069 (zoom 15.0)", ((TextView) map.getChildAt(0)).getText().toString());
        TextView marker = (TextView) map.getChildAt(1);
        assertEquals("Minta étterem\nLátogass el hozzánk!", marker.getText().toString());

        // Tapping the marker text starts a Street View intent aimed at the Maps package, with the
        // same coordinates as the camera.
        marker.performClick();
        Intent streetView = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, streetView.getAction());
        assertEquals("google.streetview:cbll=47.191982, 18.409069", streetView.getDataString());
        assertEquals("com.google.android.apps.maps", streetView.getPackage());
    }

    @Test
    public void buttonsHandOffToDialerMailBrowserAndFacebook() {
        ContactActivity contact = (ContactActivity) openFromMain(R.id.contactButton);
        ShadowActivity shadow = shadowOf(contact);
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+3600000000"));
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.restaurant.example"));
        Intent fbApp = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));

        // Without an app for it, a button starts nothing.
        contact.findViewById(R.id.phoneButton).performClick();
        // getNextStartedActivity reads and also removes the next started intent, so each later
        // assertion sees the next start in turn.
        assertNull(shadow.getNextStartedActivity());

        // The fb intent is left out for now, so the web fallback of the Facebook button can be
        // checked first.
        installAppFor(contact, dial);
        installAppFor(contact, mail);
        installAppFor(contact, web);
        contact.findViewById(R.id.phoneButton).performClick();
        assertEquals("tel:+3600000000", shadow.getNextStartedActivity().getDataString());
        contact.findViewById(R.id.emailButton).performClick();
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        // The recipient goes in the EXTRA_EMAIL array, because the mailto: data carries no
        // address.
        assertEquals("info@restaurant.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        contact.findViewById(R.id.websiteButton).performClick();
        assertEquals("http://www.restaurant.example", shadow.getNextStartedActivity().getDataString());

        contact.findViewById(R.id.facebookButton).performClick();
        assertEquals("https://www.facebook.com/example-restaurant/", shadow.getNextStartedActivity().getDataString());
        // Once an app handles the fb scheme, the same click starts the app intent instead of the
        // web page.
        installAppFor(contact, fbApp);
        contact.findViewById(R.id.facebookButton).performClick();
        assertEquals("fb://page/000000000000000", shadow.getNextStartedActivity().getDataString());
    }
}
