/*
 * Tests adding a place from the camera tab. openPlaceList opens the main screen, waits for the
 * cached country table, taps the camera fragment's home button and builds the place list; openForm
 * taps the list's add icon and builds the form. The tests fill the form, then check the place in
 * the server's Store through placeOnServer and on the phone through LocalInfoDao. A third test
 * checks that the map screen returns its result without blocking on the geocoder.
 */
package cn.sylato.activity.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.cysatec.fragment.MainCameraFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.sylato.UBell.R;
import cn.sylato.activity.AddMapActivity;
import cn.sylato.activity.MainActivity;
import cn.sylato.base.Constants;
import cn.sylato.bean.LocalInfo;
import db.LocalInfoDao;
import manager.DeviceManager;
import stubserver.Store;
import testsupport.TestAccounts;
import testsupport.TestCameras;
import testsupport.TestServer;

/**
 * Adding a place by hand: the camera tab's home button lists the places, the add icon opens the
 * form, which proposes the caller's country and saves the place on the server and in the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAddActivityTest {
    /**
     * The server's data store, read directly to see what the form saved.
     */
    private Store store;
    /**
     * The account created in setUp; placeOnServer matches families by this owner.
     */
    private String account;

    @Before
    public void setUp() {
        // a test starts like a fresh app: the tap guard (UbiaUtil.isDoubleClick) keeps its last tap
        // in a static, while the clock starts again in every test
        TestAccounts.resetStatic(cn.sylato.util.UbiaUtil.class, "lastClickTime", 0L);
        store = TestServer.start().store();
        // DeviceManager.devices is a static field, so it is emptied before each test.
        DeviceManager.devices.clear();
        account = TestAccounts.createAndLogin();
    }

    @Test
    public void aPlaceIsAddedFromThePlaceList() {
        ActivityController<LocalListActivity> listController = openPlaceList();
        LocalListActivity list = listController.get();
        LocalAddActivity form = openForm(list);
        // the caller's country is proposed; for the United States the state comes from its list
        TestServer.waitFor(() -> "United States".equals(form.countryEt.getText().toString()));
        // The name field is pre-filled with the my_home string.
        assertEquals(form.getString(R.string.my_home), form.nameEt.getText().toString());
        form.nextBtn.performClick();
        // Next hides the name section and moves the form on to the address fields.
        assertEquals(View.GONE, form.nameRl.getVisibility());
        form.provinceEt.performClick();
        PopupWindow states = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView stateList = states.getContentView().findViewById(R.id.family_lv);
        // Position 4 of the state list must be California.
        shadowOf(stateList).performItemClick(4);
        assertEquals("California", form.provinceEt.getText().toString());
        form.cityEt.setText("Fresno");

        form.addBtn.performClick();
        // A successful save finishes the form, and the wait ends when it does.
        TestServer.waitFor(form::isFinishing);
        Store.Family saved = placeOnServer();
        assertEquals("E2", saved.countryCode);
        assertEquals("California", saved.province);
        assertEquals("Fresno", saved.city);
        // Expected 0xE2 * 1000 + 5, that is 226 * 1000 + 5 = 226005.
        assertEquals(0xE2 * 1000 + 5, saved.lbsCode);
        // The phone copy is the first LocalInfo row and shares the server family's id.
        LocalInfo local = new LocalInfoDao(list).getAll().get(0);
        assertEquals(saved.id, local.getId());
        assertEquals(form.getString(R.string.my_home), local.getLocalName());
        assertEquals("E2", local.getCountry_code());

        // back on the list, the new place shows
        listController.pause().resume();
        ListView places = list.findViewById(R.id.family_lv);
        // Builds the first row straight from the adapter, so the check does not need the ListView
        // laid out.
        View row = places.getAdapter().getView(0, null, places);
        assertEquals(form.getString(R.string.my_home), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void aPlaceWithoutStateIsNotSent() {
        LocalAddActivity form = openForm(openPlaceList().get());
        TestServer.waitFor(() -> "United States".equals(form.countryEt.getText().toString()));
        form.nextBtn.performClick();
        // Adding with an empty state must leave the form open and save nothing on either side.
        form.addBtn.performClick();
        // Running posted main-looper work first keeps a delayed save or finish from slipping past
        // the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!form.isFinishing());
        assertNull(placeOnServer());
        assertTrue(new LocalInfoDao(form).getAll().isEmpty());
    }

    @Test
    public void theMapScreenStaysFreeWhileTheGeocoderWaits() {
        AddMapActivity map = Robolectric.buildActivity(AddMapActivity.class).setup().get();
        ((EditText) map.findViewById(R.id.map_locality_et)).setText("Fresno");
        // Measured in wall-clock time: under a second means the tap did not block on the geocoder.
        long start = System.currentTimeMillis();
        map.findViewById(R.id.map_ok_btn).performClick();
        // the geocoder here never answers (it gives up after 15 s); the tap returns at once
        assertTrue(System.currentTimeMillis() - start < 1000);
        TestServer.waitFor(map::isFinishing);
        // The returned Address still carries the typed locality, Fresno.
        assertEquals("Fresno", ((Address) shadowOf(map).getResultIntent().getParcelableExtra("data")).getLocality());
    }

    private ActivityController<LocalListActivity> openPlaceList() {
        MainActivity main = TestCameras.openMain();
        // the country table the form reads is fetched when the main screen opens
        TestServer.waitFor(() -> CacheDiskUtils.getInstance().getSerializable(Constants.LOCAL_CODE, null) != null);
        // The last MainCameraFragment found is used; with none, the click below throws.
        MainCameraFragment cameras = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCameraFragment) {
                cameras = (MainCameraFragment) f;
            }
        }
        cameras.homeBtn.performClick();
        // Read without a wait, so the place list is started during the click.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalListActivity.class.getName(), next.getComponent().getClassName());
        // Returns the controller rather than the activity, so a test can pause and resume the
        // list.
        return Robolectric.buildActivity(LocalListActivity.class, next).setup();
    }

    private static LocalAddActivity openForm(LocalListActivity list) {
        // Taps the list's right_image view, which must start LocalAddActivity.
        list.findViewById(R.id.right_image).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LocalAddActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LocalAddActivity.class, next).setup().get();
    }

    private Store.Family placeOnServer() {
        // Iterates the families holding the store's lock, so it does not overlap code that
        // synchronizes on the same store; returns the first family owned by this test's account,
        // or null.
        synchronized (store) {
            for (Store.Family f : store.families.values()) {
                if (account.equals(f.owner)) {
                    return f;
                }
            }
        }
        return null;
    }
}
