package com.evridor.gps;

/**
 * Runs on the UI thread and hands the blurred file's name and width back to the activity.
 */
class BlurCallbackRunnable implements Runnable {
    final BlurRunnable blurTask;

    BlurCallbackRunnable(BlurRunnable blurTask) {
        this.blurTask = blurTask;
    }

    @Override
    public void run() {
        blurTask.activity.onBlurFinished(blurTask.fileName, blurTask.width);
    }
}
