/*
 * Splash screen that runs the bounce animation on its image, then after splashWaitingTime opens
 * Verification and finishes itself, unless the user has already left.
 */
package com.talvaza.photoencrypter.window;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talvaza.photoencrypter.R;
import com.talvaza.photoencrypter.activity.Verification;

public class appSplash extends AppCompatActivity
{
    /**
     * Delay in milliseconds passed to postDelayed.
     */
    int splashWaitingTime=3000;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_app_splash);

        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);

        image = (ImageView)findViewById(R.id.image);
        image.startAnimation(myAnim);


        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // the user left the splash with back
                if (isFinishing()) return;
                Intent I= new Intent(getBaseContext(),Verification.class);
                // Finishing first keeps the splash out of the back stack, so back from
                // Verification does not show it again.
                finish();
                startActivity(I);
            }
        },splashWaitingTime);
    }
}
