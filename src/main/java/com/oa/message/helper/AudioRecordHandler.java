/*
 * Runs on a worker thread while the caller flips the flag. setRecording(true) must come before run
 * starts, or the loop ends at once; setRecording(false) or an interrupt ends it. run first makes
 * the parent folders and the file, then updates recordTime from the wall clock after each STEP_MS
 * sleep. Both fields are volatile, so other threads see the latest values.
 */
package com.oa.message.helper;

import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice message into a file, on its own thread: {@link #run()} records while
 * {@link #isRecording()} is true, and {@link #getRecordTime()} is the length so far in seconds.
 * <p>
 * A plain stand-in for the device's audio recorder, written for this project: it creates the file
 * and counts the time, but records no sound (the file stays empty) and reports no volume to the
 * handler.
 */
public class AudioRecordHandler implements Runnable {
    private static final long STEP_MS = 50;

    private final String fileName;
    private final Handler handler;
    private volatile boolean recording;
    private volatile float recordTime;

    public AudioRecordHandler(String fileName, Handler handler) {
        this.fileName = fileName;
        this.handler = handler;
    }

    @Override
    public void run() {
        File file = new File(fileName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // A failure to create the file is only printed, and the timing still goes on.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        long start = System.currentTimeMillis();
        while (recording) {
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                break;
            }
            if (recording) {
                // The recheck stops any update after the flag is cleared; 3250 ms after start,
                // recordTime reads 3.25.
                recordTime = (System.currentTimeMillis() - start) / 1000f;
            }
        }
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    public float getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(float recordTime) {
        this.recordTime = recordTime;
    }
}
