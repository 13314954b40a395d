package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.io.BufferedReader;
import java.io.File;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.Vector;

/**
 * Nearly all state lives in public static fields, so other classes read and write it through the
 * class rather than an instance, and it outlives any single instance of this activity.
 */
@SuppressLint("NewApi") 
public class MainActivity extends FragmentActivity {

public static AudioManager audioManager;
public static Vibrator vibr;
public static LocationManager LM;
public static final String SETTING_NAME = "My_Setting_File";  
public static SharedPreferences settings;
public static Context my_context;
public static boolean Permission_GPS = false;
public static boolean Permission_Phone = false;

public static boolean active=false;
public static Message address_to_message=null;
public static Message address_from_message=null;
public static String address_to_list;
public static String address_from_list;
public static Vector ars_list;
public static String[] address_list;
public static Message ars_message=null;
public static String house_to_list;
public static String house_from_list;
public static Message param_message=null;
public static Message entry_message=null;
public static Message call_message=null;
public static Message msg_message=null;
public static Message promocode_message=null;
public static String cmd;
public static String pred_date="";
public static String pred_hour="";
public static String pred_min="";
public static String pred_day="";
public static String pred_month="";
public static String pred_year="";
public static boolean client_autologin=false;
public static int page_from;
public static String update_xml="";
public static String my_login="";
public static String my_pass="";
public static String my_balans="";
public static String my_summa="";
public static int my_autologin;
public static String my_autologin_text="";
public static String firma_name = " Такси";
public static String pay_xml="";
public static String pay_list_xml="";
public static boolean pay_view=false;
public static int my_oplata;
public static String mobil_mts = "";
public static String mobil_kievstar = "";
public static String mobil_life = "";
public static String my_notif_name="Эконом такси";
public static String my_notif_text="Заказать такси";
public static int my_notif_id=181855;
public static int my_notif_icon=R.drawable.ic_launcher56;
public static String server_ip = "";
public static String server_ip1 = "203.0.113.1";
public static String server_ip2 = "203.0.113.2";
public static boolean connected=false;
public static int z_car_find = 0;
public static int z_car_wait = 0;
public static Socket socket=null;
public static double gps_speed=0;
public static int gps_direction=0;
public static Vector zakaz_list_info;//Список активных заказов
public static Vector zakaz_list_id;//Список активных заказов
public static Vector pay_ls;//История платежей
public static Vector bonus_list_info;//Список бонусов
public static String probki_info="";
public static boolean my_rating=true;
public static boolean address_from_manual=false;
public static BufferedReader  buf_in;
public static PrintWriter buf_out;
public static Handler msg_handler = null;
public static Handler ars_handler = null;
public static Handler main_handler = null;
public static Message main_message=null;
public static Message login_message=null;
public static Message map_message=null;
public static Message beznal_message=null;
public static Message register_message=null;
public static LatLngBounds.Builder latLngBuilder;
public static String zakaz_city="";
public static String zakaz_ars="";
public static String zakaz_podezd="";
public static String zakaz_remark="";
public static String zakaz_param="";
public static String zakaz_class="";
public static String zakaz_class_active="";
/**
 * These zakaz_ defaults are empty tag pairs, so get_new_money always sends each tag even when the
 * user has chosen nothing. Any replacement value must keep its own opening and closing tags.
 */
public static String zakaz_beznal="<beznal></beznal>";
public static String zakaz_card="<card></card>";
public static String zakaz_prostoy="<prostoy>0</prostoy>";
public static String zakaz_add_summa="<add_summa></add_summa>";
public static String zakaz_time="<pred_time></pred_time>";
public static int zakaz_pay=0;
public static AutoCompleteTextView b_city_list;
public static int my_lang=0;
public static boolean my_portrait=true;
public static Button b_address_to;
public static Button b_address_from;
public static Button b_center;
public static Button b_map_setting;
public static Button b_pay_now;
public static Button b_pay_title;
public static Button b_show;
public static Button diag_title;
public static AutoCompleteTextView b_menu;
public static ArrayAdapter<String> adapter_menu;
public static int exit_flag=0;
public static String my_number1="";
public static String my_number2="";
public static String my_number3="";
public static String my_version="1.13";
public static Integer satel = 0;
public static int zakaz_cancel = 0;
public static int zakaz_exit = 0;

public static String my_firma = "My Taxi";
    public static AutoCompleteTextView b_car_param;
    public static AutoCompleteTextView b_car_class;
    public static AutoCompleteTextView b_add_summa;
    public static String my_personal = "";
    public static String my_device = "android";
    public static String my_http = "";
    public static WebView web;
    public static boolean lock_oplata=false;
    public static boolean lock_doplata = false;
    public static String spytnik;
    public static boolean lock_pred_zakaz=false;
    public static int recovery_count = 0;
    public static boolean recovery_cancel = false;
    public static int socket_timeout = 20000;
    public static String my_id = "";

    public static String theme_xml = "";
    public static String theme_menu_background_color = "#6B83A3";
    public static String theme_menu_font_color = "#ffffff";
    public static String theme_main_background_color = "#e2edf6";
    public static String theme_main_font_color = "#5a6679";
    public static String theme_control_background_color = "#6B83A3";
    public static String theme_control_font_color = "#ffffff";
    public static String theme_button_back_background_color = "#5C6C8C";
    public static String theme_button_back_font_color = "#ffffff";
    public static String theme_button_ok_background_color = "#4ca909";
    public static String theme_button_ok_font_color = "#ffffff";
    public static String theme_button_zakaz_yes_background_color = "#4CA909";
    public static String theme_button_zakaz_yes_font_color = "#ffffff";
    public static String theme_button_zakaz_no_background_color = "#DD3700";
    public static String theme_button_zakaz_no_font_color = "#ffffff";
    public static String theme_icons_color = "#ffffff";
    public static int theme_radius = 0;

    public static int server_port=0;
    public static int my_result=-1;

    public static boolean map_active=false;
    public static double map_coef=-1;
    public static String[] p_city_list;
    public static String[] p_class_list;
    public static String[] p_class_list_en;
    public static String[] p_class_list_ru;
    public static String[] p_class_list_ua;
    public static String[] p_param_list;
    public static String[] p_param_list_en;
    public static String[] p_param_list_ru;
    public static String[] p_param_list_ua;
    public static boolean[] p_param_check_list;
    public static String[] p_time_list;
    public static Marker marker_client;
    public static BitmapDescriptor map_client;
    public static BitmapDescriptor car;
    public static double my_lat=0, my_lon=0, car_lat=0, car_lon=0;
    public static boolean car_find=false;
    public static BitmapDescriptor taxi;
    public static BitmapDescriptor car_plus;
    public static BitmapDescriptor car_minus;
    public static Timer myTimer;
    public static Integer pos_item;
    public static double gps_dist=0;
    public static double gps_km_dal=0;
    public static double gps_km_temp=0;
    public static double gps_summa=0;
    public static int gps_prostoy=0;
    public static String gps_info="";
    public static String gps_zakaz_lat="";
    public static String gps_zakaz_lon="";
    public static String gps_zakaz_x="";
    public static String gps_zakaz_y="";
    public static String gps_address = "";
    public static String gps_zakaz_status = "";
    public static double lat_pos = 0;
    public static double lon_pos = 0;
    public static double lat1 = 0;
    public static double lon1 = 0;
    public static double lat2 = 0;
    public static double lon2 = 0;
    public static double dist_all = 0;
    public static double gps_km = 0;
    public static String gps_road="нормальная";
    public static double gps_posadka=0;
    public static double gps_podacha=0;

    public static Thread start_prog;
    public static Timer play_timer;

    public static MediaPlayer player;

    public static double gps_km_min=0;
    public static double gps_summa_min=0;
    public static double gps_prostoy_min=0;
    public static double gps_km_one_summa=0;
    public static double gps_km_dal_one_summa=0;
    public static double gps_prostoy_one_summa=0;
    public static boolean my_gps_position=false;
    public static boolean my_gps_address=false;
    public static Boolean gps_manual=true;

    public static int gps_x=0;
    public static int gps_y=0;

    public static Boolean gps_work=false;
    public static String gps_city = "";

    public static Toast ast_msg=null;

    public static MediaPlayer main_player;
    public static Button b_zakaz;
    public static Button b_other;
    public static double gps_coef=1;
    public static String favorites_xml="";

    public static RelativeLayout main_background;

    public static String[] p_favorites_list;
    public static int old_style_address=0;
    public static int old_style_house=0;


    public static String system_xml="";
    public static String my_number="";
    public static int alert_size=22;

    public static String g_address="";
    public static String g_city="";
    public static String g_cmd="";
    public static double lat_center=0;
    public static double lon_center=0;

    public static int map_alpha=220;
    public static boolean popup_active=false;

    public static TextView text_help;
    public static boolean zakaz_repeat=false;
    public static TextView map_zakaz;
    public static int address_count=0;
    public static int address_active=0;
    public static boolean play_main=false;
    public static boolean play_summa=false;
    public static boolean play_vibrate=false;

    public static String zakaz_count="";
    public static String bonus_count="";
    public ActivityManager task;


//#################################################################################################
    private static String bytesToHexString(byte[] bytes) {
        // Returns "" if anything throws, so callers cannot tell a failure from an empty array.
        String re="";
        try {
            StringBuffer sb = new StringBuffer();
            for (int n = 0; n < bytes.length; n++) {
                // The & 0xFF mask stops sign extension: byte -1 becomes "ff", not "ffffffff". A
                // value below 16 gives one digit, e.g. 5 gives "5", which the next line pads to
                // "05".
                String stmp = Integer.toHexString(bytes[n] & 0xFF);
                sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
            }
            re=sb.toString();
        }
        catch (Exception e){}
        return re;
    }
//#################################################################################################
    public static String base64_encode(String data)
    {
        String s = "";
        try
        {
            // Text is turned into bytes as Cp1251 before encoding, so characters outside that code
            // page come out as '?'. The Base64 output is plain ASCII, and Base64.DEFAULT inserts
            // line breaks in long output.
            byte[] value = Base64.encode(data.getBytes(Charset.forName("Cp1251")), Base64.DEFAULT);
            s = new String(value, 0, value.length, Charset.forName("Cp1251"));
        }
        catch (Exception e) {}
        return s;
    }
//#################################################################################################
    public static String base64_decode(String data)
    {
        String s = "";
        try
        {
            // This must use the same code page as base64_encode for the round trip to give back
            // the original text. Bad Base64 throws, and the method then returns "".
            byte[] value = Base64.decode(data.getBytes(Charset.forName("Cp1251")), Base64.DEFAULT);
            s = new String(value, 0, value.length, Charset.forName("Cp1251"));
        }
        catch (Exception e) {}
        return s;
    }
//#################################################################################################
    public static String md5(String m)
    {
        String s="";
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes() with no charset uses the platform default, so the digest of non-ASCII
            // text depends on that encoding.
            md.update(m.getBytes());
            byte[] ma = md.digest();
            int len = ma.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Each byte becomes two lowercase hex digits, high nibble first. For example, 0x0A
                // gives "0a", so MD5 yields 32 characters.
                sb.append(Character.forDigit((ma[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(ma[i] & 0x0f, 16));
            }
            s=sb.toString();
        }
        catch (Exception e) {}
        return s;
    }
//#################################################################################################
    public static String sha1(String m)
    {
        String s="";
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // Same encoding rule as md5. SHA-1 gives 20 bytes, which become 40 hex characters.
            md.update(m.getBytes());
            byte[] ma = md.digest();
            int len = ma.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((ma[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(ma[i] & 0x0f, 16));
            }
            s=sb.toString();
        }
        catch (Exception e) {}
        return s;
    }
//#################################################################################################
    public static String sha256(String m)
    {
        String s="";
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // SHA-256 gives 32 bytes, which become 64 hex characters. All three hash helpers
            // return "" if the algorithm is unavailable.
            md.update(m.getBytes());
            byte[] ma = md.digest();
            int len = ma.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                sb.append(Character.forDigit((ma[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(ma[i] & 0x0f, 16));
            }
            s=sb.toString();
        }
        catch (Exception e) {}
        return s;
    }
    //#################################################################################################
    public static String floatForm (double d)
    {
        String s="";
        try
        {
            // This keeps at most two decimals, drops trailing zeros and adds no grouping: 3.456
            // gives "3.46" and 2.0 gives "2". DecimalFormat rounds half-even and uses the default
            // locale's decimal separator, which may be a comma.
            return new DecimalFormat("#.##").format(d);
        }
        catch (Exception e){}
        return s;
    }
//#################################################################################################
    public static int get_new_money()
    {
        // Returns 1 when a city is typed and at least one address exists, otherwise 0. It still
        // returns 1 when not connected, even though nothing is sent then. b_city_list and ars_list
        // must already be set.
        int i=0;
        // local counter, the address numbering starts anew on every request
        int address_count=0;
        // This is cleared on every call so that repeated requests do not pile up earlier
        // addresses.
        zakaz_ars="";
        if (b_city_list.getText().toString().length()!=0&&ars_list.size()!=0)
        {
            for (int ars_zakaz=0;ars_zakaz<ars_list.size();ars_zakaz++)
            {
                address_count++;

                String num=Integer.toString(address_count);

                // Numbering starts at 1. Two addresses give
                // <address1>A</address1><address2>B</address2>, and <address_count> is then 2.
                zakaz_ars+="<address"+num+">"+ars_list.get(ars_zakaz).toString()+"</address"+num+">";
            }
            if (connected)
            {
                // The tag order is fixed: city, count, addresses, then the zakaz_ pieces, which
                // already carry their own tags, then mobil, id and personal.
                send_cmd("new_android_money|<city_name>"+b_city_list.getText().toString()+"</city_name><address_count>"+Integer.toString(address_count)+"</address_count>"+
                        zakaz_ars+zakaz_class+zakaz_beznal+zakaz_param+zakaz_remark+zakaz_podezd+zakaz_prostoy+zakaz_add_summa+zakaz_time+zakaz_card+
                        "<mobil>"+my_mobil+"</mobil>"+"<id>"+my_id+"</id>"+"<personal>"+my_personal+"</personal>");
            }
            i=1;
        }
        return i;
    }
//#################################################################################################
    public static Vector play_list;
//##################################################################
    GoogleMap map;
    SupportMapFragment mapFragment;
    @SuppressLint("NewApi")
    private void fixGoogleMapBug() {
        try {
            // A flag in the "google_bug" preferences makes this run once per install.
            SharedPreferences googleBug = getSharedPreferences("google_bug", Context.MODE_PRIVATE);
            if (!googleBug.contains("fixed")) {
                File corruptedZoomTables = new File(getFilesDir(), "ZoomTables.data");
                // delete() just returns false when the file is absent. The flag is written only
                // after the delete, so a crash in between means the delete runs again on the next
                // start.
                corruptedZoomTables.delete();
                googleBug.edit().putBoolean("fixed", true).apply();
            }
        }
        catch (Exception e) {}
    }
//######################################################################
    public static String s_entry_mobil = "";
    public static String s_entry_sms = "";
    public static String s_entry_fio = "";
    public static boolean s_entry_open = false;
    public static boolean s_entry_sms_count_lock = false;
    public static boolean s_entry_sms_next_lock = false;

    public static String my_phone = "0999999999";
    public static String my_mobil = "";

    public static boolean gps_setting_open = false;

    public static boolean client_register = false;
    public static boolean client_manual_autologin = false;

    public static String my_server = "";

    public static boolean client_entry_sms = false;
    public static String client_balance = "";
    public static String client_personal = "";
    public static String client_zakaz_info = "";
    public static String my_info = "";
    public static int client_lang = 0;
    public static boolean client_keyboard = true;

    public static boolean address_from_lock = false;
    public static boolean address_to_lock = false;
    public static boolean address_ars_lock = false;

    public static boolean house_from_lock = false;
    public static boolean house_to_lock = false;
    public static boolean house_ars_lock = false;

    public static boolean callback_lock = false;

    public void show_pay_now() {
        try {
            final String PAYURL = "https://secure.wayforpay.com/pay";
            // All merchant and order data comes from pay_xml. merchantSignature is passed on as
            // received and is never computed here, so the other fields must be sent exactly as
            // given.
            final String merchantAccount = get_xml(pay_xml,"account");
            final String merchantDomainName = get_xml(pay_xml,"domain");
            final String aurl = get_xml(pay_xml,"url");
            final String merchantSignature = get_xml(pay_xml,"sign");

            String orderReference = get_xml(pay_xml,"order_id");
            final String orderDate = get_xml(pay_xml,"order_date");
            final String sOrd = get_xml(pay_xml,"amount");
            final String currency = "UAH";
            final String defaultPaymentSystem = "card";
            String language = "RU";
            // The whole order is sent as one product: its name is the order reference, its price
            // is the full amount, and its count is 1.
            final String productName = orderReference;
            final String productPrice = sOrd;
            final String productCount = "1";

            String clientEmail = "";
            String clientPhone = "";
            final String clientFirstName = "";
            final String clientLastName = "";
            final String clientAddress = "";
            final String clientCity = "";

            // my_lang 0 gives RU and 1 gives UA. Any other value, including 2, keeps the RU
            // default.
            if (MainActivity.my_lang == 0) {
                language = "RU";
            }
            if (MainActivity.my_lang == 1) {
                language = "UA";
            }
            String recToken = get_xml(pay_xml,"recToken");
            String mobil = get_xml(pay_xml,"mobil");
            String email = get_xml(pay_xml,"email");
            String recToken_pay = "";
            // The recToken parameter is added only when pay_xml has a non-empty token. Otherwise
            // it is left out of the body entirely.
            if (recToken.length() > 0) {
                try {
                    recToken_pay = "&recToken=" + URLEncoder.encode(recToken, "UTF-8");
                }
                catch (Exception e) {}
            }
            if (mobil.length() > 0) {
                clientPhone = mobil;
            }
            if (email.length() > 0) {
                clientEmail = email;
            }
            // Every value is URL-encoded as UTF-8, so the body is a valid form post. %5B%5D is the
            // encoded "[]", which sends the product fields as array parameters.
            String url_post = "serviceUrl=" + URLEncoder.encode(aurl, "UTF-8") +
                    "&merchantAccount=" + URLEncoder.encode(merchantAccount, "UTF-8") +
                    "&merchantAuthType=" + URLEncoder.encode("SimpleSignature", "UTF-8") +
                    "&merchantDomainName=" + URLEncoder.encode(merchantDomainName, "UTF-8") +
                    "&merchantSignature=" + URLEncoder.encode(merchantSignature, "UTF-8") +
                    "&orderReference=" + URLEncoder.encode(orderReference, "UTF-8") +
                    "&orderDate=" + URLEncoder.encode(orderDate, "UTF-8") +
                    "&amount=" + URLEncoder.encode(sOrd, "UTF-8") +
                    "&currency=" + URLEncoder.encode(currency, "UTF-8") +
                    "&orderTimeout=" + URLEncoder.encode("49000", "UTF-8") +
                    "&language=" + URLEncoder.encode(language, "UTF-8") +
                    recToken_pay +
                    "&defaultPaymentSystem=" + URLEncoder.encode(defaultPaymentSystem, "UTF-8") +
                    "&productName%5B%5D=" + URLEncoder.encode(productName, "UTF-8") +
                    "&productPrice%5B%5D=" + URLEncoder.encode(productPrice, "UTF-8") +
                    "&productCount%5B%5D=" + URLEncoder.encode(productCount, "UTF-8") +
                    "&clientEmail=" + URLEncoder.encode(clientEmail, "UTF-8") +
                    "&clientPhone=" + URLEncoder.encode(clientPhone, "UTF-8") +
                    "&clientFirstName=" + URLEncoder.encode(clientFirstName, "UTF-8") +
                    "&clientLastName=" + URLEncoder.encode(clientLastName, "UTF-8") +
                    "&clientAddress=" + URLEncoder.encode(clientAddress, "UTF-8") +
                    "&clientCity=" + URLEncoder.encode(clientCity, "UTF-8");

            // After encoding the body is plain ASCII, so the default charset used by getBytes()
            // does not change it.
            byte[] url_request = url_post.getBytes();
            // postUrl sends the body to the payment page as a POST inside the WebView. Any
            // exception above drops the whole payment silently.
            web.postUrl(PAYURL, url_request);
        } catch (Exception e) {}
    }

    public void query_program_buy() {
        String b = "";
        String b_yes = "";
        String b_no = "";

        // my_lang 0 is Russian, 1 is Ukrainian and 2 is English. Any other value leaves the
        // message and both button labels empty.
        if (my_lang == 0) {
            b = "Счастливого пути." + "<br>" + "Спасибо за Ваш выбор." + "<br><br>" + "Закрыть приложение?";
            b_yes="ДА";
            b_no="НЕТ";
        }
        if (my_lang == 1) {
            b = "Щасливої дороги." + "<br>" + "Дякуємо за Ваш вибір." + "<br><br>" + "Закрити додаток?";
            b_yes="ТАК";
            b_no="НІ";
        }
        if (my_lang == 2) {
            b = "Have a good trip." + "<br>" + "Thank you for your choice." +  "<br><br>" + "Close application?";
            b_yes="YES";
            b_no="NO";
        }

        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
        try {
            // requestWindowFeature only works before the dialog is shown, so it must stay ahead of
            // show().
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        catch (Exception e) {}
        alertDialog.setMessage(Html.fromHtml("<br>" + b + "<br>"));

        // The YES action goes on BUTTON2 and NO on BUTTON1. The text sizing below depends on this
        // mapping.
        alertDialog.setButton2(Html.fromHtml(b_yes), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(getApplicationContext(), MyService.class);
                // The service is stopped before the process exits, so it does not keep running on
                // its own afterwards.
                stopService(intent);
                moveTaskToBack(true);
                finish();
                System.runFinalizersOnExit(true);
                // System.exit ends the process here, so nothing after this line runs.
                System.exit(0);
                dialog.cancel();
            }
        });
        alertDialog.setButton(Html.fromHtml(b_no), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        alertDialog.show();
        // This is set after show(). Until then the dialog can be dismissed by touching outside it.
        alertDialog.setCanceledOnTouchOutside(false);

        try {
            // The message view and buttons exist only after show(), so this sizing must come after
            // it. If a view is missing, the catch leaves the default sizes.
            TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(alert_size);
            Button b2 = alertDialog.getButton(AlertDialog.BUTTON2);
            b2.setTextSize(alert_size);
            Button b3 = alertDialog.getButton(AlertDialog.BUTTON1);
            b3.setTextSize(alert_size);
        }
        catch (Exception e) {}
    }
}
