/*
 * Reads the channel id from the launching intent's extras, puts it into a new argument bundle for
 * a ProgramScheduleFragment, and shows that fragment through BaseActivity's switchFragment.
 */
package com.midero.goodtv.ui.home.channel.programschedule;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base2.BaseActivity;

/**
 * 主頁 >> 頻道 >> 節目表
 */
public class ProgramScheduleActivity extends BaseActivity
{
    
    @Override
    public final void onSetup()
    {
        // Without extras, or with a bundle that lacks the key, the channel is DEFAULT_CHANNEL.
        Bundle bundle = getIntent().getExtras();
        int channelId = ProgramScheduleFragment.DEFAULT_CHANNEL;
        if(bundle != null)
        {
            channelId = bundle.getInt(ProgramScheduleFragment.BUNDLE_KEY_PROGRAM_CHANNEL, ProgramScheduleFragment.DEFAULT_CHANNEL);
        }
        // A new bundle carries only the channel id, so no other intent extras reach the fragment.
        Bundle arguments = new Bundle();
        arguments.putInt(ProgramScheduleFragment.BUNDLE_KEY_PROGRAM_CHANNEL, channelId);
        Fragment fragment = new ProgramScheduleFragment();
        fragment.setArguments(arguments);
        switchFragment(fragment);
    }
    
}
