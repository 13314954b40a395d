/*
 * Yes/No screen for a server question: the vopros extra is shown as HTML under the firm's name.
 * Either button sends the answer with my_id, stops the player and closes. Leaving with Back sends
 * nothing.
 */
package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A question from the server (extra "vopros"), answered Yes or No.
 */
public class activity_query extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        setTitle(MainActivity.firma_name);
        ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(getIntent().getStringExtra("vopros")));
        if (MainActivity.my_lang == 0) ((Button) findViewById(R.id.b_yes)).setText("Да");
        if (MainActivity.my_lang == 1) ((Button) findViewById(R.id.b_yes)).setText("Так");
        if (MainActivity.my_lang == 2) ((Button) findViewById(R.id.b_yes)).setText("Yes");
        if (MainActivity.my_lang == 0) ((Button) findViewById(R.id.b_no)).setText("Нет");
        if (MainActivity.my_lang == 1) ((Button) findViewById(R.id.b_no)).setText("Ні");
        if (MainActivity.my_lang == 2) ((Button) findViewById(R.id.b_no)).setText("No");
    }

    public void b_yes_click(View v) {
        answer("yes");
    }

    public void b_no_click(View v) {
        answer("no");
    }

    /**
     * Shared by both buttons, so the message format, player stop and finish stay the same; otvet
     * is yes or no.
     */
    void answer(String otvet) {
        MainActivity.send_cmd("android_query|<id>" + MainActivity.my_id + "</id><otvet>" + otvet + "</otvet>");
        // Playback stops whichever answer is given.
        MainActivity.player_stop();
        finish();
    }
}
