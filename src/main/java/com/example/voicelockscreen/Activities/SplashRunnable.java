/*
 * A delayed task that calls showGetStartedButton on the SplashActivity passed to its constructor.
 */
package com.example.voicelockscreen.Activities;

public final class SplashRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showGetStartedButton();
    }
}
