/*
 * Shows the splash layout, fades it in, and only when the fade-in animation ends chooses the next
 * screen. On a first run, as reported by PreferenceUtil, it opens the lead screen; otherwise it
 * opens the login screen. Both routes finish this activity, so Back never returns to the splash.
 */
package com.welmenix.finance.activity.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.login.LoginActivity;
import com.welmenix.finance.tools.PreferenceUtil;

/**
 * 引导页面
 */
public class FlashActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_layout);
        initViews(this);
    }

    private void launchNextActivity()
    {
        // Called only from onAnimationEnd, so the splash always stays up for the whole fade-in
        // before anything else opens.
        if (PreferenceUtil.fristRun(this))
        {
            //跳转到引导动画页面
            launchLeadActivity();
        }
        else
        {
            //先进入开始页面
            launchLoginActivity();
        }
    }

    protected void launchLoginActivity()
    {
        Intent intent = new Intent(FlashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    protected void launchLeadActivity()
    {
        Intent intent = new Intent(FlashActivity.this, LeadActivity.class);
        startActivity(intent);
        finish();
        // Only the lead path clears the first-run flag; the login path leaves it untouched.
        PreferenceUtil.changeFristRunState(this, false);
    }

    private void initViews(Context context)
    {
        //执行动画
        RelativeLayout mrelativeLayout = (RelativeLayout) findViewById(R.id.flash);
        Animation flashAnim = AnimationUtils.loadAnimation(this, R.anim.logo_fadein);
        // The listener is attached before startAnimation below, so the end callback is not missed.
        flashAnim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                launchNextActivity();
            }
        });
        mrelativeLayout.startAnimation(flashAnim);
    }
}
