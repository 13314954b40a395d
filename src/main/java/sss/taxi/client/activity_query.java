package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import static sss.taxi.client.MainActivity.*;

/**
 * A question from the server (extra "vopros"), answered Yes or No.
 */
public class activity_query extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        setTitle(firma_name);
        ((TextView) findViewById(R.id.text)).setText(Html.fromHtml(getIntent().getStringExtra("vopros")));
        ((Button) findViewById(R.id.b_yes)).setText(new String[] {"Да", "Так", "Yes"}[my_lang]);
        ((Button) findViewById(R.id.b_no)).setText(new String[] {"Нет", "Ні", "No"}[my_lang]);
    }

    public void b_yes_click(View v) {
        answer("yes");
    }

    public void b_no_click(View v) {
        answer("no");
    }

    void answer(String otvet) {
        send_cmd("android_query|<id>" + my_id + "</id><otvet>" + otvet + "</otvet>");
        player_stop();
        finish();
    }
}
