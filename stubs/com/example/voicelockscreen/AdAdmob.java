// Stand-in for the AdMob ad wrapper: ads are not rebuilt here, so this shows no ad.
// It keeps the constructor and the two calls that Main, Home and ForgotPassword make.
package com.example.voicelockscreen;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdAdmob
{
    public AdAdmob(Activity activity)
    {
    }

    public void FullscreenAd(Activity activity)
    {
    }

    public void BannerAd(RelativeLayout adLayout, Activity activity)
    {
    }
}
