/*
 * Drives the map place picker under Robolectric by seeding the geocoder shadow with addresses,
 * building the screen, tapping a result row and reading back the result intent. places and place
 * build the geocoder's answer, chooseFirst waits for the result list and clicks its first row, and
 * chosen checks RESULT_OK and pulls the MLocation stored under the "location" extra. The answer
 * places sets is what later lookups get, so a test that needs different places for a second screen
 * calls it again before that screen searches.
 */
package com.cydetia.view.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.StandInGeocoder;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.view.feed.ui.MapSearchActivity;
import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.support.Session;
import com.cydetia.view.tianan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Arrays;
import java.util.Locale;

/** The places come from the platform geocoder that the search stand-in asks (fed here). */
@RunWith(RobolectricTestRunner.class)
public class MapSelectActivityTest {
    /**
     * Robolectric's application context, used both for the geocoder lookup and for the intents
     * built in the tests.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private void places(Address... found) {
        // A call with no arguments gives an empty list, so the screen finds no places; tests that
        // never choose from the map itself call it that way.
        shadowOf(StandInGeocoder.get(app)).setFromLocation(Arrays.asList(found));
    }

    private static Address place(String name, double lat, double lon) {
        // Each field set here is what the chosen MLocation is checked against: the feature name
        // becomes its name and the thoroughfare its address, so place("故宫", …) must come back with
        // the address "故宫路".
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setThoroughfare(name + "路");
        a.setLatitude(lat);
        a.setLongitude(lon);
        return a;
    }

    /** Waits for the list to fill and taps its first place. */
    private static void chooseFirst(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.resultList);
        // The boolean from idleUntil is asserted, so a list that never fills fails here rather
        // than at the click below.
        assertTrue(Session.idleUntil(() -> list.getAdapter().getCount() > 1)); // places and the footer
        // Builds a fresh view for row 0 and clicks that view directly, so the test relies on the
        // row view carrying its own click handler rather than on the ListView's item listener.
        list.getAdapter().getView(0, null, list).performClick();
    }

    private static MLocation chosen(Activity a) {
        // The code is checked before the intent is read, so a cancelled screen fails on the code
        // instead of on a missing intent.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return (MLocation) shadowOf(a).getResultIntent().getSerializableExtra("location");
    }

    @Test
    public void choosesOneOfThePlacesAroundTheMapsCentre() {
        // The first address is the one expected at row 0; its latitude 39.9163 comes back as the
        // string "39.9163", so MLocation keeps coordinates as text.
        places(place("故宫", 39.9163, 116.3972), place("远处", 40.5, 117.0));
        MapSelectActivity a = Robolectric.buildActivity(MapSelectActivity.class).setup().get();
        chooseFirst(a);
        assertTrue(a.isFinishing());
        MLocation loc = chosen(a);
        assertEquals("故宫", loc.getName());
        assertEquals("故宫路", loc.getAddr());
        assertEquals("39.9163", loc.getLat());
    }

    @Test
    public void searchedPlaceGoesBackThroughTheMap() {
        // The map itself gets no places; the search screen's answer is set only after the map has
        // started it.
        places();
        MapSelectActivity map = Robolectric.buildActivity(MapSelectActivity.class).setup().get();
        map.findViewById(R.id.searchRL).performClick();
        // The search is started for a result, and this same intent is handed back with the result
        // so the map can match its request.
        IntentForResult toSearch = shadowOf(map).getNextStartedActivityForResult();
        MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, toSearch.intent).setup().get();
        places(place("天坛", 39.8822, 116.4066));
        EditText text = (EditText) search.findViewById(R.id.search_et);
        text.setText("天坛");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        chooseFirst(search);
        // Robolectric does not pass results between activities, so the search screen's code and
        // intent are delivered to the map by hand; the map is then expected to finish and return
        // the searched place as its own result.
        shadowOf(map).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(map.isFinishing());
        assertEquals("天坛", chosen(map).getName());
    }

    @Test
    public void showsThePlaceSetAndDeletesIt() {
        // No geocoder places: the only row checked is the header for the place passed in.
        places();
        MLocation set = new MLocation();
        set.setName("公司");
        set.setAddr("长安街1号");
        set.setLat("39.9");
        set.setLon("116.4");
        // The place already chosen arrives under the same "location" extra that the screen
        // returns.
        MapSelectActivity a = Robolectric.buildActivity(MapSelectActivity.class,
                new Intent(app, MapSelectActivity.class).putExtra("location", set)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.resultList);
        // Row 0 is a header that shows the place already set, with a fixed prefix in front of its
        // name.
        TextView header = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.poi_name);
        assertEquals("已选位置：公司", header.getText().toString());

        a.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick(); // 删除位置
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Passes whether the screen returned no intent at all or returned one without the extra,
        // so clearing the place is told apart from choosing one only by the missing extra.
        assertFalse(shadowOf(a).getResultIntent() != null && shadowOf(a).getResultIntent().hasExtra("location"));
    }
}
