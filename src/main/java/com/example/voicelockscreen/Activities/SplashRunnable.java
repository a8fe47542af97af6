package com.example.voicelockscreen.Activities;

public final class SplashRunnable implements java.lang.Runnable {
    public final com.example.voicelockscreen.Activities.SplashActivity activity;

    public SplashRunnable(com.example.voicelockscreen.Activities.SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showGetStartedButton();
    }
}
