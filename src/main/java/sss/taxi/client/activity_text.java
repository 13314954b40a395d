/*
 * Base of the plain text screens: onCreate sets the one-text layout and the firm's title, and
 * show_text renders HTML into it. info_handler gives subclasses a Handler that shows the <info> of
 * each server line it is handed.
 */
package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

/**
 * The screens that only show what they are handed share this one layout, a text view.
 */
public class activity_text extends Activity {
    public TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setTitle(MainActivity.firma_name);
        // Subclasses call show_text only after super.onCreate, once this field is set.
        text = (TextView) findViewById(R.id.text);
    }

    public void show_text(String html) {
        text.setText(Html.fromHtml(html));
    }

    // Shows the <info> of each server line handed to the screen's main_handler
    public Handler info_handler() {
        // Bound to the thread that calls it, the UI thread in onCreate, so show_text changes the
        // view from there.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                show_text(MainActivity.get_xml(msg.obj.toString(), "info"));
            }
        };
    }
}
