/*
 * Text screen whose static main_handler shows the <info> field of each server reply handed to it.
 */
package sss.taxi.client;

import android.os.Bundle;
import android.os.Handler;

public class AddressParam extends activity_text {
    public static Handler main_handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        main_handler = info_handler();
    }
}
