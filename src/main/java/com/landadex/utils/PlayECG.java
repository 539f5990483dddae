package com.landadex.utils;

import android.util.Log;

import com.landadex.global.AppConstant;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Replays a record's data file: each sample goes to the callback from a worker thread at the rate
 * it was measured (AppConstant.SampleRate_new a second). The file holds every sample twice, one
 * value a line, so every second line is read, as the wave views do. stop() pauses; play() goes on
 * from there, or from the start once the end was reached.
 */
public class PlayECG {
    private static final String TAG = PlayECG.class.getSimpleName();

    private final String dataPath;
    private final IECGPlay callback;
    private List<Integer> samples;
    private int position;
    private volatile Thread player;

    public PlayECG(String dataPath, IECGPlay callback) {
        this.dataPath = dataPath;
        this.callback = callback;
    }

    public boolean isPlaying() {
        return player != null;
    }

    public synchronized void play() {
        if (player != null) {
            return;
        }
        player = new Thread(new Runnable() {
            @Override
            public void run() {
                replay(Thread.currentThread());
            }
        }, TAG);
        player.start();
    }

    public synchronized void stop() {
        Thread running = player;
        player = null;
        if (running != null) {
            running.interrupt();
        }
    }

    private void replay(Thread self) {
        if (samples == null) {
            samples = readSamples(dataPath);
        }
        long start = System.nanoTime();
        int first = position;
        while (player == self && position < samples.size()) {
            long due = first + (System.nanoTime() - start) * AppConstant.SampleRate_new / 1000000000L;
            while (position < samples.size() && position <= due) {
                callback.show(samples.get(position++));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        synchronized (this) {
            if (player == self) {
                player = null;
                position = 0;
            }
        }
    }

    private static List<Integer> readSamples(String path) {
        List<Integer> values = new ArrayList<>();
        if (path == null) {
            return values;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            int count = 0;
            while ((line = reader.readLine()) != null) {
                if (++count % 2 == 0) {
                    values.add(Integer.parseInt(line.trim()));
                }
            }
        } catch (IOException | NumberFormatException e) {
            Log.d(TAG, "readSamples: " + e.getMessage());
        }
        return values;
    }
}
