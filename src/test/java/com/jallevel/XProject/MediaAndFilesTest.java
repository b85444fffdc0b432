/*
 * Checks MainActivity's background-music player, asset lookups, whole-file reading and APK
 * hand-off. The music test drives one MediaPlayer both through direct calls and through the
 * activity lifecycle via the controller, and reads its state from the shadow. The file tests write
 * real files into a JUnit temporary folder, so each run starts with an empty folder.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MediaAndFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void soundFollowsTheGameAndTheActivity() {
        // A shadow player can only prepare a data source that has media info, so every source here
        // reports 1000 ms of duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<MainActivity> controller = GameHost.launch();
        MainActivity activity = controller.get();
        ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);

        activity.playMedia("placeholder");
        assertEquals(State.STARTED, player.getState());
        activity.pauseMedia();
        assertEquals(State.PAUSED, player.getState());
        activity.playMedia("placeholder");
        activity.stopMedia();
        assertEquals(State.STOPPED, player.getState());
        activity.playMedia("placeholder");
        // Pausing the activity pauses the music and resuming starts it again. Destroying the
        // activity releases the player, which leaves it in END.
        controller.pause();
        assertEquals(State.PAUSED, player.getState());
        controller.resume();
        assertEquals(State.STARTED, player.getState());
        controller.pause().stop().destroy();
        assertEquals(State.END, player.getState());
    }

    @Test
    public void assetsAreFoundByExactName() {
        MainActivity activity = GameHost.launch().get();

        // The name must match a file exactly: placeholder.mp3 is found, but placeholder without
        // its extension is not.
        assertTrue(activity.containsInAssets("", "placeholder.mp3"));
        assertFalse(activity.containsInAssets("", "placeholder"));
        // getFromAssets returns all the bytes of the asset, and null rather than an exception for
        // a name that does not exist.
        assertEquals(15846, activity.getFromAssets("placeholder.mp3").length);
        assertNull(activity.getFromAssets("missing.mp3"));
    }

    @Test
    public void getBytesReadsTheWholeFileOrThrows() throws Exception {
        // Setting the last byte to 7 makes a short read fail the comparison, whereas an all-zero
        // array would also match a partial copy padded with zeros.
        byte[] data = new byte[3000];
        data[2999] = 7;
        File file = folder.newFile("voice.spx");
        Files.write(file.toPath(), data);

        assertArrayEquals(data, MainActivity.getBytes(file.getPath()));
        // A missing path is expected to raise FileNotFoundException rather than return null or an
        // empty array.
        assertThrows(FileNotFoundException.class, () -> MainActivity.getBytes(file.getPath() + ".missing"));
    }

    @Test
    public void installApkHandsAnExistingFileToTheInstallerAndEnds() throws Exception {
        MainActivity activity = GameHost.launch().get();
        File apk = folder.newFile("update.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});

        // A path that does not exist is expected to do nothing: no activity starts and the process
        // keeps running.
        activity.installApk(apk.getPath() + ".missing");
        assertNull(shadowOf(GameHost.app()).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // For an existing file the installer is started with ACTION_VIEW, read permission on the
        // URI and the package-archive type, and the app's own process is killed afterwards.
        activity.installApk(apk.getPath());
        Intent intent = shadowOf(GameHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Android 7.0 and newer only accept a content URI that the installer may read
        assertEquals("content", intent.getData().getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the URI back through the content resolver shows that it serves this very file.
        assertArrayEquals(new byte[] {1, 2, 3},
                GameHost.app().getContentResolver().openInputStream(intent.getData()).readAllBytes());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
