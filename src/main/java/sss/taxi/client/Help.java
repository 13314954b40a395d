/*
 * Text screen that shows the HTML passed in the help_text extra.
 */
package sss.taxi.client;

import android.os.Bundle;

public class Help extends activity_text {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show_text(getIntent().getStringExtra("help_text"));
    }
}
