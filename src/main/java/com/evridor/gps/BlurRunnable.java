package com.evridor.gps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evridor.gps.blur.BitmapSaver;
import com.evridor.gps.blur.StackBlur;

import java.io.File;

/**
 * Decodes a drawable, blurs it with radius 12, saves it to outputFile, then reports its file name
 * and width on the UI thread.
 */
class BlurRunnable implements Runnable {
    final MainActivity activity;
    final int resourceId;
    final File outputFile;
    final String fileName;
    final int width;

    BlurRunnable(MainActivity activity, int resourceId, File outputFile, String fileName, int width) {
        this.activity = activity;
        this.resourceId = resourceId;
        this.outputFile = outputFile;
        this.fileName = fileName;
        this.width = width;
    }

    @Override
    public void run() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        Bitmap toBlur = BitmapFactory.decodeResource(activity.getResources(), resourceId);
        Bitmap blurredImg = StackBlur.blur(toBlur, 12);
        BitmapSaver.save(blurredImg, outputFile);

        // Posted only after save returns, so onBlurFinished runs once the write call is done.
        activity.runOnUiThread(new BlurCallbackRunnable(this));
    }
}
