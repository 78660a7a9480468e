package hu.miridex.portovino;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens the way a user reaches them, and sets the clock and the database file. */
final class TestSupport {
    private TestSupport() {
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity launchMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("hu.miridex.portovino");
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(2000);
        return main;
    }

    /** Taps a main-screen button and starts the activity that its intent names. */
    static Activity openFromMain(int buttonId) {
        MainActivity main = launchMain();
        main.findViewById(buttonId).performClick();
        idle(100);
        return start(shadowOf(main).getNextStartedActivity());
    }

    static Activity start(Intent intent) {
        assertNotNull(intent);
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Points the database stand-in at a fresh copy of its default file, with the given open flag. */
    static void useDatabaseCopy(boolean open) throws Exception {
        JSONObject tree = new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/firebase-database.json")), StandardCharsets.UTF_8));
        tree.getJSONObject("order").put("open", open);
        File copy = File.createTempFile("database", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, copy.getPath());
    }

    /** Moves the default time zone so that the local clock reads about hour:minute now. */
    static void setLocalTime(int hour, int minute) {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        int diff = hour * 60 + minute - (utc.getHour() * 60 + utc.getMinute());
        if (diff > 720) diff -= 1440;
        if (diff < -720) diff += 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%c%02d:%02d",
                diff < 0 ? '-' : '+', Math.abs(diff) / 60, Math.abs(diff) % 60)));
    }

    /** Reads a node from the database stand-in, as a single-value listener gets it. */
    static DataSnapshot read(String path) {
        DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle(10);
        return result[0];
    }
}
