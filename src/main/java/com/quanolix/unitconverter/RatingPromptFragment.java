/*
 * Shows a rating prompt with a Rate and a Close button. Rate checks UnitConverterHelper for a
 * network connection. With a connection it dismisses the prompt and opens the app_playstore_link
 * string with an ACTION_VIEW intent. Without one it shows a no-internet dialog as a child fragment
 * and leaves the prompt open. Close only dismisses. Dismissing removes this fragment and stores
 * "1" under RATINGPROMPTCLOSED in the preferences, and any exception in either click handler is
 * caught and ignored.
 */
package com.quanolix.unitconverter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class RatingPromptFragment extends Fragment
{
    private void dismissRatingPrompt(Fragment fragment)
    {
        getFragmentManager().beginTransaction().remove(fragment).commit();
        Settings.preferences.setVariable("RATINGPROMPTCLOSED", "1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Holds the fragment itself for the listeners below, because inside an anonymous listener
        // this refers to the listener, not the fragment.
        final Fragment fragment = RatingPromptFragment.this;

        View view = inflater.inflate(R.layout.fragment_rate_prompt, container, false);
        view.findViewById(R.id.butRate).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    if (UnitConverterHelper.isNetworkConnected(getContext()))
                    {
                        dismissRatingPrompt(fragment);

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(getResources().getString(R.string.app_playstore_link)));
                        startActivity(i);
                    }
                    else
                    {
                        new RateUpdateFragment.NoInternetDialog().show(getChildFragmentManager(), "nointernet");
                    }
                }
                catch (Exception ex)
                {

                }
            }
        });
        view.findViewById(R.id.butClose).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                   dismissRatingPrompt(fragment);
                }

                catch (Exception ex)
                {

                }
            }
        });
        return view;
    }
}
