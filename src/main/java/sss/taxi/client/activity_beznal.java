/*
 * Text screen that first shows client_balance, then the <info> field of each server reply handed
 * to its static main_handler.
 */
package sss.taxi.client;

import android.os.Bundle;
import android.os.Handler;

public class activity_beznal extends activity_text {
    public static Handler main_handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show_text(MainActivity.client_balance);
        main_handler = info_handler();
    }
}
