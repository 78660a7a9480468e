/*
 * Shows contact details: an embedded map centred on one marker, plus phone, email, website and
 * Facebook buttons that each hand off to another app through an implicit intent. Because the
 * MapView has no lifecycle of its own, each activity lifecycle callback is forwarded to it. The
 * map is configured asynchronously in onMapReady, where tapping the marker's info window opens
 * Street View. Back navigation and the slide-in transition come from SubActivity.
 */
package hu.miridex.portovino.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import hu.miridex.portovino.R;
import hu.miridex.portovino.SubActivity;

public class ContactActivity extends SubActivity implements OnMapReadyCallback, View.OnClickListener{
    /**
     * Marker position and camera target; the Street View URI in onMapReady repeats these numbers
     * as text, so both must change together.
     */
    static final LatLng coords = new LatLng(47.191982, 18.409069);

    MapView mapView;
    GoogleMap googleMap;

    TextView phoneButton, mailButton, websiteButton, fbButton;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initBackButton, loadMap and loadViews, since each looks up views in
        // this layout.
        setContentView(R.layout.activity_contact);
        //Init views
        initBackButton();

        //setup map
        MapsInitializer.initialize(this);
        // Initialises the maps library before the MapView is created and asked for its map.
        loadMap();


        loadViews();
    }

    private void loadViews(){
        phoneButton = findViewById(R.id.phoneButton);
        mailButton = findViewById(R.id.emailButton);
        websiteButton = findViewById(R.id.websiteButton);
        fbButton = findViewById(R.id.facebookButton);

        phoneButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        websiteButton.setOnClickListener(this);
        fbButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Compares by reference to pick the action; views other than these four are ignored.
        if(view == phoneButton){
            call();
        }else if(view == mailButton){
            writeMail();
        }else if(view == websiteButton){
            showWebsite();
        }else if(view == fbButton){
            showFb();
        }
    }

    private void call(){
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call, so
        // no call permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:+3600000000"));

        // If no app can handle the intent the tap does nothing, rather than throwing
        // ActivityNotFoundException.
        if (callIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(callIntent);
        }
    }

    private void writeMail(){
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI limits choices to email apps; the recipient goes in EXTRA_EMAIL as an
        // array and the subject starts empty.
        mailIntent.setData(Uri.parse("mailto:"));
        mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@restaurant.example"});
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");

        if (mailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mailIntent);
        }
    }

    private void showWebsite(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.restaurant.example"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    private void showFb(){
        // open the page in the Facebook app if it can handle it, otherwise in the browser
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-restaurant/")));
        }
    }

    //part of google maps
    private void loadMap() {
        try {
            // googleMap is set only in onMapReady, so this runs at creation. The MapView gets
            // Bundle.EMPTY instead of saved state, so map state starts fresh on every creation.
            if (googleMap == null) {
                mapView = findViewById(R.id.mapView);
                mapView.onCreate(Bundle.EMPTY);
                mapView.getMapAsync(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView requires each activity lifecycle event forwarded to it to render and release
        // resources correctly.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Shows a normal map with traffic, buildings and zoom controls, with indoor maps off. It
        // adds a titled marker and centres the camera on it at zoom 15.
        this.googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setTrafficEnabled(true);
        googleMap.setIndoorEnabled(false);
        googleMap.setBuildingsEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.addMarker(new MarkerOptions().position(coords).snippet("Látogass el hozzánk!").title("Minta étterem"));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coords, 15));
        // The intent is pinned to the Google Maps app package, so only that app receives the
        // Street View request.
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Uri gmmIntentUri = Uri.parse("google.streetview:cbll=47.191982, 18.409069");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

    }

    @Override
    public void onLowMemory() {
        // Lets the map free cached data when the system reports low memory.
        mapView.onLowMemory();
        super.onLowMemory();
    }
}
