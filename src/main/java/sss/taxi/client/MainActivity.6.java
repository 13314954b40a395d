package sss.taxi.client;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.Vector;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity  {


    /**
     * Same effect as client_entry_sms in onResume, checked only when that flag is false.
     */
    public static boolean client_manual_autologin;
    /**
     * When true, onResume skips both entry redirects.
     */
    public static boolean client_register;
    public static RelativeLayout main_background;
    public static AutoCompleteTextView b_car_param;
    public static AutoCompleteTextView b_car_class;
    public static Button b_center;
    public static Button b_other;
    public static AutoCompleteTextView b_menu;
    public static Button         b_pay_title;
    public static Button         b_pay_now;
    public static Button         b_address_from;
    public static Button         b_address_to;
    public static AutoCompleteTextView b_city_list;

    public static AutoCompleteTextView b_add_summa;
    public static Button b_zakaz;
    public static TextView map_zakaz;

    public static String theme_main_background_color="#e2edf6";
    public static String theme_control_background_color="#6B83A3";
    public static String theme_control_font_color="#ffffff";

    public static String theme_button_zakaz_yes_background_color="#4CA909";
    public static String theme_button_zakaz_yes_font_color="#ffffff";

    public static String theme_button_zakaz_no_background_color="#DD3700";
    public static String theme_button_zakaz_no_font_color="#ffffff";
    public static String theme_icons_color="#ffffff";

    public static boolean active = false;
    public static MediaPlayer main_player;
    public static int my_lang=0;//0=ru 1=ua 2=en
    /**
     * 0 selects the "yes" colours for b_zakaz in load_theme; any other value selects the "no"
     * colours.
     */
    public static int zakaz_cancel=0;

    public static LocationManager LM;

    public static boolean gps_setting_open=false;

    /**
     * Applies the theme_* colour strings to the static views. Every view field used here must
     * already be assigned, and each colour string must be accepted by Color.parseColor (for
     * example "#e2edf6" or "#AARRGGBB"). A malformed string throws IllegalArgumentException
     * outside the icon block and stops the theming part-way. Call again after changing a theme
     * colour or zakaz_cancel.
     */
    public void load_theme() {

        GradientDrawable main_background_gd = new GradientDrawable();
        main_background_gd.setColor(Color.parseColor(theme_main_background_color));
        // setBackground exists only from API 16, so newer devices use it and older ones fall back
        // to setBackgroundDrawable; the @SuppressLint("NewApi") on the class covers this split.
        // API 16 itself takes the else branch, which behaves the same.
        if(android.os.Build.VERSION.SDK_INT > 16){main_background.setBackground(main_background_gd);}
        else
                                                 {main_background.setBackgroundDrawable(main_background_gd);}

        //set theme icons
        try {

            Drawable img_user = getApplicationContext().getResources().getDrawable(R.drawable.img_user);
            // MULTIPLY scales each icon channel by the theme colour. With the default "#ffffff"
            // every channel is multiplied by 1.0, so icons keep their drawn colours. "#6B83A3"
            // would darken white pixels to that blue-grey.
            img_user.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_map = getApplicationContext().getResources().getDrawable(R.drawable.img_map);
            img_map.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_add = getApplicationContext().getResources().getDrawable(R.drawable.img_add2);
            img_add.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_del = getApplicationContext().getResources().getDrawable(R.drawable.img_del2);
            img_del.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_pay_back = getApplicationContext().getResources().getDrawable(R.drawable.b_pay_back_32);
            img_pay_back.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_pay_now = getApplicationContext().getResources().getDrawable(R.drawable.b_pay_now_32);
            img_pay_now.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_car_class = getApplicationContext().getResources().getDrawable(R.drawable.img_car_class);
            img_car_class.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_car_param = getApplicationContext().getResources().getDrawable(R.drawable.img_car_param);
            img_car_param.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_center = getApplicationContext().getResources().getDrawable(R.drawable.img_center);
            img_center.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            Drawable img_doplata2 = getApplicationContext().getResources().getDrawable(R.drawable.img_doplata2);
            img_doplata2.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);
            //other icon
            Drawable img_edit = getApplicationContext().getResources().getDrawable(R.drawable.img_edit);
            img_edit.setColorFilter(Color.parseColor(theme_icons_color), PorterDuff.Mode.MULTIPLY);

            // Car param is the only icon placed on the right; all others sit on the left.
            b_car_param.setCompoundDrawablesWithIntrinsicBounds(null,null,img_car_param,null);
            b_car_class.setCompoundDrawablesWithIntrinsicBounds(img_car_class,null,null,null);
            b_center.setCompoundDrawablesWithIntrinsicBounds(img_center,null,null,null);
            b_other.setCompoundDrawablesWithIntrinsicBounds(img_edit,null,null,null);
            b_add_summa.setCompoundDrawablesWithIntrinsicBounds(img_doplata2,null,null,null);
            b_menu.setCompoundDrawablesWithIntrinsicBounds(img_user,null,null,null);
            b_pay_title.setCompoundDrawablesWithIntrinsicBounds(img_pay_back,null,null,null);
            b_pay_now.setCompoundDrawablesWithIntrinsicBounds(img_pay_now,null,null,null);

        }

        catch(Exception e){}

        //set theme controls background color
        GradientDrawable b_car_class_gd = new GradientDrawable();
        b_car_class_gd.setColor(Color.parseColor(theme_control_background_color));

        GradientDrawable b_car_param_gd = new GradientDrawable();
        b_car_param_gd.setColor(Color.parseColor(theme_control_background_color));

        if(android.os.Build.VERSION.SDK_INT > 16) {
                                                  b_car_class.setBackground(b_car_class_gd);
                                                  b_car_param.setBackground(b_car_param_gd);
                                                  }
        else                                      {
                                                  b_car_class.setBackgroundDrawable(b_car_class_gd);
                                                  b_car_param.setBackgroundDrawable(b_car_param_gd);
                                                  }

        //set theme controls font color
        b_car_class.setTextColor(Color.parseColor(theme_control_font_color));
        b_car_class.setHintTextColor (Color.parseColor(theme_control_font_color));

        b_car_param.setTextColor(Color.parseColor(theme_control_font_color));
        b_car_param.setHintTextColor (Color.parseColor(theme_control_font_color));


        GradientDrawable b_pay_title_gd = new GradientDrawable();
        GradientDrawable b_pay_now_gd = new GradientDrawable();

        GradientDrawable b_city_list_gd = new GradientDrawable();
        GradientDrawable b_menu_gd = new GradientDrawable();

        GradientDrawable b_address_from_gd = new GradientDrawable();
        GradientDrawable b_address_to_gd = new GradientDrawable();

        GradientDrawable b_add_summa_gd = new GradientDrawable();

        GradientDrawable b_center_gd = new GradientDrawable();
        GradientDrawable b_other_gd = new GradientDrawable();

        GradientDrawable b_zakaz_gd = new GradientDrawable();
        GradientDrawable map_zakaz_gd = new GradientDrawable();


        b_pay_title_gd.setColor(Color.parseColor(theme_control_background_color));
        b_pay_now_gd.setColor(Color.parseColor(theme_control_background_color));
        // map_zakaz is a TextView but gets the same control background as the buttons.
        map_zakaz_gd.setColor(Color.parseColor(theme_control_background_color));
        b_city_list_gd.setColor(Color.parseColor(theme_control_background_color));
        b_menu_gd.setColor(Color.parseColor(theme_control_background_color));
        b_address_from_gd.setColor(Color.parseColor(theme_control_background_color));
        b_address_to_gd.setColor(Color.parseColor(theme_control_background_color));
        b_center_gd.setColor(Color.parseColor(theme_control_background_color));
        b_other_gd.setColor(Color.parseColor(theme_control_background_color));
        b_add_summa_gd.setColor(Color.parseColor(theme_control_background_color));

        // zakaz_cancel 0 gives b_zakaz the "yes" colours; any other value gives the "no" colours.
        // The same test picks the font colour further down, so both must stay in step.
        if(zakaz_cancel==0)
                          {
                          b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_yes_background_color));
                          }
        else              {
                          b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_no_background_color));
                          }


        if(android.os.Build.VERSION.SDK_INT > 16) {
                                                  b_pay_title.setBackground(b_pay_title_gd);
                                                  b_pay_now.setBackground(b_pay_now_gd);
                                                  b_city_list.setBackground(b_city_list_gd);
                                                  b_menu.setBackground(b_menu_gd);
                                                  b_address_from.setBackground(b_address_from_gd);
                                                  b_address_to.setBackground(b_address_to_gd);
                                                  b_center.setBackground(b_center_gd);
                                                  b_other.setBackground(b_other_gd);
                                                  b_add_summa.setBackground(b_add_summa_gd);
                                                  map_zakaz.setBackground(map_zakaz_gd);
                                                  b_zakaz.setBackground(b_zakaz_gd);
                                                  }
        else                                      {
                                                  b_pay_title.setBackgroundDrawable(b_pay_title_gd);
                                                  b_pay_now.setBackgroundDrawable(b_pay_now_gd);
                                                  b_city_list.setBackgroundDrawable(b_city_list_gd);
                                                  b_menu.setBackgroundDrawable(b_menu_gd);
                                                  b_address_from.setBackgroundDrawable(b_address_from_gd);
                                                  b_address_to.setBackgroundDrawable(b_address_to_gd);
                                                  b_center.setBackgroundDrawable(b_center_gd);
                                                  b_other.setBackgroundDrawable(b_other_gd);
                                                  b_add_summa.setBackgroundDrawable(b_add_summa_gd);
                                                  map_zakaz.setBackgroundDrawable(map_zakaz_gd);
                                                  b_zakaz.setBackgroundDrawable(b_zakaz_gd);
                                                  }

         b_pay_title.setTextColor(Color.parseColor(theme_control_font_color));
         b_pay_title.setHintTextColor (Color.parseColor(theme_control_font_color));

         b_pay_now.setTextColor(Color.parseColor(theme_control_font_color));
         b_pay_now.setHintTextColor (Color.parseColor(theme_control_font_color));

         map_zakaz.setTextColor(Color.parseColor(theme_control_font_color));
         map_zakaz.setHintTextColor (Color.parseColor(theme_control_font_color));

        // Called only after map_zakaz has its background and text colours, so anything it changes
        // on map_zakaz is not overwritten by them.
        set_map_zakaz_transparent();

         b_city_list.setTextColor(Color.parseColor(theme_control_font_color));
         b_city_list.setHintTextColor (Color.parseColor(theme_control_font_color));

         b_menu.setTextColor(Color.parseColor(theme_control_font_color));
         b_menu.setHintTextColor (Color.parseColor(theme_control_font_color));

         b_address_from.setTextColor(Color.parseColor(theme_control_font_color));
         b_address_from.setHintTextColor (Color.parseColor(theme_control_font_color));

         b_address_to.setTextColor(Color.parseColor(theme_control_font_color));
         b_address_to.setHintTextColor (Color.parseColor(theme_control_font_color));


        if(zakaz_cancel==0)
        {
            b_zakaz.setTextColor(Color.parseColor(theme_button_zakaz_yes_font_color));
            b_zakaz.setHintTextColor (Color.parseColor(theme_button_zakaz_yes_font_color));
        }
        else
            {
            b_zakaz.setTextColor(Color.parseColor(theme_button_zakaz_no_font_color));
            b_zakaz.setHintTextColor (Color.parseColor(theme_button_zakaz_no_font_color));
            }



    }





    /**
     * LM must be assigned before this is called. Returns whether the GPS provider is switched on,
     * not whether a fix exists.
     */
    public static boolean check_gps(){

        if(LM.isProviderEnabled (LocationManager.GPS_PROVIDER)){return true;}
        else                                                   {return false;}

    }

    /**
     * Same as check_gps but for the network location provider; LM must already be set.
     */
    public static boolean check_gps_network(){

        if(LM.isProviderEnabled (LocationManager.NETWORK_PROVIDER)){return true;}
        else                                                       {return false;}

    }

    /**
     * When true, onResume sends an unregistered client to start_entry instead of the main screen.
     */
    public static boolean client_entry_sms=false;

    public void play_car_find(){

        // The previous clip is stopped and released before a new player is made, so only one clip
        // plays at a time and its native resources are freed.
        if(main_player!=null)//stop and destroy
        {
            main_player.stop();
            main_player.release();
            main_player=null;
        }

        // my_lang picks the recording: 0 Russian, 1 Ukrainian, 2 English.
        if(my_lang==0) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.car_find_ru);
        }
        if(my_lang==1) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.car_find_ua);
        }
        if(my_lang==2) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.car_find_en);
        }

        main_player.start();

    }


    public void play_car_run(){
        if(main_player!=null)//stop and destroy
        {
            main_player.stop();
            main_player.release();
            main_player=null;
        }

        if(my_lang==0) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.car_run_ru);
        }
        if(my_lang==1) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.car_run_ua);
        }
        if(my_lang==2) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.car_run_en);
        }
        main_player.start();
    }

    public void play_car_wait(){
        if(main_player!=null)//stop and destroy
        {
            main_player.stop();
            main_player.release();
            main_player=null;
        }

        if(my_lang==0) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.car_wait_ru);
        }
        if(my_lang==1) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.car_wait_ua);
        }
        if(my_lang==2) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.car_wait_en);
        }
        main_player.start();
    }

    public void play_zakaz_otkaz_query(){

        // play_list_clear() runs first here and in play_zakaz_cancel, unlike the other play_
        // methods.
        play_list_clear();

        if(main_player!=null)//stop and destroy
        {
            main_player.stop();
            main_player.release();
            main_player=null;
        }

        if(my_lang==0) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_otkaz_query_ru);
        }
        if(my_lang==1) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_otkaz_query_ua);
        }
        if(my_lang==2) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_otkaz_query_en);
        }
        main_player.start();
    }

    public void play_zakaz_cancel(){

        play_list_clear();

        if(main_player!=null)//stop and destroy
        {
            main_player.stop();
            main_player.release();
            main_player=null;
        }

        if(my_lang==0) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_cancel_ru);
        }
        if(my_lang==1) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_cancel_ua);
        }
        if(my_lang==2) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_cancel_en);
        }
        main_player.start();
    }

    //play_car_on_zakaz
    public void play_zakaz_run(){
        if(main_player!=null)//stop and destroy
        {
            main_player.stop();
            main_player.release();
            main_player=null;
        }

        if(my_lang==0) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_run_ru);
        }
        if(my_lang==1) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_run_ua);
        }
        if(my_lang==2) {
            main_player = MediaPlayer.create(MainActivity.this, R.raw.zakaz_run_en);
        }
        main_player.start();
    }


    @Override
    public void onStart(){
        super.onStart();
        // active is true between onStart and onStop; onResume sets it again as well.
        active = true;
    }

    public void onStop(){
        super.onStop();
        active = false;
    }

    @Override 
    protected void onResume() {
        super.onResume();

        active = true;

        try {
            // For an unregistered client, either flag sends the user to start_entry and returns
            // early. In that case the GPS flag is not reset and the address buttons are not
            // reloaded.
            if(client_register!=true) {

                if (client_entry_sms == true)         {start_entry("");return;}
                else if(client_manual_autologin==true)
                {
                    start_entry("");
                    return;
                }
            }

        }catch(Exception e){}

        // Each step has its own try so a failure in one does not skip the steps after it.
        try
        {
            if(gps_setting_open==true)
            {
                // Cleared here so returning from the location settings screen is handled once.
                gps_setting_open=false;
            }
        }catch(Exception e){}


        try
        {
            // Refreshes the address buttons on every resume so they follow the current my_lang and
            // ars_list.
            reload_ars_list();
        }
        catch(Exception e){}
    }



    //reload address list by lang
    public  void reload_ars_list() {

        try {

            //default hint text, replaced below by addresses from the list if any
            if (my_lang == 0) {
                b_address_from.setText("Откуда (адрес)");
                b_address_to.setText("Куда (адрес)");

            }

            if (my_lang == 1) {
                b_address_from.setText("Звідки (адреса)");
                b_address_to.setText("Куди (адреса)");
            }

            if (my_lang == 2) {
                b_address_from.setText("Location address");
                b_address_to.setText("Destination address");
            }

            if (ars_list.size() > 0) {
                b_address_from.setText(ars_list.get(0).toString());
            }

            // Needs at least two entries; otherwise the single entry would also appear as the
            // destination.
            if (ars_list.size() > 1) {
                b_address_to.setText(ars_list.get(ars_list.size() - 1).toString());
            }
        }
        catch(Exception e){}

    }

    /**
     * Raw Vector of addresses; entries are shown through toString(). The first entry is treated as
     * the pickup address and the last as the destination.
     */
    public static Vector ars_list;

}
