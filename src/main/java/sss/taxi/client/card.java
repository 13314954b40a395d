/*
 * Shows the card entry of the payment list XML as text on the inherited text screen.
 */
package sss.taxi.client;

import android.os.Bundle;

public class card extends activity_text {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show_text(MainActivity.get_xml(MainActivity.pay_list_xml, "card"));
    }
}
