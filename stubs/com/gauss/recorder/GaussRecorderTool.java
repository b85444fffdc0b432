// Working replacement of the Speex voice recorder. Recording reads the microphone through
// AudioRecord (8 kHz, mono, 16-bit) on its own thread and writes each 160-sample frame, Speex-coded
// by jspeex, to the file as one length byte and the coded bytes. Playing decodes the file the same
// way and writes the samples to an AudioTrack. One recording and one playback at a time.
package com.gauss.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GaussRecorderTool {
    private static final int RATE = 8000;
    private static final int FRAME = 160;

    private static volatile boolean recording;
    private static volatile boolean playing;
    private static volatile double volume;
    private static Thread recordThread;
    private static Thread playThread;
    private static File recordFile;

    public static void startRecording(String path, final Listener2SpeexEncode listener) {
        stopRecording();
        recordFile = new File(path);
        final File file = recordFile;
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), FRAME * 2);
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                SpeexEncoder encoder = new SpeexEncoder();
                encoder.init(0, 8, RATE, 1);
                short[] pcm = new short[FRAME];
                byte[] coded = new byte[FRAME * 2];
                try (OutputStream out = new FileOutputStream(file)) {
                    record.startRecording();
                    while (recording) {
                        int n = record.read(pcm, 0, FRAME);
                        if (n < FRAME) {
                            continue;
                        }
                        double sum = 0;
                        for (short s : pcm) {
                            sum += s * s;
                        }
                        volume = 10 * Math.log10(1 + sum / FRAME);
                        encoder.processData(pcm, 0, FRAME);
                        int len = encoder.getProcessedData(coded, 0);
                        out.write(len);
                        out.write(coded, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    record.stop();
                    record.release();
                }
                if (file.equals(recordFile)) {
                    listener.fileWriteOver();
                } else {
                    file.delete();
                }
            }
        });
        recordThread.start();
    }

    public static void stopRecording() {
        recording = false;
        join(recordThread);
        recordThread = null;
    }

    public static void cancelRecording() {
        recordFile = null;
        stopRecording();
    }

    public static void playRecording(String path, final Listener2SpeexDecode listener) {
        stopPlayRecording();
        final File file = new File(path);
        playing = true;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int size = Math.max(AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT), FRAME * 2);
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
                SpeexDecoder decoder = new SpeexDecoder();
                decoder.init(0, RATE, 1, false);
                byte[] coded = new byte[FRAME * 2];
                byte[] pcm = new byte[FRAME * 2];
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    track.play();
                    while (playing) {
                        int len = in.readUnsignedByte();
                        in.readFully(coded, 0, len);
                        decoder.processData(coded, 0, len);
                        track.write(pcm, 0, decoder.getProcessedData(pcm, 0));
                    }
                } catch (EOFException e) {
                    // the whole file has been played
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    track.stop();
                    track.release();
                }
                listener.fileDecodeOver();
            }
        });
        playThread.start();
    }

    public static void stopPlayRecording() {
        playing = false;
        join(playThread);
        playThread = null;
    }

    public static double getVolume() {
        return volume;
    }

    private static void join(Thread thread) {
        try {
            if (thread != null) {
                thread.join();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
