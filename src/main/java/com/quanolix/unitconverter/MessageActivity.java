/*
 * Shows a message passed in the launching Intent, with the TITLE extra in a header and MESSAGE in
 * the body. The HTML, LINKIFY and UPGRADE flags turn on HTML rendering, clickable web and email
 * links, and an upgrade link that opens a store URI. One of two layouts is used: a custom title
 * bar with its own back button when forceRefresh is set on Android P or later, and otherwise a
 * Toolbar set as the action bar, with the title as its subtitle. Night mode then recolours
 * whichever header was built. Any exception during setup is swallowed, which can leave the screen
 * partly built.
 */
package com.quanolix.unitconverter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class MessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnitConverterHelper.applyOrientation(this);
        try {
            Intent intent = getIntent();

            // The same test is repeated in the night-mode block so that its colouring targets
            // views of the layout chosen here. If the two tests differ, a lookup there returns
            // null and the rest of setup stops silently.
            if (ProFeatures.forceRefresh && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                setContentView(R.layout.activity_message2);
                TextView textView = findViewById(R.id.txt1);
                textView.setText(intent.getStringExtra("TITLE"));

                findViewById(R.id.backbutton2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish(); // Close this window
                    }
                });
            } else {
                setContentView(R.layout.activity_message);
                Toolbar toolbar = findViewById(R.id.top_toolbar2);
                setSupportActionBar(toolbar);

                if (ProFeatures.showLogo) {
                    toolbar.setLogo(R.drawable.ic_new_launcher);      // Add logo to action bar
                }
                toolbar.setSubtitle(intent.getStringExtra("TITLE"));

                // Back button
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                // The accessibility label is the close-button format string filled with the about
                // string.
                toolbar.setNavigationContentDescription(String.format(getResources().getString(R.string.close_button_format), getResources().getString(R.string.about)));
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish(); // Close this window
                    }
                });
            }

            // Message text
            TextView textView = findViewById(R.id.txt2);
            // HTML defaults to false, so the message is shown as plain text unless the flag is
            // set.
            if (intent.getBooleanExtra("HTML", false)) {
                textView.setText(Html.fromHtml(intent.getStringExtra("MESSAGE")));
            } else {
                textView.setText(intent.getStringExtra("MESSAGE"));
            }
            UnitConverterHelper.applyFontSize(this,textView);

            // Linkify runs after the text is set, because it scans the text already in the view.
            if (intent.getBooleanExtra("LINKIFY", false)) {
                Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
            }

            if (intent.getBooleanExtra("UPGRADE", false)) {
                TextView upgradeView = findViewById(R.id.txtUpgrade);
                // The upgrade view is shown only when the UPGRADE flag is set.
                upgradeView.setVisibility(TextView.VISIBLE);
                upgradeView.setText(Html.fromHtml(getResources().getString(R.string.upgrade_pro2)));
                upgradeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A failure to start the store activity, such as no app handling the URI,
                        // is ignored and the click does nothing.
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(getResources().getString(R.string.pro_store_uri)));
                            startActivity(browserIntent);
                        } catch (Exception ex) {
                            // Do nothing
                        }
                    }
                });
                if (ProFeatures.forceRefresh) {
                    upgradeView.setBackground(getResources().getDrawable(R.drawable.rounded_upgrade_text));
                }
            }

            if (ThemeUtils.detectNightMode(getResources())) {
                // Colours are ARGB ints with full alpha.
                findViewById(R.id.content).setBackgroundColor(0xFF202124);
                ((TextView)findViewById(R.id.txt2)).setTextColor(0xFFF1F3F4);
                if (ProFeatures.forceRefresh && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    findViewById(R.id.titlelayout).setBackgroundColor(0xFF3C4043);
                    ((TextView) findViewById(R.id.txt1)).setTextColor(0xFFF1F3F4);
                } else {
                    // In this branch the header is the Toolbar, so its title and subtitle colours
                    // are set rather than a separate text view.
                    Toolbar navigationBar = findViewById(R.id.top_toolbar2);
                    navigationBar.setBackgroundColor(0xFF3C4043);
                    navigationBar.setTitleTextColor(0xFFF1F3F4);
                    navigationBar.setSubtitleTextColor(0xFFF1F3F4);
                }
            }
        } catch (Exception ex) {
            // Do nothing
        }
    }
}
