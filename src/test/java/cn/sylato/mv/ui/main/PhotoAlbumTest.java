/*
 * A Robolectric test of the main screen's photo album. It logs in, puts one snapshot file into the
 * album directory, and adds the photo fragment to MainActivity. It then checks that the grid lists
 * that file. Finally it selects the item, deletes it and confirms, and checks that the grid
 * empties and the file is removed from disk.
 */
package cn.sylato.mv.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import testsupport.TestAccounts;
import testsupport.TestServer;

/** The photo album on the main screen: the app's snapshots and recordings, and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    @Test
    public void showsASnapshotAndDeletesIt() throws Exception {
        TestAccounts.createAndLogin();
        // Marks external storage as mounted before the album directory is read or created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = PhotoViewModel.getAlbumDir();
        dir.mkdirs();
        File shot = new File(dir, "iCamPlus_20261216_101010.jpg");
        // Four bytes are enough for the file to exist with content; the test only checks the
        // file's path and whether it exists.
        Files.write(shot.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is set on the activity's photoFragment field and then attached with
        // commitNow, so its view exists straight after this line.
        activity.photoFragment = new PhotoMvFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, activity.photoFragment).commitNow();
        GridView grid = activity.photoFragment.getView().findViewById(R.id.grid);
        // The adapter is filled asynchronously; the test polls until the adapter exists and holds
        // exactly the one file written above.
        TestServer.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals(shot.getAbsolutePath(), ((ImageAdapter.ImageInfo) grid.getAdapter().getItem(0)).path);

        // Select, pick the snapshot, Delete, confirm.
        activity.photoFragment.getView().findViewById(R.id.left_tv).performClick();
        // Moves the main looper's clock forward 1100 ms, so tasks posted with a delay up to that
        // time run before the item is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The item view is built from the adapter at position 0, the only entry in the grid.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        activity.photoFragment.getView().findViewById(R.id.delete_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        // Waits for the grid to empty, then checks that the delete also removed the file itself.
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 0);
        assertFalse(shot.exists());
    }
}
