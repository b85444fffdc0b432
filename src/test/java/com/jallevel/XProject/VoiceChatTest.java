/*
 * Checks MainActivity's voice messages end to end through Robolectric's audio shadows. Microphone
 * samples come from a planted AudioRecordSource, and an AudioTrack listener counts what is played.
 * Recording and playback run on background threads, so results are polled with await rather than
 * checked right after each call.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Polls up to 500 times at 10 ms each, about five seconds, then asserts, so a condition that
     * never comes true fails the test instead of hanging it.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aRecordedMessagePlaysBack() throws Exception {
        GameHost.launch();
        // a 500 Hz tone at 8 kHz
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // t counts samples across reads, so the sine wave continues smoothly from one buffer
            // to the next.
            private int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    // 500 Hz at 8 kHz is 16 samples per cycle, and an amplitude of 8000 fits a
                    // short. For example, t=4 gives 8000·sin(π/2) = 8000, the peak.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 500 * t / 8000));
                }
                return size;
            }
        });
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        String path = new File(folder.getRoot(), "voice.spx").getPath();

        MainActivity.startRecording(path);
        // A volume above 0 shows that frames have been read from the source, and recordFinished
        // must still be false while recording continues.
        await(() -> MainActivity.getVolume() > 0);
        assertFalse(MainActivity.recordFinished());
        MainActivity.stopRecording();
        // After stopRecording returns, the recording must count as finished and the file must hold
        // data.
        assertTrue(MainActivity.recordFinished());
        assertTrue(new File(path).length() > 0);

        MainActivity.playRecording(path);
        await(MainActivity::playFinished);
        // played sums the length of every buffer handed to the track, so any positive value shows
        // that decoded audio reached it.
        assertTrue(played.get() > 0);
    }

    @Test
    public void aCancelledRecordingLeavesNoFile() throws Exception {
        GameHost.launch();
        File file = new File(folder.getRoot(), "voice.spx");

        MainActivity.startRecording(file.getPath());
        // Waiting for the file ensures recording has really begun. Cancelling must then delete the
        // file and must not count as a finished recording.
        await(file::exists);
        MainActivity.cancelRecording();

        assertFalse(file.exists());
        assertFalse(MainActivity.recordFinished());
    }
}
