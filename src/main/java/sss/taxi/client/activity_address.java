/*
 * Base of the address screens. onCreate builds the form, splits any p_address extra into street
 * and house, and only then attaches the watchers. From then on each edit sends a suggestion
 * request. OK checks for a street, hands the joined address to the subclass's put and finishes.
 * Subclasses supply the list kind and what put does, and run their own setup after super.onCreate,
 * when the fields already exist.
 */
package sss.taxi.client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

/**
 * The street / house entry that AddressFrom, AddressTo and AddressArs share. Typing asks the server
 * for suggestions (address_list / house_list with the screen's list kind); OK hands "street, house"
 * to put() and closes.
 */
public abstract class activity_address extends Activity {
    /**
     * Set in onCreate; subclasses copy them into their statics after super.onCreate returns.
     */
    public AutoCompleteTextView street;
    public AutoCompleteTextView house;
    /**
     * Found on every screen, but only AddressFrom makes them visible; the others leave them as the
     * layout sets them.
     */
    public EditText podezd;
    public EditText remark;

    // "from" or "ars"
    abstract String list();

    // What OK does with the address
    abstract void put(String address);

    // A main_handler that shows the server text it is handed
    static Handler show_handler() {
        // A Handler made without a looper binds to the calling thread's looper, here the UI thread
        // of the screen calling this in onCreate.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MainActivity.show_message(msg.obj.toString());
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        street = (AutoCompleteTextView) findViewById(R.id.street);
        house = (AutoCompleteTextView) findViewById(R.id.house);
        podezd = (EditText) findViewById(R.id.podezd);
        remark = (EditText) findViewById(R.id.remark);
        if (MainActivity.my_lang == 0) street.setHint("Улица");
        if (MainActivity.my_lang == 1) street.setHint("Вулиця");
        if (MainActivity.my_lang == 2) street.setHint("Street");
        if (MainActivity.my_lang == 0) house.setHint("Дом");
        if (MainActivity.my_lang == 1) house.setHint("Будинок");
        if (MainActivity.my_lang == 2) house.setHint("House");
        if (MainActivity.my_lang == 0) podezd.setHint("Подъезд");
        if (MainActivity.my_lang == 1) podezd.setHint("Під'їзд");
        if (MainActivity.my_lang == 2) podezd.setHint("Entrance");
        if (MainActivity.my_lang == 0) remark.setHint("Примечание");
        if (MainActivity.my_lang == 1) remark.setHint("Примітка");
        if (MainActivity.my_lang == 2) remark.setHint("Remark");

        // The address already on the button, "street, house"
        String a = getIntent().getStringExtra("p_address");
        // The split is at the last comma, so a street with commas stays whole: "Main St, 1, 5"
        // gives street "Main St, 1" and house "5". With no extra or no comma both fields stay
        // empty.
        if (a != null && a.indexOf(",") != -1) {
            street.setText(a.substring(0, a.lastIndexOf(",")));
            house.setText(a.substring(a.lastIndexOf(",") + 1).trim());
        }
        // Watchers are added after the prefill, so setting the text above sends no request.
        street.addTextChangedListener(new ask(false));
        house.addTextChangedListener(new ask(true));
    }

    /**
     * One watcher class serves both fields; of_house picks the command.
     */
    class ask implements TextWatcher {
        boolean of_house;

        ask(boolean of_house) {
            this.of_house = of_house;
        }

        /**
         * Runs after every change, each keystroke included, and sends one request each time. The
         * street always comes from the street field, so a house request also carries the current
         * street.
         */
        public void afterTextChanged(Editable s) {
            String c = "<list>" + list() + "</list><city_name>" + MainActivity.zakaz_city + "</city_name><street>"
                    + street.getText().toString() + "</street>";
            // For the house field s is its own text. Typing 1 with street Main sends house_list
            // with <street>Main</street><house>1</house> after the list kind and city.
            if (of_house) MainActivity.send_cmd("house_list|" + c + "<house>" + s.toString() + "</house>");
            else MainActivity.send_cmd("address_list|" + c);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    }

    public void b_ok_click(View v) {
        // Only the street is required: an empty house still gives "Main, " with a trailing comma
        // and space.
        if (street.getText().toString().length() == 0) {
            String msg = "";
            if (MainActivity.my_lang == 0) msg = "Введите улицу";
            if (MainActivity.my_lang == 1) msg = "Введіть вулицю";
            if (MainActivity.my_lang == 2) msg = "Enter the street";
            MainActivity.show_message(msg);
            return;
        }
        // put runs before finish, so the calling screen's state is updated by the time it resumes.
        put(street.getText().toString() + ", " + house.getText().toString());
        finish();
    }
}
