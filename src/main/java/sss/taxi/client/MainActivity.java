package sss.taxi.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * Nearly all state lives in public static fields, so other classes read and write it through the
 * class rather than an instance, and it outlives any single instance of this activity.
 *
 * Order state and the lists parsed from system_xml live in static fields, which the methods below
 * read and rewrite.
 *
 * NewApi lint warnings are suppressed, so calls above the minimum SDK depend on the Build.VERSION
 * checks in the methods.
 *
 * State is kept in static fields, so it is shared with other classes and outlives a single
 * activity instance.
 *
 * Main screen: the order form, the map with client and car markers, and two handlers that turn
 * server and service text commands into screen updates. Most state is kept in static fields and
 * shared across the app.
 *
 * All widgets and state here are static fields, so they are shared by every instance of this
 * activity and outlive it. my_lang picks the strings: 0 gives Russian, 1 Ukrainian, 2 English. Any
 * other value leaves the message and button texts empty.
 */
@SuppressLint("NewApi") 
public class MainActivity extends FragmentActivity {

public static AudioManager audioManager;
public static Vibrator vibr;
public static LocationManager LM;
public LocationListener gps_listener;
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
/**
 * Raw Vector of addresses; entries are shown through toString(). The first entry is treated as
 * the pickup address and the last as the destination.
 */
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
public static int page_from = 0;  //0 - Настройки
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
/**
 * Empty means no attempt yet, so the first attempt uses server_ip1.
 */
public static String server_ip = "";
public static String server_ip1 = "203.0.113.1";
public static String server_ip2 = "203.0.113.2";
/**
 * While true, start_program does not start another network thread.
 */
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
public static boolean my_rating = true; //Работать с рейтингом водителей?
public static boolean address_from_manual = false; //Для контроля, обработан ли адрес после ручного ввода
public static BufferedReader  buf_in;
public static PrintWriter buf_out;
/**
 * Both are created on the main thread in onCreate, and each message carries its command text
 * in obj.
 */
public static Handler msg_handler = null;
public static Handler ars_handler = null;
public static Handler main_handler = null;
public static Message main_message=null;
public static Message login_message=null;
public static Message map_message=null;
public static Message beznal_message=null;
public static Message register_message=null;
public static LatLngBounds.Builder latLngBuilder;
/**
 * These hold XML fragments that are put into order requests as they are. An empty tag pair
 * means the value is not set.
 */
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
 * These defaults are empty XML tags and prostoy defaults to 0, so an order built without these
 * options still carries every tag.
 */
public static String zakaz_beznal="<beznal></beznal>";
public static String zakaz_card="<card></card>";
public static String zakaz_prostoy="<prostoy>0</prostoy>";
public static String zakaz_add_summa="<add_summa></add_summa>";
public static String zakaz_time="<pred_time></pred_time>";
//0 - Без оплаты картой, 1 - Оплата картой
public static int zakaz_pay=0;
public static AutoCompleteTextView b_city_list;
/**
 * 0 selects the ru text, 1 the ua text and 2 the en text in reload_city.
 * 0, 1 and 2 pick the Russian, Ukrainian and English texts. Any other value leaves the
 * messages and button labels empty.
 * Only 0, 1 and 2 select a text set. Any other value leaves messages and button texts empty.
 */
//0=ru 1=ua 2=en
//Язык окна приложения: 0 - русский, 1 - украинский, 2 - английский
// 0 - рус, 1- укр, 2- англ
public static int my_lang=0;
public static boolean my_portrait = true; //Ориентация экрана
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
/**
 * 0 selects the "yes" colours for b_zakaz in load_theme; any other value selects the "no"
 * colours.
 * Only the cancel label is restored from this flag.
 */
//0 - состояние контроля отмены заказа при нажатии кнопки Выход, 1 - активен контроль
public static int zakaz_cancel = 0;
public static int zakaz_exit = 0;

public static String my_firma = "My Taxi";
    public static AutoCompleteTextView b_car_param;
    public static AutoCompleteTextView b_car_class;
    // Кнопка добавить к заказу сумму
    public static AutoCompleteTextView b_add_summa;
    public static String my_personal = "";
    public static String my_device = "android";
    public static String my_http = "";
    public static WebView web;
    /**
     * While set, entry 0 of the parameter list cannot stay checked.
     */
    //Запрет оплаты
    public static boolean lock_oplata=false;
    public static boolean lock_doplata = false;
    public static String spytnik;
    public static boolean lock_pred_zakaz=false;
    //Число попыток восстановления интернет связи
    public static int recovery_count = 0;
    public static boolean recovery_cancel = false;
    public static int socket_timeout = 20000;
    // Для заказов
    public static String my_id = "";

    public static String theme_xml = "";
    public static String theme_menu_background_color = "#6B83A3";   //Цвет фона меню
    public static String theme_menu_font_color = "#ffffff";		     //Цвет шрифта меню
    public static String theme_main_background_color = "#e2edf6";    //Цвет фона приложения
    public static String theme_main_font_color = "#5a6679";		     //Цвет шрифта приложения
    /**
     * Parsed with Color.parseColor, so these must be in #RRGGBB or #AARRGGBB form.
     */
    //Цвет фона Заголовоков, элементов управления
    public static String theme_control_background_color = "#6B83A3";
    //Цвет шрифта  Заголовоков, элементов управления
    public static String theme_control_font_color = "#ffffff";
    public static String theme_button_back_background_color = "#5C6C8C"; //Цвет фона Кнопка Назад
    public static String theme_button_back_font_color = "#ffffff";       //Цвет шрифта Кнопка Назад
    public static String theme_button_ok_background_color = "#4ca909";   //Цвет фона Кнопка Да
    public static String theme_button_ok_font_color = "#ffffff";         //Цвет шрифта Кнопка Да
    public static String theme_button_zakaz_yes_background_color = "#4CA909"; //Цвет фона Кнопка Заказ оформлен
    public static String theme_button_zakaz_yes_font_color = "#ffffff";       //Цвет шрифта Кнопка Заказ оформлен
    public static String theme_button_zakaz_no_background_color = "#DD3700";  //Цвет фона Кнопка Нет, отмена заказа
    public static String theme_button_zakaz_no_font_color = "#ffffff";        //Цвет шрифта Кнопка Нет, отмена заказа
    public static String theme_icons_color = "#ffffff"; //Цвет рисунков
    public static int theme_radius = 0;

    public static int server_port=0;
    public static int my_result=-1;

    public static boolean map_active=false;
    /**
     * -1 is never a rounded distance, so the first fix always differs from it.
     */
    public static double map_coef=-1;
    public static String[] p_city_list;
    /**
     * This is parallel to p_param_check_list: entry i there is the check state of entry i here.
     */
    public static String[] p_class_list;
    public static String[] p_class_list_en;
    public static String[] p_class_list_ru;
    public static String[] p_class_list_ua;
    //Списки класс, параметров авто
    public static String[] p_param_list;
    public static String[] p_param_list_en;
    public static String[] p_param_list_ru;
    public static String[] p_param_list_ua;
    //Список состояний параметров авто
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
    /**
     * An int, which the fare divides by 60 with integer division.
     */
    public static int gps_prostoy=0;
    public static String gps_info="";
    public static String gps_zakaz_lat="";
    public static String gps_zakaz_lon="";
    public static String gps_zakaz_x="";
    public static String gps_zakaz_y="";
    public static String gps_address = "";
    public static String gps_zakaz_status = "";  //Статус заказа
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
    // Кнопка Заказать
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
    /**
     * Passed to setTextSize, so the value is in scaled pixels.
     * Passed to setTextSize(float), whose default unit is sp, so 22 means 22sp.
     * The text size in sp that is applied to the message and both buttons of each dialog.
     */
    // размер шрифта в диалоговых окнах
    public static int alert_size=22;

    public static String g_address="";
    public static String g_city="";
    public static String g_cmd="";
    public static double lat_center=0;
    public static double lon_center=0;

    /**
     * Alpha for the order panel background, from 0 to 255.
     */
    public static int map_alpha=220;
    /**
     * This is true while a dropdown opened by touch is showing, and false again after an item is
     * picked.
     */
    public static boolean popup_active=false;

    public static TextView text_help;
    public static boolean zakaz_repeat=false;
    //Панель информации о заказе
    public static TextView map_zakaz;
    public static int address_count=0;
    public static int address_active=0;
    public static boolean play_main = false; //Настройка музыка при заказе
    public static boolean play_summa = false; //Настройка изменение стоимости сигнал
    public static boolean play_vibrate = false; //Настройка вибрация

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

    /**
     * When true, onResume skips both entry redirects.
     */
    public static boolean client_register = false;
    /**
     * Same effect as client_entry_sms in onResume, checked only when that flag is false.
     */
    public static boolean client_manual_autologin = false;

    public static String my_server = "";

    /**
     * When true, onResume sends an unregistered client to start_entry instead of the main screen.
     */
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


public void show_zakaz_pay_info() 
 {
  String msg="";
  String b_yes="";

  if (my_lang==0) 
  {
   msg="Оплатить картой вы сможете, после назначения авто или после выполнения заказа";
   b_yes="ОК";
  }

  if (my_lang==1) 
  {
   msg="Оплатити карткою ви зможете, після призначення авто або після виконання замовлення";
   b_yes="ОК";
  }

  if (my_lang==2) 
  {
   msg="You can pay by card, after the appointmentof a car or after order completion";
   b_yes="ОК";
  }

  AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

  try
  {
  alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  } catch(Exception e) {;}

  alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));

  alertDialog.setButton2(Html.fromHtml(b_yes), new DialogInterface.OnClickListener() 
  {
   public void onClick(DialogInterface dialog, int which) 
   {
    dialog.cancel();
   }
  });

  alertDialog.show();  
  alertDialog.setCanceledOnTouchOutside(false);

  try
  {
  TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);

  messageText.setGravity(Gravity.CENTER);
  messageText.setTextSize(alert_size);
  alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(alert_size-2);
  } catch(Exception e) {;}
 }


public void pred_program_buy() 
 {
  String msg="";
  String b_yes="";
  String b_no="";

  if (my_lang==0) 
  {
   msg="<font color='#157C09'>Предварительный заказ успешно принят.<br>Спасибо за заказ.<br><br></font>Закрыть приложение?";
   b_yes="ДА";
   b_no="НЕТ";
  }

  if (my_lang==1) 
  {
   msg="<font color='#157C09'>Попереднє замовлення успішно прийнято.<br>Дякуємо за замовлення<br><br></font>Закрити додаток?";
   b_yes="ТАК";
   b_no="НІ";
  }

  if (my_lang==2) 
  {
   msg="<font color='#157C09'>Advance order is successfully received.<br>Thank you for the order.<br><br></font>Close application?";
   b_yes="YES";
   b_no="NO";
  }
  AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

  try
  {
  alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  } catch(Exception e) {;}
  alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));

  alertDialog.setButton2(Html.fromHtml(b_yes), new DialogInterface.OnClickListener() 
  {
   public void onClick(DialogInterface dialog, int which) 
   {
    stopService(new Intent(getApplicationContext(), MyService.class));
    moveTaskToBack(true);
    finish();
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
  alertDialog.setCanceledOnTouchOutside(false);

  try
  {
  TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);

  messageText.setGravity(Gravity.CENTER);
  messageText.setTextSize(alert_size);
  alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(alert_size);
  alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(alert_size);
  } catch(Exception e) {;}
 }


public static int read_lang()
 {
  return settings.getInt("lang", 0);
 }

public static void save_lang(int lang)
 {
  SharedPreferences.Editor editor = settings.edit();
  editor.putInt("lang", lang);
  editor.commit();
 }

public static void save_rating(int rating)
 {
  SharedPreferences.Editor editor = settings.edit();
  editor.putInt("my_rating", rating);
  editor.commit();
 }


public static String read_theme()
 {
  return settings.getString("theme", "");
 }

public static void save_theme(String name)
 {
  SharedPreferences.Editor editor = settings.edit();
  editor.putString("theme", name);
  editor.commit();
 }


public void user_query(String vopros)
 {
  play_vopros();
  Intent i = new Intent(this, activity_query.class);
  i.putExtra("vopros", vopros);
  startActivity(i);  
 } 

// Map pixel coordinates (zoom 17 tiles, offset by the map origin tile) to longitude
public static double x_to_lon(double x, double y)
 {
  double n=131072.0;
  double xTile_new=x/256.0+71679.0+1.0;
  double lon=360.0*xTile_new/n-180.0;
  return lon;
 }

// Map pixel coordinates (zoom 17 tiles, offset by the map origin tile) to latitude
public static double y_to_lat(double x, double y)
 {
  double lat=0.0;
  double n=131072.0;
  double yTile_new=y/256.0+40959.0+1.0;
  double ln1_n_new=2.0*yTile_new/n;
  double ln1_new=(1.0-ln1_n_new)*Math.PI;
  try
  {
   double t1_c1=Math.exp(ln1_new);
   lat=(Math.atan(t1_c1)-0.785398163397448)/8.7266462e-07/10000.0;
  } catch(Exception e) {;}
  return lat;
 }

public void show_msg(String msg)
 {
  String b_yes="OK";

  AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

  try
  {
  alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  } catch(Exception e) {;}

  alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));

  alertDialog.setButton2(Html.fromHtml(b_yes), new DialogInterface.OnClickListener() 
  {
   public void onClick(DialogInterface dialog, int which) 
   {
    dialog.cancel();
   }
  });

  alertDialog.show();  
  alertDialog.setCanceledOnTouchOutside(false);

  try
  {
  TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);

  messageText.setGravity(Gravity.CENTER);
  messageText.setTextSize(alert_size);
  alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(alert_size);
  } catch(Exception e) {;}
 }

public BigDecimal roundUp(double value, int digits)
 {
  return new BigDecimal(""+value).setScale(digits, BigDecimal.ROUND_HALF_UP);
 }

public static double Log2(double n)
 {
  return Math.log(n)/Math.log(2.0);
 }

// Great-circle distance in kilometres (via nautical miles)
public static double get_dist(double lat1, double lon1, double lat2, double lon2)
 {
  double res=0.0;
  double d;
  if (lat1==lat2 && lon1==lon2)
  {
   d=Double.isNaN(res) ? 0.0 : res;
  }
  else
  {
   double DEG2RAD=0.017453292519943295;
   double d1=lat1*DEG2RAD;
   double d2=lat2*DEG2RAD;
   double d3=lon1*DEG2RAD;
   double d4=lon2*DEG2RAD;
   double acos;
   try
   {
    acos=Math.acos(Math.sin(d1)*Math.sin(d2)+Math.cos(d1)*Math.cos(d2)*Math.cos(d4-d3));
   } catch(Throwable e)
   {
    return Double.isNaN(res) ? 0.0 : res;
   }
   double distance=60.0*(acos/DEG2RAD);
   res=1852.0*distance/1000.0;
   d=Double.isNaN(res) ? 0.0 : res;
  }
  return d;
 }

// Latitude/longitude to map pixel coordinates at zoom 17; stores them in gps_x/gps_y
public static int lat_to_xy(double lat, double lon)
 {
  int z=17;
  gps_x=0;
  gps_y=0;
  double latRad=Math.PI*lat/180.0;
  double n=Math.pow(2.0, z);
  double xTile=n*((180.0+lon)/360.0);
  double yTile=(1.0-Math.log(Math.tan(latRad)+1.0/Math.cos(latRad))/Math.PI)*n/2.0;
  double xNow;
  if (xTile<0.0) xNow=Math.ceil(xTile);
  else xNow=Math.floor(xTile);
  double yNow;
  if (yTile<0.0) yNow=Math.ceil(yTile);
  else yNow=Math.floor(yTile);
  double xRes=(xNow-71679.0-1.0)*256.0+Math.round(256.0*(xTile-xNow));
  double yRes=(yNow-40959.0-1.0)*256.0+Math.round(256.0*(yTile-yNow));
  gps_x=(int)Math.round(xRes);
  gps_y=(int)Math.round(yRes);
  return gps_x;
 }

public void play_vopros()
 {
  if (main_player!=null)
  {
   main_player.stop();
   main_player.release();
   main_player = null;
  }

  if (my_lang==0) main_player=MediaPlayer.create(this,R.raw.zakaz_vopros_ru);
  if (my_lang==1) main_player=MediaPlayer.create(this,R.raw.zakaz_vopros_ua);
  if (my_lang==2) main_player=MediaPlayer.create(this,R.raw.zakaz_vopros_en);

  main_player.start();
 } 

public static void player_stop()
 {
  if (main_player!=null)
  {
   main_player.stop();
   main_player.release();
   main_player = null;
  }
 }

public static void play_list_add(String file_name)
 {
  try
  {
   int play_index=play_list.indexOf(file_name);
   if (play_index==-1)
   {
    play_list.add(file_name);
   }
  }  
  catch (Exception e) {;}
 }

public void play_list_clear()
 {
  play_list.removeAllElements();
 }


              
public void play_file(String file_name)
 {
  if (file_name.indexOf("play_car_find")!=-1) play_car_find();
  if (file_name.indexOf("play_car_run")!=-1) play_car_run();
  if (file_name.indexOf("play_car_wait")!=-1) play_car_wait(); 

  if (file_name.indexOf("play_zakaz_run")!=-1) play_zakaz_run();
  if (file_name.indexOf("play_zakaz_otkaz_query")!=-1) play_zakaz_otkaz_query();
  if (file_name.indexOf("play_zakaz_cancel")!=-1) play_zakaz_cancel();
 } 
  
public void show_set_update(String xml)
 {
  update_xml=xml;
        
  String info=get_xml(xml,"update");

  String title="";
  String msg="";
  String b_yes="";
  String b_no="";

  if (my_lang==0) 
  {
   title="Внимание"; 
   msg="<B> Доступна новая версия программы.</B><BR><BR>"+info+
   "<BR><BR><font color=#299a0b><B>Загрузить новую версию?</B></font>";
   b_yes="ДА";
   b_no="НЕТ";
  }

  if (my_lang==1) 
  {
   title="Увага"; 
   msg="<B> Доступна нова версія програми.</B><BR><BR>"+info+
   "<BR><BR><font color=#299a0b><B>Завантажити нову версію?</B></font>";
   b_yes="ТАК";
   b_no="НІ";
  }

  if (my_lang==2) 
  {
   title="Notice"; 
   msg="<B> A new version of the program.</B><BR><BR>"+info+
   "<BR><BR><font color=#299a0b><B>Upload a new version?</B></font>";
   b_yes="YES";
   b_no="NO";
  }

  AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();

  alertDialog.setTitle(title);

  alertDialog.setMessage(Html.fromHtml(msg));

  alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() 
  {
   public void onClick(DialogInterface dialog, int which) 
   {
    String link=get_xml(update_xml,"link");
    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    startActivity(browserIntent);
                
    dialog.cancel();
    finish();
    System.exit(0);
   }
  });

  alertDialog.setButton(b_no, new DialogInterface.OnClickListener() 
  {
   public void onClick(DialogInterface dialog, int which) 
   {
    dialog.cancel();
   }
  });

  alertDialog.show();  
  alertDialog.setCanceledOnTouchOutside(false);

  TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);

  messageText.setGravity(Gravity.CENTER);
  messageText.setTextSize(alert_size);
 }
  
public void show_pay_list(String pay_list)
 {
  AlertDialog.Builder builder=null;
  String s_count,s_data;
 
  try
  {
   String pay_card=get_xml(pay_list_xml,"card");
   final String pay_zakaz=get_xml(pay_list_xml,"zakaz");
  
  s_count=get_xml(pay_list_xml,"count");

  if (s_count.length()>0)
  {
   int count=Integer.parseInt(s_count);
   
   final String[] listItems=new String[count];

   for(int i=0; i<count; i++)
   {
    s_data=get_xml(pay_list_xml,Integer.toString(i+1));
    String pay_name=get_xml(s_data,"n")+" UAH";
    String pay_name_card="";
    if (get_xml(s_data,"c").length()>0) pay_name_card=pay_card;

    listItems[i]=pay_name+" "+pay_name_card;
   }

   // Creating and Building the Dialog 
   builder=new AlertDialog.Builder(this);
                
   if (my_lang==0) builder.setTitle("Оплатить картой");                
   if (my_lang==1) builder.setTitle("Оплатити карткою");                
   if (my_lang==2) builder.setTitle("Pay by card");                

   builder.setItems(listItems, new DialogInterface.OnClickListener() 
   {
    public void onClick(DialogInterface dialog, int position) 
    {
     int pay_id=position+1;

     if (position!=-1) 
     {
                
      String s_data=get_xml(pay_list_xml,Integer.toString(pay_id));

      String pay_summa=get_xml(s_data,"n");
      String pay_zakaz_summa=get_xml(s_data,"zs");
      String pay_zakaz_commission=get_xml(s_data,"zc");

      String pay_card=get_xml(pay_list_xml,"card");
      String pay_phone=get_xml(pay_list_xml,"phone");
      String pay_email=get_xml(pay_list_xml,"email");
      String pay_token=get_xml(pay_list_xml,"token");
                
      if (get_xml(s_data,"c").length()>0)
      {
       send_cmd("set_pay_zakaz_now|<summa>"+pay_summa+"</summa>"+
                          "<card>"+pay_card+"</card>"+
                          "<phone>"+pay_phone+"</phone>"+
                          "<email>"+pay_email+"</email>"+
                          "<token>"+pay_token+"</token>"+ 
                          "<zakaz>"+pay_zakaz+"</zakaz>"+ 
                          "<zs>"+pay_zakaz_summa+"</zs>"+ 
                          "<zc>"+pay_zakaz_commission+"</zc>");            
      }
      else
      {
       send_cmd("set_pay_zakaz_now|<summa>"+pay_summa+"</summa>"+
                          "<card></card>"+
                          "<phone></phone>"+
                          "<email></email>"+                 
                          "<token></token>"+                 
                          "<zakaz>"+pay_zakaz+"</zakaz>"+ 
                          "<zs>"+pay_zakaz_summa+"</zs>"+ 
                          "<zc>"+pay_zakaz_commission+"</zc>");                        
      }                
     }
     }
    });

    AlertDialog alert=builder.create();
    alert.show();
   }
  } catch (Exception e) {;}
 }

public static void send_cmd_progress(String cmd)
 {
  try
  {
   msg_message = msg_handler.obtainMessage(1,cmd);
   msg_handler.sendMessage(msg_message);
  }
  catch (Exception e) {;}                 
 }

public static void send_cmd_call(String cmd)
 {
  try
  {
   call_message = Call.main_handler.obtainMessage(1,cmd);
   Call.main_handler.sendMessage(call_message);
  }
  catch (Exception e) {;}                 
 }

public static void send_cmd_beznal(String cmd)
 {
  try
  {
   beznal_message = activity_beznal.main_handler.obtainMessage(1,cmd);
   activity_beznal.main_handler.sendMessage(beznal_message);
  }
  catch (Exception e) {;}                 
 }

public static void send_cmd_promocode(String cmd)
 {
  try
  {
   promocode_message = Promocode.main_handler.obtainMessage(1,cmd);
   Promocode.main_handler.sendMessage(promocode_message);
  }
  catch (Exception e) {;}                 
 }


public static void send_cmd_register(String cmd)
 {
  try
  {
   register_message = Register.main_handler.obtainMessage(1,cmd);
   Register.main_handler.sendMessage(register_message);
  }
  catch (Exception e) {;}                 
 }

public static void send_cmd_entry(String cmd)
 {
  try
  {
   entry_message = EntrySMS.main_handler.obtainMessage(1,cmd);
   EntrySMS.main_handler.sendMessage(entry_message);
  }
  catch (Exception e) {;}                 
 }

 public void  send_map(String cmd)
 {
  try
  {
   main_message = main_handler.obtainMessage(1,cmd);
   main_handler.sendMessage(main_message);
  }
  catch (Exception e) {;}                 
 }

 public void  send_ars(String cmd)
 {
  try
  {
   ars_message = ars.main_handler.obtainMessage(1,cmd);
   ars.main_handler.sendMessage(ars_message);
  }
  catch (Exception e) {;}                 
 }

public void send_zakaz_param(String cmd)
 {
  try
  {
   param_message = AddressParam.main_handler.obtainMessage(1,cmd);
   AddressParam.main_handler.sendMessage(param_message);
  }
  catch (Exception e) {;}                 
 }


public void send_address_from(String cmd)
 {
  try
  {
   address_from_message = AddressFrom.main_handler.obtainMessage(1,cmd);
   AddressFrom.main_handler.sendMessage(address_from_message);
  }
  catch (Exception e) {;}                 
 }

	
	
	public void send_address_to(String str)
	{
		try 
		{
			// The message has what=1 and obj=str. Any exception, including from an unset handler,
			// is swallowed, so nothing is sent.
			address_to_message=AddressTo.main_handler.obtainMessage(1,str);
			AddressTo.main_handler.sendMessage(address_to_message); 
		}
		catch (Exception e) {};
		
	}
	
	// Returns the text between <filter_xml> and </filter_xml>, or an empty string
	public static String get_xml(String source,String filter_xml)
	{
		String o="";
		
		try
		{
			String find1="";
			String find2="";
			int pos_1=0;
			int pos_2=0;
			o="";
			
			find1="<"+filter_xml+">";
			find2="</"+filter_xml+">";
			pos_1=source.indexOf(find1);
			pos_2=source.indexOf(find2);
			
			if(pos_1!=-1 && pos_2!=-1)
			{
				// The content starts right after the opening tag. For "<a>xy</a>" with filter "a",
				// pos_1=0, the opening tag is 3 long and pos_2=5, so substring(3,5) gives "xy".
				// Only the first opening and first closing tag count. If the closing tag comes
				// first, substring throws and the catch returns "".
				o=source.substring(find1.length()+pos_1,pos_2);
			}
		}
		catch (Exception e) {};
		return o;
	}
	
	final boolean Restore_Task()
    {
		//
		//Восстановить Задание
		//
		try
		{
			// getRunningTasks(1) returns at most the top task. task must be set before this call,
			// otherwise the exception is swallowed.
			List< ActivityManager.RunningTaskInfo > taskList = task.getRunningTasks(1);
		    if ( !taskList.isEmpty() )
		    {
		        String topPackage =  taskList.get(0).baseActivity.getPackageName();
		        // The task is brought to the front only when another package's activity is on top.
		        if(!topPackage.equals(this.getApplicationContext().getPackageName()))
		        {
		        	task.moveTaskToFront(getTaskId(),ActivityManager.MOVE_TASK_WITH_HOME);
		        	send_cmd_progress("restore");
		        }
		    }
		}
		catch (Exception e) {};
		
		// This method always returns true, including when an exception was swallowed.
		return true;
    }
	
	
	public void reload_city()
    {
    	int city_count=0;
    	int param_count=0;
    	int class_count=0;
		String st="";
		String m="";
		int id_city=0;

		boolean find_class=false;

		st=get_xml(system_xml,"city_count");
    	if(st.length()!=0)
    	{
    		
    		// The count must be a decimal integer. A NumberFormatException here, or at the other
    		// Integer.valueOf calls, leaves reload_city, because these calls are outside any try.
    		city_count=Integer.valueOf(st);
    		p_city_list=null;
			p_city_list=new String[city_count];
   			String str="";
   			
    		Log.d("load city","start");
    		
    		id_city=1;
    		// Before load_city_list has run, the saved city is the one it will show.
    		if(zakaz_city.length()==0) zakaz_city=settings.getString("b_city_list","");
    		for(int i=0;i<city_count;i++)
    		{
				str=get_xml(system_xml,"city"+Integer.toString(i+1));
				m=get_xml(str,"city_name");
    			// Only the city named exactly counts; with none the first city is picked.
    			if(m.equals(zakaz_city))
    			{
    				id_city=i+1;
    			}
        		p_city_list[i]=m;
    			Log.d("city"+Integer.toString(i),m);
    		}
    		
    		Log.d(" "," ");
    		
    		load_city_list();
    	}
    	
		
		// id_city is 0 when city_count is absent, so the tag "city0" is read. In that case
		// p_city_list keeps its earlier contents.
		m=get_xml(system_xml,"city"+Integer.toString(id_city));
		
		mobil_mts=get_xml(system_xml,"mts");
		mobil_kievstar=get_xml(system_xml,"kievstar");
		mobil_life=get_xml(system_xml,"life");
		
		st=get_xml(m,"class_count");
    	if(st.length()!=0)
    	{
    		class_count=Integer.valueOf(st);

    		p_class_list=null;
    		p_class_list_ru=null;
    		p_class_list_ua=null;
    		p_class_list_en=null;
    		
    		p_class_list=new String[class_count];
    		p_class_list_ru=new String[class_count];
    		p_class_list_ua=new String[class_count];
    		p_class_list_en=new String[class_count];
    		
    		find_class=false;
    		
    		String lang_ru="";
    		String lang_ua="";
    		String lang_en="";
    		
    		for(int i=0;i<class_count;i++)
			{
    			lang_ru=get_xml(m,"c_ru"+Integer.toString(i+1));
    			lang_ua=get_xml(m,"c_ua"+Integer.toString(i+1));
    			lang_en=get_xml(m,"c_en"+Integer.toString(i+1));

				p_class_list[i]="";
    			if(my_lang==0 && lang_ru.length()>0)p_class_list[i]=lang_ru; 
    			if(my_lang==1 && lang_ua.length()>0)p_class_list[i]=lang_ua;
    			if(my_lang==2&& lang_en.length()>0)p_class_list[i]=lang_en;

				// If the text for the current language is empty, the plain "classN" tag is used.
				if(p_class_list[i].length()==0)
    			{
    				p_class_list[i]=get_xml(m,"class"+Integer.toString(i+1));
    			}

    			// The language arrays stay parallel to p_class_list, with one entry per index even
    			// when empty.
    			p_class_list_ru[i]=lang_ru;
    			p_class_list_ua[i]=lang_ua;
    			p_class_list_en[i]=lang_en;

    			if(zakaz_class_active.length()>0)
    			{
    				// Only a class of the same name counts as found.
    				if(zakaz_class_active.equals(p_class_list[i]))
    				{
    					find_class=true;
    				}
    			}
			}
    		// With no match the first class becomes active. If class_count is 0, p_class_list[0]
    		// throws, and the previous zakaz_class_active and zakaz_class stay.
    		if(find_class==false)
    		{
    			try
    			{
    				zakaz_class_active=p_class_list[0];
       				zakaz_class="<class>"+p_class_list[0]+"</class>";
    			}
    			catch (Exception e) {}
    		}
    	}
    	
    	st=get_xml(m,"param_count");
    	if(st.length()!=0)
    	{
    		// three fixed entries precede the city's own parameters
    		param_count=Integer.valueOf(st)+3;

    		p_param_list=null;
    		p_param_list_ru=null;
    		p_param_list_ua=null;
    		p_param_list_en=null;

    		p_param_list=new String[param_count];
    		p_param_list_ru=new String[param_count];
    		p_param_list_ua=new String[param_count];
    		p_param_list_en=new String[param_count];
    		
    		p_param_check_list=null;
    		p_param_check_list=new boolean[param_count];

    		if(my_lang==0 || my_lang==1 || my_lang==2)
    		{
    			if(my_lang==0)p_param_list[0]="Оплатить с баланса";
    			if(my_lang==1)p_param_list[0]="Сплатити з балансу";
    			if(my_lang==2)p_param_list[0]="To pay from balance";
    			p_param_check_list[0]=false;

    			if(my_lang==0)p_param_list[1]="Оплатить картой";
    			if(my_lang==1)p_param_list[1]="Оплатити карткою";
    			if(my_lang==2)p_param_list[1]="Pay by card";
    			p_param_check_list[1]=false;
    			
    			if(my_lang==0)p_param_list[2]="Предварительный";
    			if(my_lang==1)p_param_list[2]="Попереднє";
    			if(my_lang==2)p_param_list[2]="Pre order";
    			p_param_check_list[2]=false;
    		}
			
    		String lang_ru="";
    		String lang_ua="";
    		String lang_en="";
    		
    		p_param_list_ru[0]="Оплатить с баланса";
    		p_param_list_ua[0]="Сплатити з балансу";
    		p_param_list_en[0]="To pay from balance";

    		p_param_list_ru[1]="Оплатить картой";
    		p_param_list_ua[1]="Оплатити карткою";
    		p_param_list_en[1]="Pay by card";
    		
    		p_param_list_ru[2]="Предварительный";
    		p_param_list_ua[2]="Попереднє";
    		p_param_list_en[2]="Pre order";
			try
			{
        		// Index i2 reads tag number i2-2, so index 3 reads "p_ru1"/"param1". With
        		// param_count 4 the arrays hold 7 entries, and indexes 3..6 read tags 1..4.
        		int p_offset=2;
        		for(int i2=3;i2<param_count;i2++)
    			{
        			p_param_list[i2]="";
        			lang_ru=get_xml(m,"p_ru"+Integer.toString(i2-p_offset));
        			lang_ua=get_xml(m,"p_ua"+Integer.toString(i2-p_offset));
        			lang_en=get_xml(m,"p_en"+Integer.toString(i2-p_offset));
        			
        			if(my_lang==0 && lang_ru.length()>0)p_param_list[i2]=lang_ru; 
        			if(my_lang==1 && lang_ua.length()>0)p_param_list[i2]=lang_ua;
        			if(my_lang==2 && lang_en.length()>0)p_param_list[i2]=lang_en;

        			// If the text for the current language is empty, the plain "paramN" tag is
        			// used.
        			if(p_param_list[i2].length()==0)
        			{
        				p_param_list[i2]=get_xml(m,"param"+Integer.toString(i2-p_offset));
        			}
        			Log.d("param"+Integer.toString(i2), p_param_list[i2]);
    				Log.d("p_offset"+Integer.toString(i2), p_param_list[i2]);
        			p_param_list_ru[i2]=lang_ru;
        			p_param_list_ua[i2]=lang_ua;
        			p_param_list_en[i2]=lang_en;
        			p_param_check_list[i2]=false;
    			}

        			
			}
			catch (Exception e) {};

    	}
    	else
    	{
    		param_count=3;

    		p_param_list=null;
    		p_param_list_ru=null;
    		p_param_list_ua=null;
    		p_param_list_en=null;

    		p_param_list=new String[param_count];
    		p_param_list_ru=new String[param_count];
    		p_param_list_ua=new String[param_count];
    		p_param_list_en=new String[param_count];
    		
    		p_param_check_list=null;
    		p_param_check_list=new boolean[param_count];

    		if(my_lang==0 || my_lang==1 || my_lang==2)
    		{
    			if(my_lang==0)p_param_list[0]="Оплатить с баланса";
    			if(my_lang==1)p_param_list[0]="Сплатити з балансу";
    			if(my_lang==2)p_param_list[0]="To pay from balance";
    			
    			p_param_check_list[0]=false;
    			
    			if(my_lang==0)p_param_list[1]="Оплатить картой";
    			if(my_lang==1)p_param_list[1]="Оплатити карткою";
    			if(my_lang==2)p_param_list[1]="Pay by card";

    			p_param_check_list[1]=false;
    			
    			if(my_lang==0)p_param_list[2]="Предварительный";
    			if(my_lang==1)p_param_list[2]="Попереднє";
    			if(my_lang==2)p_param_list[2]="Pre order";

    			p_param_check_list[2]=false;
    		}
    		
    		p_param_list_ru[0]="Оплатить с баланса";
    		p_param_list_ua[0]="Сплатити з балансу";
    		p_param_list_en[0]="To pay from balance";

    		p_param_list_ru[1]="Оплатить картой";
    		p_param_list_ua[1]="Оплатити карткою";
    		p_param_list_en[1]="Pay by card";
    		
    		p_param_list_ru[2]="Предварительный";
    		p_param_list_ua[2]="Попереднє";
    		p_param_list_en[2]="Pre order";
    		
    	}
    	try
    	{
    		st="";
            st=get_xml(zakaz_beznal,"beznal");
        	// Index 0 is checked when "yes" appears anywhere in the beznal content. The default
        	// "<beznal></beznal>" gives "" and leaves it unchecked.
        	if(st.indexOf("yes")!=-1)
        	{
        		p_param_check_list[0]=true;
        	}
    	}
    	catch (Exception e){}
    	
    	
		try
		{
			st="";
            String str="";
        	str=get_xml(zakaz_param,"param_count");
        	if(str.length()!=0)
        	{
        		int cp=Integer.parseInt(str);
        		for(int j=1;j<cp+1;j++)
        		{
        			st=get_xml(zakaz_param,"param"+Integer.toString(j));
        			// The search starts at 1 because index 0 (pay from balance) is set from
        			// zakaz_beznal above. A saved value checks every entry that contains it as a
        			// substring, so one value can check several entries.
        			for(int i=1;i<p_param_list.length;i++)
        			{
        				if(st.length()!=0)
        				{
            				Log.d("param"+Integer.toString(i), p_param_list[i]);

            				if(p_param_list[i].toString().indexOf(st)!=-1)
        					{
        						p_param_check_list[i]=true;
        					}
        				}
        			}
        		}
        	}
		}
		catch (Exception e){Log.d("ERROR",e.getMessage().toString());};
    }
	
	


	//zakaz param

	/**
	 * Rebuilds the class and parameter lists for the city named by zakaz_city from system_xml,
	 * then restores the ticks from zakaz_beznal and zakaz_param.
	 */
	public void reload_city_sel()
	{
		int city_count=0;
		int id_city=0;
		boolean find_class=false;
		String my_city="";
		String city_name="";


		String str=get_xml(system_xml,"city_count");
		if (str.length()!=0)
		{
			city_count=Integer.valueOf(str);
			id_city=1;
			for (int i=0;i<city_count;i++)
			{
				my_city=get_xml(system_xml,"city"+Integer.toString(i+1));
				city_name=get_xml(my_city,"city_name");
				// Only the city named exactly by zakaz_city matches; with none the first city is
				// used. Without city_count, id_city stays 0 and "city0" is looked up.
				if (city_name.equals(zakaz_city)) id_city=i+1;
			}

		}

		my_city=get_xml(system_xml,"city"+Integer.toString(id_city));
		mobil_mts=get_xml(system_xml,"mts");
		mobil_kievstar=get_xml(system_xml,"kievstar");
		mobil_life=get_xml(system_xml,"life");

		//set class
		str=get_xml(my_city,"class_count");
		if (str.length()!=0)
		{
			int class_count=0;
			class_count=Integer.valueOf(str);

			p_class_list=null;
			p_class_list_ru=null;
			p_class_list_ua=null;
			p_class_list_en=null;

			p_class_list =new String[class_count];
			p_class_list_ru =new String[class_count];
			p_class_list_ua =new String[class_count];
			p_class_list_en =new String[class_count];


			for (int i=0;i<class_count;i++)
			{
				String class_lang_ru=get_xml(my_city, "c_ru"+Integer.toString(i+1));
				String class_lang_ua=get_xml(my_city, "c_ua"+Integer.toString(i+1));
				String class_lang_en=get_xml(my_city, "c_en"+Integer.toString(i+1));

				p_class_list[i]="";
				if ((my_lang==0)&&(class_lang_ru.length()>0)) p_class_list[i]=class_lang_ru;
				if ((my_lang==1)&&(class_lang_ua.length()>0)) p_class_list[i]=class_lang_ua;
				if ((my_lang==2)&&(class_lang_en.length()>0)) p_class_list[i]=class_lang_en;

				// Falls back to the plain "classN" tag when the entry for the current language is
				// empty. my_lang 0, 1 and 2 pick the ru, ua and en tags.
				if (p_class_list[i].length()==0)
					p_class_list[i]=get_xml(my_city, "class"+Integer.toString(i+1));

				p_class_list_ru[i]=class_lang_ru;
				p_class_list_ua[i]=class_lang_ua;
				p_class_list_en[i]=class_lang_en;

				// The active class counts as found only if it has this class's name.
				if (zakaz_class_active.length()>0) if (zakaz_class_active.equals(p_class_list[i])) find_class=true;
			}
			//zakaz_class_active
			if (find_class==false)
				try {
					zakaz_class_active = p_class_list[0];
					zakaz_class = "<class>"+p_class_list[0]+"</class>";
				}
				catch (Exception e) {}
		}







		//set param city
		str=get_xml(my_city,"param_count");
		if (str.length()!=0)
		{
			int param_count=0;
			// Three fixed slots (pay from balance, pay by card, pre-order) come before the city's
			// own parameters, so the arrays are three longer than param_count.
			param_count=Integer.valueOf(str)+3;

			p_param_list=null;
			p_param_list_ru=null;
			p_param_list_ua=null;
			p_param_list_en=null;

			p_param_list=new  String[param_count];
			p_param_list_ru=new  String[param_count];
			p_param_list_ua=new  String[param_count];
			p_param_list_en=new  String[param_count];

			p_param_check_list =null;
			p_param_check_list =new  boolean[param_count];


			if (my_lang==0)
			{
				p_param_list[0]="Оплатить с баланса";
				p_param_check_list[0]=false;
				p_param_list[1]="Оплатить картой";
				p_param_check_list[1]=false;
				p_param_list[2]="Предварительный";
				p_param_check_list[2]=false;
			}
			if (my_lang==1)
			{
				p_param_list[0]="Сплатити з балансу";
				p_param_check_list[0]=false;
				p_param_list[1]="Оплатити карткою";
				p_param_check_list[1]=false;
				p_param_list[2]="Попереднє";
				p_param_check_list[2]=false;
			}
			if (my_lang==2)
			{
				p_param_list[0]="To pay from balance";
				p_param_check_list[0]=false;
				p_param_list[1]="Pay by card";
				p_param_check_list[1]=false;
				p_param_list[2]="Pre order";
				p_param_check_list[2]=false;
			}

			p_param_list_ru[0]="Оплатить с баланса";
			p_param_list_ua[0]="Сплатити з балансу";
			p_param_list_en[0]="To pay from balance";

			p_param_list_ru[1]="Оплатить картой";
			p_param_list_ua[1]="Оплатити карткою";
			p_param_list_en[1]="Pay by card";

			p_param_list_ru[2]="Предварительный";
			p_param_list_ua[2]="Попереднє";
			p_param_list_en[2]="Pre order";


			// city params follow the three fixed entries
			int np=2;
			// Slot i reads city parameter number i-np, so slots from 3 map to p_ru1 and up. With
			// a param_count tag of 4, param_count is 7 and slots 3 to 6 read p_ru1 to p_ru4.
			for (int i=3;i<param_count;i++)
			{
				String my_param_ru=get_xml(my_city, "p_ru"+Integer.toString(i-np));
				String my_param_ua=get_xml(my_city, "p_ua"+Integer.toString(i-np));
				String my_param_en=get_xml(my_city, "p_en"+Integer.toString(i-np));

				p_param_list[i]="";
				if ((my_lang==0)&&(my_param_ru.length()>0)) p_param_list[i]=my_param_ru;
				if ((my_lang==1)&&(my_param_ua.length()>0)) p_param_list[i]=my_param_ua;
				if ((my_lang==2)&&(my_param_en.length()>0)) p_param_list[i]=my_param_en;

				// Same fallback as for classes, using the "paramN" tag.
				if (p_param_list[i].length()==0)
					p_param_list[i]=get_xml(my_city, "param"+Integer.toString(i-np));


				p_param_list_ru[i]=my_param_ru;
				p_param_list_ua[i]=my_param_ua;
				p_param_list_en[i]=my_param_en;

				p_param_check_list[i]=false;
			}
		}//param_count
		else
		{
			p_param_list=null;
			p_param_list=new  String[3];

			p_param_list_ru=null;
			p_param_list_ru=new  String[3];

			p_param_list_ua=null;
			p_param_list_ua=new  String[3];

			p_param_list_en=null;
			p_param_list_en=new  String[3];

			p_param_check_list =null;
			p_param_check_list =new  boolean[3];


			if (my_lang==0)
			{
				p_param_list[0]="Оплатить с баланса";
				p_param_check_list[0]=false;
				p_param_list[1]="Оплатить картой";
				p_param_check_list[1]=false;
				p_param_list[2]="Предварительный";
				p_param_check_list[2]=false;
			}
			if (my_lang==1)
			{
				p_param_list[0]="Сплатити з балансу";
				p_param_check_list[0]=false;
				p_param_list[1]="Оплатити карткою";
				p_param_check_list[1]=false;
				p_param_list[2]="Попереднє";
				p_param_check_list[2]=false;
			}
			if (my_lang==2)
			{
				p_param_list[0]="To pay from balance";
				p_param_check_list[0]=false;
				p_param_list[1]="Pay by card";
				p_param_check_list[1]=false;
				p_param_list[2]="Pre order";
				p_param_check_list[2]=false;
			}

			p_param_list_ru[0]="Оплатить с баланса";
			p_param_list_ua[0]="Сплатити з балансу";
			p_param_list_en[0]="To pay from balance";

			p_param_list_ru[1]="Оплатить картой";
			p_param_list_ua[1]="Оплатити карткою";
			p_param_list_en[1]="Pay by card";

			p_param_list_ru[2]="Предварительный";
			p_param_list_ua[2]="Попереднє";
			p_param_list_en[2]="Pre order";

		}
		//зеленые галки обновить
		try
		{
		  String be=get_xml(zakaz_beznal, "beznal");
		  // Slot 0 is the pay-from-balance entry. It is ticked when the beznal tag holds "yes".
		  if (be.indexOf("yes")!=-1)  p_param_check_list[0]=true;
		}
		catch ( Exception e ) {}


		try
		{
		  String my_param_count=get_xml(zakaz_param, "param_count");
		  int param_count=0;
		if (my_param_count.length()!=0)
		{
			param_count=Integer.parseInt(my_param_count);


			String pi="";
			int size=p_param_list.length;


	        for (int q=1;q<param_count+1;q++)
	        {
	         pi=get_xml(zakaz_param, "param"+Integer.toString(q));

	         // The loop starts at 1, so slot 0 is ticked only from the beznal tag, never by a name
	         // match. A slot is ticked when its text in the current language contains the saved
	         // parameter text.
	         for (int i=1;i<size;i++)
	         {
	         if (pi.length()!=0) if (p_param_list[i].toString().indexOf(pi)!=-1) {p_param_check_list[i]=true;}
	         }
	        }
		}
		}
		catch ( Exception e ) {}



		  try
	        {
	        	// Runs after the lists and ticks are rebuilt; its failures are swallowed.
	        	reload_setting();

	        }
	        catch ( Exception e ) {}
	}

	public static void show_message(String my_msg)
	{
		// ast_msg must be created before this is called, since it starts as null.
		ast_msg.setText(my_msg);
		ast_msg.show();
	}

	public void call_show()
	{
		 Intent intent = new Intent(this, Call.class);
		 startActivity(intent);
	}

	public static void save_param_play_main(int play_state)
	{

		// settings is the static field and must be assigned before any of these savers run. commit
		// writes synchronously.
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("play_main", play_state);
		editor.commit();

	}

	public static void save_param_play_summa(int play_state)
	{

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("play_summa", play_state);
		editor.commit();

	}

	public static void save_param_play_vibrate(int play_state)
	{

		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("play_vibrate", play_state);
		editor.commit();

	}

	public void save_mobil()
	{
		// This local settings hides the static field.
		SharedPreferences settings = getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("mobil", my_mobil);
		editor.commit();
	}

	public void save_param()
	{
		SharedPreferences settings = getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("mobil",  my_mobil);
		editor.putString("my_login",  my_login);
		editor.putString("my_pass",  my_pass);

		// The city is stored empty only when the field holds all three placeholder words at once.
		// Any other text is stored as typed.
		if ((b_city_list.getText().toString().indexOf("Город")!=-1)&&(b_city_list.getText().toString().indexOf("Місто")!=-1)&&(b_city_list.getText().toString().indexOf("City")!=-1)) editor.putString("b_city_list", "");
		else editor.putString("b_city_list", b_city_list.getText().toString());

		// An address is kept only when it contains a comma; otherwise an empty string is saved.
		if (b_address_from.getText().toString().indexOf(",")!=-1)
		editor.putString("b_address_from", b_address_from.getText().toString());
		else editor.putString("b_address_from","");

		if (b_address_to.getText().toString().indexOf(",")!=-1)
		editor.putString("b_address_to", b_address_to.getText().toString());
		else editor.putString("b_address_to","");

		editor.putString("remark", zakaz_remark);
		editor.putString("podezd", zakaz_podezd);


		editor.commit();
	}

	public void show_msg222(String title,String my_msg)
	{
		String b_text="";
		if (my_lang==0) b_text="OK";
		if (my_lang==1) b_text="ТАК";
		if (my_lang==2) b_text="YES";

		AlertDialog.Builder alertDialog = new AlertDialog.Builder ( MainActivity.this);
		alertDialog.setMessage(Html.fromHtml(my_msg));
		alertDialog.setPositiveButton(b_text, null);

		AlertDialog dialog = alertDialog.show();
        // Failures here are ignored so the dialog still gets its remaining settings.
        try {dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception e) {}

        dialog.setCanceledOnTouchOutside(false);
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        messageText.setTextSize(alert_size);
	}

	public static void send_cmd(String cmd)
	{
		try
		{
		// A null socket throws inside the try, so the command is dropped silently, just as it is
		// when not connected.
		if (socket.isConnected()) {buf_out.println(cmd);buf_out.flush();}
		}
		catch ( Exception e ) {}
	}

	public void number_list(String out2)
	{
		// Text before the first "|" is dropped. Without a "|", indexOf gives -1, so the whole
		// string is used.
		String out=out2.substring(out2.indexOf("|")+1,out2.length());
		char a;
		int array_lenght=0;
		int z=0;
		for (int i=0;i<out.length();i++)
	    {
	     a = out.charAt(i);
	     if (a=='~') array_lenght++;
	    }

		int j=0;
		z=0;
		// Each entry ends at a '~', so text after the last '~' is ignored, and only the first
		// three entries are kept. Example: "n|111~222~" sets my_number1 to "111" and my_number2 to
		// "222" and leaves my_number3 unchanged.
		for (int i=0;i<out.length();i++)
	    {
	     a = out.charAt(i);
	     if (a=='~')
	     {
	     if (z==0) my_number1=out.substring(j,i);
	     if (z==1) my_number2=out.substring(j,i);
	     if (z==2) my_number3=out.substring(j,i);
	     j=i+1;
	     z++;
	     }
	    }
	}

	public void set_address_from_list(String out2)
	{
		String out=out2.substring(out2.indexOf("|")+1,out2.length());
		char a;
		int array_lenght=0;
		int z=0;
		for (int i=0;i<out.length();i++)
	    {
	     a = out.charAt(i);
	     if (a=='~') array_lenght++;
	    }

		// This local array is sized by the '~' count, so every terminated entry has a slot. The
		// static address_list field is not changed.
		String[] address_list=new String[array_lenght];

		int j=0;
		z=0;
		for (int i=0;i<out.length();i++)
	    {
	     a = out.charAt(i);
	     if (a=='~')
	     {
	     address_list[z]=out.substring(j,i);
	     j=i+1;
	     z++;
	     }
	    }

		ArrayAdapter<String> adapter_address = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,address_list)
		{
				@Override
				public View getView( int position, View convertView, ViewGroup parent)
				{
					 TextView  textview = (TextView) super.getView(position, convertView, parent);
					 textview.setTextColor(Color.parseColor(theme_menu_font_color));
					 textview.setBackgroundColor(Color.parseColor(theme_menu_background_color));
					 return textview;
				}
		};
		// address_active picks which screen's field gets the suggestions: 0 for AddressFrom,
		// anything else for AddressTo.
		if (address_active == 0)
		{AddressFrom.address_from.setThreshold(1);
		 AddressFrom.address_from.setAdapter(adapter_address);}
		else
		{AddressTo.address_from.setThreshold(1);
		 AddressTo.address_from.setAdapter(adapter_address);}



	}

	public void set_house_from_list(String out2)
	{
		String out=out2.substring(out2.indexOf("|")+1,out2.length());
		char a;
		int array_lenght=0;
		int z=0;
		for (int i=0;i<out.length();i++)
	    {
	     a = out.charAt(i);
	     if (a=='~') array_lenght++;
	    }


		String[] house_list=new String[array_lenght];


		int j=0;
		z=0;
		for (int i=0;i<out.length();i++)
	    {
	     a = out.charAt(i);
	     if (a=='~')
	     {
	     house_list[z]=out.substring(j,i);
	     j=i+1;
	     z++;
	     }
	    }

		ArrayAdapter<String> adapter_house = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,house_list)
		{
				@Override
				public View getView( int position, View convertView, ViewGroup parent)
				{
					 TextView  textview = (TextView) super.getView(position, convertView, parent);
					 textview.setTextColor(Color.parseColor(theme_menu_font_color));
					 textview.setBackgroundColor(Color.parseColor(theme_menu_background_color));
					 return textview;
				}
		};
		if (address_active == 0)
		{AddressFrom.house_from.setThreshold(1);
		 AddressFrom.house_from.setAdapter(adapter_house);}
		else
		{AddressTo.house_from.setThreshold(1);
		 AddressTo.house_from.setAdapter(adapter_house);}


	}

	public void load_city_list()
	{
		try
	    {
	       SharedPreferences settings = getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE);
	       String city_default=settings.getString("b_city_list","");

	       // The saved city wins; otherwise the first entry of p_city_list is used. zakaz_city
	       // always mirrors the field text. A null or empty p_city_list throws into the catch
	       // below, leaving the adapter unset.
	       if (city_default.length()!=0)      {b_city_list.setText(city_default);zakaz_city=b_city_list.getText().toString();}
	       else {b_city_list.setText(p_city_list[0]);zakaz_city=b_city_list.getText().toString();}


	       ArrayAdapter<String> adapter_city = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,p_city_list)
	  		{
	  				@Override
	  				public View getView( int position, View convertView, ViewGroup parent)
	  				{
	  					 TextView  textview = (TextView) super.getView(position, convertView, parent);
	  					 textview.setTextColor(Color.parseColor(theme_menu_font_color));
	  					 textview.setBackgroundColor(Color.parseColor(theme_menu_background_color));
	  					 return textview;
	  				}
	  		};
	  		// A null constraint makes the filter return the full list, so no earlier filtering
	  		// carries over.
	  		adapter_city.getFilter().filter(null);
	  		b_city_list.setThreshold(1);
	  		b_city_list.setAdapter(adapter_city);
	    }
	    catch (Exception e) {}
	}

	public void reload_city_adapter()
	{
		try
	    {


	       ArrayAdapter<String> adapter_city = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,p_city_list)
	  		{
	  				@Override
	  				public View getView( int position, View convertView, ViewGroup parent)
	  				{
	  					 TextView  textview = (TextView) super.getView(position, convertView, parent);
	  					 textview.setTextColor(Color.parseColor(theme_menu_font_color));
	  					 textview.setBackgroundColor(Color.parseColor(theme_menu_background_color));
	  					 return textview;
	  				}
	  		};
	  		adapter_city.getFilter().filter(null);
	  		b_city_list.setThreshold(1);
	  		b_city_list.setAdapter(adapter_city);
	    }
	    catch (Exception e) {}
	}

	public void set_address_ars_list(String out2)
	{
		String out=out2.substring(out2.indexOf("|")+1,out2.length());
		char a;
		int array_lenght=0;
		int z=0;
		for (int i=0;i<out.length();i++)
	    {
	     a = out.charAt(i);
	     if (a=='~') array_lenght++;
	    }

		String[] a_list=new String[array_lenght];

		int j=0;
		z=0;
		for (int i=0;i<out.length();i++)
	    {
	     a = out.charAt(i);
	     if (a=='~')
	     {
	     a_list[z]=out.substring(j,i);
	     j=i+1;
	     z++;
	     }
	    }

		ArrayAdapter<String> adapter_address = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,a_list)
		{
				@Override
				public View getView( int position, View convertView, ViewGroup parent)
				{
					 TextView  textview = (TextView) super.getView(position, convertView, parent);
					 textview.setTextColor(Color.parseColor(theme_menu_font_color));
					 textview.setBackgroundColor(Color.parseColor(theme_menu_background_color));
					 return textview;
				}
		};

		AddressArs.address_ars.setThreshold(1);
		AddressArs.address_ars.setAdapter(adapter_address);

	}
	
	// register
	

	
	public void set_house_ars_list(String str) {
		// Keeps only the text after the first '|'. If there is no '|', indexOf gives -1, so the
		// whole string is used.
		String xml_str = str.substring(str.indexOf("|") + 1 , str.length());
		int i = 0, del_i = 0;
		char ch;

		// count '~' separators
		for (i = 0; i < xml_str.length(); i++) {
			ch = xml_str.charAt(i);
			if (ch == '~') {
				del_i++;
			}
		}

		String[] house_list = new String[del_i];
		int n = 0, k = 0;

		// Only text followed by a '~' becomes an entry, and any text after the last '~' is
		// dropped. For "id|a~b~c", house_list is ["a", "b"]. An input with no '~' gives an empty
		// list.
		for (i = 0; i < xml_str.length(); i++) {
			ch = xml_str.charAt(i);
			if (ch == '~') {
				house_list[k] = xml_str.substring(n, i);
				n = i + 1;
				k++;
			}
		}

		ArrayAdapter<String> adapter;

		
		adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_1, house_list) {
			// Every row gets the menu theme colours. Color.parseColor throws if a theme string is
			// not a valid colour.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView item = (TextView) super.getView(position, convertView,
						parent);
				item.setTextColor(Color.parseColor(theme_menu_font_color));
				item.setBackgroundColor(Color.parseColor(theme_menu_background_color));
				return item;
			}
		};
		// With a threshold of 1, suggestions appear after the first typed character.
		// AddressArs.house_ars must already be assigned.
		AddressArs.house_ars.setThreshold(1);
		AddressArs.house_ars.setAdapter(adapter);

	}
	
	public void start_pay()
	{
		  try
		  {
		    // If the activity cannot be started, the exception is swallowed and nothing happens.
		    Intent intent=new Intent(this, card.class);  
		    startActivity(intent);
		  	}
		  catch (Exception e)
		  {

		  }
	}
	
	public void start_help(String help)
	{
		    Intent intent=new Intent(this, Help.class);
		    // The title is set before the help screen is launched.
		    setTitle(firma_name);
		    intent.putExtra("help_text", help);
		    startActivity(intent);
	}
	
	public void start_beznal()
	{
		  try
		  {
		    Intent intent=new Intent(this, activity_beznal.class);  
		    startActivity(intent);
		  	}
		  catch (Exception e)
		  {

		  }
	}

	public void start_entry(String entry)
	{
		  try
		  {
		    Intent intent=new Intent(this, EntrySMS.class);  
		    startActivity(intent);
		  	}
		  catch (Exception e)
		  {

		  }
	}
	
	public void show_otzuv(String otzuv)
	{
		  try
		  {
		    Intent intent=new Intent(this, Otzuv.class);  
		    startActivity(intent);
		  	}
		  catch (Exception e)
		  {

		  }
	}
	
	
	public void start_register(String menu)
	{
		  Intent intent=new Intent(this, Register.class);
	    setTitle(firma_name);
		  startActivity(intent);
	}
	
	public void start_login(String menu)
	{
		  Intent intent=new Intent(this, Login.class);
	    setTitle(firma_name);
		  startActivity(intent);
	}
	
	public void start_setting()
	{
		  Intent intent=new Intent(this, Module.class);
		  startActivity(intent);
	}
	
	
	
	
	public void start_date()
	{
		  Intent intent=new Intent(this, activity_date.class);
		  startActivity(intent);
	}
	
	
	
	public void start_zakaz()
	{
		  Intent intent=new Intent(this, ZakazActivity.class);
		  startActivity(intent);
	}
	
	public void start_bonus()
	{
		  Intent intent=new Intent(this, BonusActivity.class);
		  startActivity(intent);
	}
	
	/**
	 * Static, so b_zakaz must already be assigned to a view or this throws NullPointerException.
	 * On SDK 17 and later it uses setBackground, and below that setBackgroundDrawable. The
	 * class-level NewApi suppression keeps lint from flagging this call.
	 */
	public static void set_zakaz_res_yes()
	{
		GradientDrawable b_zakaz_gd = new GradientDrawable();
		b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_yes_background_color));
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
	    	b_zakaz.setBackground(b_zakaz_gd);
	    } else {
	    	b_zakaz.setBackgroundDrawable(b_zakaz_gd);
	    }
	    b_zakaz.setTextColor(Color.parseColor(theme_button_zakaz_yes_font_color));
	    b_zakaz.setHintTextColor(Color.parseColor(theme_button_zakaz_yes_font_color));
	}
	
	/**
	 * The same as set_zakaz_res_yes, but with the "no" theme colours.
	 */
	public static void set_zakaz_res_no()
	{
		GradientDrawable b_zakaz_gd = new GradientDrawable();
		b_zakaz_gd.setColor(Color.parseColor(theme_button_zakaz_no_background_color));
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
	    	b_zakaz.setBackground(b_zakaz_gd);
	    } else {
	    	b_zakaz.setBackgroundDrawable(b_zakaz_gd);
	    }
	    b_zakaz.setTextColor(Color.parseColor(theme_button_zakaz_no_font_color));
	    b_zakaz.setHintTextColor(Color.parseColor(theme_button_zakaz_no_font_color));
	}
	
	/**
	 * Menu positions depend on registration. The registered menu has 8 items. The unregistered one
	 * has 9, with "Registration" first, so every later item sits one index higher.
	 */
	public void load_lang_menu()
	{
		try
		{
		   if (client_register == true)
		   {
			    String[] list;
		   	list = new String[8];
		   	
		   	// Only my_lang values 0, 1 and 2 fill the list. Any other value leaves all entries
		   	// null.
		   	if (my_lang == 0)
		   	{
		   	 list[0] = "Очистить заказ"; 
			   list[1] = "Звонок"; 
			   list[2] = "Личные данные"; 
			   list[3] = "Мои заказы"; 
			   list[4] = "Ваш отзыв"; 
			   list[5] = "Настройки"; 
			   list[6] = my_firma;  
			   list[7] = "Выход"; 
			  }
		   	
		   	if (my_lang == 1)
		   	{
		   	 list[0] = "Очистити замовлення"; 
			   list[1] = "Дзвінок"; 
			   list[2] = "Особисті дані"; 
			   list[3] = "Мої замовлення"; 
			   list[4] = "Ваш відгук"; 
			   list[5] = "Налаштування"; 
			   list[6] = my_firma;  
			   list[7] = "Вихід"; 
		   	}
		   	
		   	
		   	if (my_lang == 2)
		   	{
			   list[0] = "Clear order";
			   list[1] = "Call"; 
			   list[2] = "Personal Data"; 
			   list[3] = "My Orders"; 
			   list[4] = "Your feedback"; 
			   list[5] = "Settings"; 
			   list[6] = my_firma;  
			   list[7] = "Exit"; 
		   	}
		   	
				// Rebuilds the adapter each time, so any language or registration change replaces
				// the whole menu.
				adapter_menu = new ArrayAdapter<String>(this, R.layout.simple_list_item_2, list) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView item = (TextView) super.getView(position, convertView,	parent);
						item.setTextColor(Color.parseColor(theme_menu_font_color));
						item.setBackgroundColor(Color.parseColor(theme_menu_background_color));
						return item;
					}
				};
				
			    
				b_menu.setThreshold(1);
				b_menu.setAdapter(adapter_menu);
				adapter_menu.notifyDataSetChanged();
			    
		   }
		   else
		   {
			   String[] list;
		   	list = new String[9];
		   	
		   	if (my_lang == 0)
		   	{
	   		    list[0] = "Регистрация"; 
			   list[1] = "Очистить заказ"; 
			   list[2] = "Звонок"; 
			   list[3] = "Личные данные"; 
			   list[4] = "Мои заказы"; 
			   list[5] = "Ваш отзыв"; 
			   list[6] = "Настройки"; 
			   list[7] = my_firma;
			   list[8] = "Выход"; 
			   
		   	}
		   	
		   	if (my_lang == 1)
		   	{
	   		    list[0] = "Реєстрація"; 
			   list[1] = "Очистити замовлення"; 
			   list[2] = "Дзвінок"; 
			   list[3] = "Особисті дані"; 
			   list[4] = "Мої замовлення"; 
			   list[5] = "Ваш відгук"; 
			   list[6] = "Налаштування"; 
			   list[7] = my_firma;
			   list[8] = "Вихід"; 
			   
		   	}
		   	

		   	if (my_lang == 2)
		   	{
	   		    list[0] = "Registration"; 
			   list[1] = "Clear order"; 
			   list[2] = "Call"; 
			   list[3] = "Personal Data"; 
			   list[4] = "My Orders"; 
			   list[5] = "Your feedback"; 
			   list[6] = "Settings"; 
			   list[7] = my_firma;
			   list[8] = "Exit"; 
		   	}
		   	
            adapter_menu = new ArrayAdapter<String>(this, R.layout.simple_list_item_2, list) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView item = (TextView) super.getView(position, convertView,	parent);
					item.setTextColor(Color.parseColor(theme_menu_font_color));
					item.setBackgroundColor(Color.parseColor(theme_menu_background_color));
					return item;
				}
			};
			
		    
			b_menu.setThreshold(1);
			b_menu.setAdapter(adapter_menu);
			adapter_menu.notifyDataSetChanged();
		    
		   }
		   
		   // If anything above throws, the catch below skips this line and client_balance keeps
		   // its old value.
		   client_balance = get_xml(system_xml, "balance");
		   
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Static, and it needs every b_ view already assigned. For my_lang outside 0..2 it changes
	 * nothing.
	 */
	public static void load_lang()
	{
		if (my_lang == 0)
		{
			b_pay_title.setHint("Оплатить картой");
			b_pay_now.setHint("Оплатить картой");
			b_city_list.setHint("Город");
			b_menu.setHint("");
			b_car_param.setHint("Опции");
			
			// zakaz_cancel picks the button label: 0 means order, 1 means cancel. Other values
			// leave the current text as is.
			if (zakaz_cancel == 0)
			{
			   b_zakaz.setText("Вызвать такси");
			}
			
			if (zakaz_cancel == 1)
			{
			   b_zakaz.setText("Отказаться от заказа");
			}
			
			// Text without a comma is treated as the placeholder and is replaced with the
			// localized prompt. Text containing a comma is kept as a real address.
			if (b_address_from.getText().toString().indexOf(",") == -1)
			{
				b_address_from.setText("Откуда (адрес)"); 
			}
			
			if (b_address_to.getText().toString().indexOf(",") == -1)
			{
				b_address_to.setText("Куда (адрес)");
			}
		}
		
		if (my_lang == 1)
		{
			b_pay_title.setHint("Оплатити карткою");
			b_pay_now.setHint("Оплатити карткою");
			b_city_list.setHint("Місто");
			b_menu.setHint("");
			b_car_param.setHint("Опції");
			
			if (zakaz_cancel == 0)
			{
			   b_zakaz.setText("Замовити таксі");
			}
			
			if (zakaz_cancel == 1)
			{
			   b_zakaz.setText("Відмовитися від замовлення");
			}
			
			if (b_address_from.getText().toString().indexOf(",") == -1)
			{
				b_address_from.setText("Звідки (адреса)"); 
			}
			
			if (b_address_to.getText().toString().indexOf(",") == -1)
			{
				b_address_to.setText("Куди (адреса)");
			}
		}
		
		if (my_lang == 2)
		{
			b_pay_title.setHint("Pay by card");
			b_pay_now.setHint("Pay by card");
			b_city_list.setHint("City");
			b_menu.setHint("");
			b_car_param.setHint("Options");
			
			if (zakaz_cancel == 0)
			{
			   b_zakaz.setText("Order a taxi");
			}
			
			if (zakaz_cancel == 1)
			{
			   b_zakaz.setText("Cancel order");
			}
			
			if (b_address_from.getText().toString().indexOf(",") == -1)
			{
				b_address_from.setText("Location address"); 
			}
			
			if (b_address_to.getText().toString().indexOf(",") == -1)
			{
				b_address_to.setText("Destination address");
			}
		}
	}
	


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
        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN){main_background.setBackground(main_background_gd);}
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

        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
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


        if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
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
    protected void onDestroy() {
        super.onDestroy();
        // The GPS listener and the last clip's player hold this activity: let both go with it.
        if (gps_listener != null) LM.removeUpdates(gps_listener);
        player_stop();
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


    


    
	public void start_program()
	{
        try {Log.d("START_PROGRAM","START_PROGRAM");} catch(Exception e){}

		//My_ID
        try {
            try {
                my_id = getSharedPreferences("My_Setting_File", MODE_PRIVATE).getString("my_id_key", "");
            } catch (Exception e) {
                Log.d("ID_ERROR=", e.getMessage().toString());
            }
            try {
                if (my_id.length() > 0) {
                    Log.d("FIND_MY_ID=", my_id);
                } else {
                    String md5t = "";
                    String date = "";
                    String md5tb = "";
                    try {
                        md5t = UUID.randomUUID().toString();
                    } catch (Exception e) {
                    }
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
                        Date now = new Date();
                        date = formatter.format(now);
                    } catch (Exception e) {
                    }
                    try {
                        md5tb = server_ip1 + ":" + server_ip2;
                    } catch (Exception e) {
                    }
                    try {
                        my_id = md5(md5t + ":" + date + ":" + md5tb);
                    } catch (Exception e) {
                    }
                    Log.d("NEW_MY_ID=", my_id);
                    // The id is saved through settings, so settings must be assigned before
                    // start_program runs. A failure here is swallowed and leaves my_id unsaved.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("my_id_key", my_id);
                    editor.commit();
                    Log.d("SAVE_MY_ID=","OK");
                }
            }catch (Exception e) {}
        }catch (Exception e) {}
        Log.d("my_id=",my_id);
        Log.d("START_GPS","START_PROGRAM");

        // From API 23 location permission is granted at run time. Updates are registered only if
        // fine location is already granted; otherwise the method goes on without a listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    LM = (LocationManager) getSystemService(LOCATION_SERVICE);
                    // Zero minimum time and distance deliver every fix the provider produces. A
                    // listener from an earlier run is removed first, so each fix is billed once.
                    if (gps_listener != null) LM.removeUpdates(gps_listener);
                    LM.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps_listener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location loc) {
							// getBearing returns 0 when the fix has no bearing, so a zero value is
							// skipped and the previous direction is kept.
							if ((loc.getBearing() > 0) || (loc.getBearing() < 0)) {
                                gps_direction = roundUp(loc.getBearing(), 0).intValue();
                            }

                            lat_pos = loc.getLatitude();
                            lon_pos = loc.getLongitude();

                            // Only positive coordinates count as a fix, and zero means not yet
                            // set. The first fix only fills lat1/lon1, the second lat2/lon2. Later
                            // fixes move lat2/lon2 into lat1/lon1 before storing the new position.
                            if ((lat1 > 0) && (lon1 > 0)) {
                                if ((lat2 > 0) && (lon2 > 0)) {
                                    lat1 = lat2;
                                    lon1 = lon2;
                                }
                                lat2 = lat_pos;
                                lon2 = lon_pos;
                            } else {
                                lat1 = lat_pos;
                                lon1 = lon_pos;
                            }

                            // Billing runs only while all four values are positive. Until then the
                            // map receives a find status with just the raw position.
                            if ((lat1 > 0) && (lon1 > 0) && (lat2 > 0) && (lon2 > 0)) {

                                double summ1 = 0;
                                double summ2 = 0;
                                double summ3 = 0;

                                send_map("<status>complete</status><lat>"+Double.toString(lat_pos)+"</lat><lon>"+Double.toString(lon_pos) +"</lon><x>"+Integer.toString(gps_x)+"</x><y>"+Integer.toString(gps_y)+"</y>");

                                gps_dist = 0;
                                gps_speed = 0;

                                // gps_dist briefly holds the getSpeed value in metres per second.
                                // It is replaced by the segment distance two lines down, so this
                                // order matters only for gps_speed.
                                gps_dist = loc.getSpeed();
                                gps_speed = gps_dist * 4;

                                gps_dist = get_dist(lat1, lon1, lat2, lon2);
                                dist_all = dist_all + gps_dist;

                                gps_km = gps_km + gps_dist;
                                // gps_coef scales only the billed distance, while gps_km and
                                // dist_all keep the raw sum.
                                gps_km_temp = gps_km_temp + (gps_dist * gps_coef);
                                if ((gps_km_temp - gps_km_dal) > gps_km_min) {
                                    // Only scaled distance above both the free minimum and
                                    // gps_km_dal is charged here, because gps_km_dal is billed
                                    // separately below. For example, temp 5, dal 0, minimum 2 and
                                    // rate 10 give (5 - 0 - 2) * 10 = 30.
                                    summ1 = (gps_km_temp - gps_km_min - gps_km_dal) * gps_km_one_summa;
                                    if (summ1 < 0) {
                                        summ1 = 0;
                                    }
                                }
                                if (gps_km_dal > 0) {
                                    summ2 = (gps_km_dal) * gps_km_dal_one_summa;
                                }
                                // gps_prostoy and 60 are both int, so the division truncates: 150
                                // gives 2 and 59 gives 0. Only whole units above gps_prostoy_min
                                // are charged, so 150 with a minimum of 1 and a rate of 5 gives (2
                                // - 1) * 5 = 5.
                                if ((gps_prostoy / 60) > gps_prostoy_min) {
                                    summ3 = (gps_prostoy / 60 - gps_prostoy_min) * gps_prostoy_one_summa;
                                }
                                // The fixed part is gps_podacha when gps_manual is false and
                                // gps_posadka when it is true. gps_summa_min is added in both
                                // cases.
                                if (gps_manual == false) {
                                    gps_summa = (gps_summa_min) + (gps_podacha) + summ1 + summ2 + summ3;
                                } else {
                                    gps_summa = (gps_summa_min) + (gps_posadka) + summ1 + summ2 + summ3;
                                }
                            } else {
                                send_map("<status>find</status><lat>"+Double.toString(lat_pos)+"</lat><lon>"+Double.toString(lon_pos) +"</lon>");
                            }
                                }
                        public void onProviderDisabled(String provider){}
                        public void onProviderEnabled(String provider){}
                        public void onStatusChanged(String provider, int status, Bundle extras){}
                    });
                    LM.addGpsStatusListener(new GpsStatus.Listener() {
                        @Override
                        public void onGpsStatusChanged(int event) {
                        }
                    });
                    LM.addNmeaListener(new GpsStatus.NmeaListener() {
                        @Override
                        public void onNmeaReceived(long timestamp, String nmea) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        } else {
            try {
                LM = (LocationManager) getSystemService(LOCATION_SERVICE);
                // This listener repeats the one registered for API 23 and above. Any change to the
                // fare or the map messages has to be made in both.
                if (gps_listener != null) LM.removeUpdates(gps_listener);
                LM.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gps_listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location loc) {
                            if ((loc.getBearing() > 0) || (loc.getBearing() < 0)) {
                                gps_direction = roundUp(loc.getBearing(), 0).intValue();
                            }

                            lat_pos = loc.getLatitude();
                            lon_pos = loc.getLongitude();

                            if ((lat1 > 0) && (lon1 > 0)) {
                                if ((lat2 > 0) && (lon2 > 0)) {
                                    lat1 = lat2;
                                    lon1 = lon2;
                                }
                                lat2 = lat_pos;
                                lon2 = lon_pos;
                            } else {
                                lat1 = lat_pos;
                                lon1 = lon_pos;
                            }

                            if ((lat1 > 0) && (lon1 > 0) && (lat2 > 0) && (lon2 > 0)) {

                                double summ1 = 0;
                                double summ2 = 0;
                                double summ3 = 0;

                                send_map("<status>complete</status><lat>"+Double.toString(lat_pos)+"</lat><lon>"+Double.toString(lon_pos) +"</lon><x>"+Integer.toString(gps_x)+"</x><y>"+Integer.toString(gps_y)+"</y>");

                                gps_dist = 0;
                                gps_speed = 0;

                                gps_dist = loc.getSpeed();
                                gps_speed = gps_dist * 4;

                                gps_dist = get_dist(lat1, lon1, lat2, lon2);
                                dist_all = dist_all + gps_dist;

                                gps_km = gps_km + gps_dist;
                                gps_km_temp = gps_km_temp + (gps_dist * gps_coef);
                                if ((gps_km_temp - gps_km_dal) > gps_km_min) {
                                    summ1 = (gps_km_temp - gps_km_min - gps_km_dal) * gps_km_one_summa;
                                    if (summ1 < 0) {
                                        summ1 = 0;
                                    }
                                }
                                if (gps_km_dal > 0) {
                                    summ2 = (gps_km_dal) * gps_km_dal_one_summa;
                                }
                                if ((gps_prostoy / 60) > gps_prostoy_min) {
                                    summ3 = (gps_prostoy / 60 - gps_prostoy_min) * gps_prostoy_one_summa;
                                }
                                if (gps_manual == false) {
                                    gps_summa = (gps_summa_min) + (gps_podacha) + summ1 + summ2 + summ3;
                                } else {
                                    gps_summa = (gps_summa_min) + (gps_posadka) + summ1 + summ2 + summ3;
                                }
                            } else {
                                send_map("<status>find</status><lat>"+Double.toString(lat_pos)+"</lat><lon>"+Double.toString(lon_pos) +"</lon>");
                            }

                    }
                    public void onProviderDisabled(String provider){}
                    public void onProviderEnabled(String provider){}
                    public void onStatusChanged(String provider, int status, Bundle extras){}
                });
                LM.addGpsStatusListener(new GpsStatus.Listener() {
                    @Override
                    public void onGpsStatusChanged(int event) {
                    }
                });
                LM.addNmeaListener(new GpsStatus.NmeaListener() {
                    @Override
                    public void onNmeaReceived(long timestamp, String nmea) {
                    }
                });
            } catch (Exception e) {
            }
        }

        Log.d("START_NETWORK","START_PROGRAM");
        // A failure to start the thread is swallowed.
        try {
            if (connected == false) {
                start_prog = new Thread(new ClientThread());
                start_prog.start();
                Log.d("START_NETWORK_PROG","START_PROGRAM");
            }
        } catch(Exception e) {
        }

	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Exactly two results are expected, in request order: index 0 for location and
                // index 1 for phone. Any other length, including an empty array, starts nothing
                // and shows no dialog.
                if ((grantResults.length>0) && (grantResults.length==2)) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Permission_GPS = true;
                    } else {
                        Permission_GPS = false;
                    }

                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        Permission_Phone = true;
                    } else {
                        Permission_Phone = false;
                    }
						
					// The program starts only when both are granted. Otherwise the only choice
					// offered is closing the app.
					if (Permission_GPS && Permission_Phone) {
						try {
							start_program();
						} catch(Exception e) {
						}
					} else {

						String msg = "";
				        String b_yes = "";

                    	if (my_lang==0) {
                            msg = "<font color='#A32222'>"+"Привилегии не получены."+"<br>"+"Приложение будет закрыто."+"</font>";
                            b_yes = "ОК";
                        }
                        if (my_lang==1) {
                            msg = "<font color='#A32222'>"+"Привілеї не отримані."+"<br>"+"Додаток буде закрито."+"</font>";
							b_yes = "OK";
                        }
                        if (my_lang==2) {
                            msg = "<font color='#A32222'>"+"Privileges are not received."+"<br>"+"The application will be closed."+"</font>";
							b_yes = "OK";
                        }
							
                        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                        try {alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception e) {}

                        alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));

                        // setButton2 fills the negative button, which is why the sizing code below
                        // fetches BUTTON_NEGATIVE.
                        alertDialog.setButton2(Html.fromHtml(b_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                stopService(new Intent(getApplicationContext(), MyService.class));

                                //Закрываем программу
                                moveTaskToBack(true);
                                finish();
                                System.exit(0);
								
                                dialog.cancel();
                            }
                        });
							
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(false);

                        // The message view and the button exist only after show(), so this sizing
                        // must stay after that call.
                        try {
                            TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                            messageText.setGravity(Gravity.CENTER);
                            messageText.setTextSize(alert_size);
                            Button b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            b.setTextSize(alert_size);
                            } catch (Exception e) {}
					}
                }
            }
        }
    }
	
    /**
     * Alpha runs from 0 to 255: map_alpha when the panel has text, fully transparent when it is
     * empty. Exceptions, such as map_zakaz not yet being assigned, are ignored.
     */
    public static void set_map_zakaz_transparent() {
        try {
            if (map_zakaz.getText().length() != 0) {
                map_zakaz.getBackground().setAlpha(map_alpha);
            } else{
                map_zakaz.getBackground().setAlpha(0);
            }
        } catch(Exception e) {
        }
    }

	    public void address_change_query(String cmd) {
        String msg;
        String b_no;
        String b_yes;

        // The parsed address and city go into static fields so the Yes handler can read them
        // later. A second call before the user answers overwrites them.
        g_address = get_xml(cmd, "address");
        g_city = get_xml(cmd, "city");
        g_cmd = cmd;
        msg = "";
        b_yes = "";
        b_no = "";

		if (my_lang==0) {
            msg = "Мы определили Вас по адресу"+" <br><font color='#1d912c'>"+g_address+"</font><br>"+"Вы указали адрес подачи"+" <br><font color='#A32222'>"+b_address_from.getText().toString()+"</font><br> "+"Изменить адрес подачи?";
            b_yes = "Да";
            b_no = "Нет";
        }
        if (my_lang==1) {
            msg = "Ми визначили Вас за адресою"+" <br><font color='#1d912c'>"+g_address+"</font><br>"+"Ви вказали адресу подачі"+" <br><font color='#A32222'>"+b_address_from.getText().toString()+"</font><br> "+"Змінити адресу подачі?";
            b_yes = "Так";
            b_no = "Ні";
        }
        if (my_lang==2) {
            msg = "We have identified you at"+" <br><font color='#1d912c'>"+g_address+"</font><br>"+"You specified the location address"+" <br><font color='#A32222'>"+b_address_from.getText().toString()+"</font><br> "+"Change the location address?";
            b_yes = "Yes";
            b_no = "No";
        }
			
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        try {alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception e) {}

        alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));

        // Here "Yes" sits on the negative button (setButton2) and "No" on the positive one
        // (setButton). The sizing below covers both.
        alertDialog.setButton2(Html.fromHtml(b_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
				if (my_lang==0) {
				    show_message("Адрес подачи изменен на "+g_address);
				}
				if (my_lang==1) {
				    show_message("Адресу подачі змінено на "+g_address);
				}
				if (my_lang==2) {
				    show_message("Location address changed to "+g_address);
				}
                b_address_from.setText(g_address);
                map_zakaz.setText(Html.fromHtml(get_xml(g_cmd, "info")));
                set_map_zakaz_transparent();

                try {
                  //========================== Добавляем данные в ars_list
                  address_from_manual = false;
                  b_address_from.setText(g_address);
                  zakaz_city = g_city;
                  b_city_list.setText(g_city);

                  try {
					// Index 0 of ars_list holds the pickup address. It is added to an empty list
					// and replaced in a non-empty one.
					if (ars_list.size() == 0) {
						ars_list.add(g_address);
                    } else {
						ars_list.set(0,g_address);
                    }
                  } catch (Exception e) {}

                  // A new price is requested only when the list holds points after the pickup.
                  if (ars_list.size() > 1) {
                  	get_new_money();
                  }

                } catch (Exception e) {}

                dialog.cancel();
            }
        });

        alertDialog.setButton(Html.fromHtml(b_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
					
                dialog.cancel();
            }
        });
			
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        try {
            TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(alert_size);

            Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            b.setTextSize(alert_size);
            b = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            b.setTextSize(alert_size);
            } catch (Exception e) {
        }
    }

    @SuppressWarnings("deprecation")
    public void set_zakaz_res_null() {
        GradientDrawable b_zakaz_gd = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException on a malformed theme string, and
        // nothing here catches it.
        b_zakaz_gd.setColor(Color.parseColor(theme_control_background_color));
        // setBackground exists from API 16, but this check sends API 16 itself to the deprecated
        // setBackgroundDrawable, which still works there. A new drawable is built on each call, so
        // no other view shares its state.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            b_zakaz.setBackground(b_zakaz_gd);
        }else{
            b_zakaz.setBackgroundDrawable(b_zakaz_gd);
        }
        b_zakaz.setTextColor(Color.parseColor(theme_control_font_color));
        b_zakaz.setHintTextColor(Color.parseColor(theme_control_font_color));
    }

public void save_param_class(String car_class) {
	   // The preference file name and the "car_class" key have to match wherever the class is read
	   // back. commit writes at once.
	   SharedPreferences setting = getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE);
	   SharedPreferences.Editor e = setting.edit();
	   e.putString("car_class", car_class);
	   e.commit();
	}

public void reload_setting() 
{
	   b_car_class.setText(get_xml(zakaz_class,"class"));
	try
	{
		ArrayAdapter<String> adapter_class = new ArrayAdapter<String>(this,R.layout.simple_list_item_1 ,p_class_list)
		        {
		public View getView(int position, View convertView, android.view.ViewGroup parent) 
		{
		    TextView textView=(TextView) super.getView(position, convertView, parent);
		    textView.setTextColor(Color.parseColor(theme_menu_font_color));
		    textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
		    return textView;
		}
		        };
		        
  // A null constraint resets the filter, so the dropdown lists every entry rather than only
  // matches to the current text.
  adapter_class.getFilter().filter(null); 
  b_car_class.setThreshold(1);
  b_car_class.setAdapter(adapter_class);		
	b_car_class.setOnTouchListener(new View.OnTouchListener() {
		   public boolean onTouch(View v, MotionEvent event) {
			   // The next map tap only clears this flag and leaves the client marker in place, so
			   // tapping away to close the list does not move the pickup point.
			   popup_active=true;
			   // The dropdown takes three quarters of the screen width; on a 1080 px wide screen
			   // that is 1080 - 270 = 810 px.
			   b_car_class.setDropDownWidth(getResources().getDisplayMetrics().widthPixels  - getResources().getDisplayMetrics().widthPixels/4);
			   b_car_class.showDropDown();
		      // Returning false lets normal touch handling, such as focus and the cursor, run
		      // after the dropdown is shown.
		      return false;
		   }
		});	
	       
  b_car_class.setOnItemClickListener(new AdapterView.OnItemClickListener() 
   {

	   public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) 
	   {  
		   popup_active=false;
		   // After an item click the field holds the chosen entry, so its text becomes both the
		   // order tag and the active class.
		   zakaz_class="<class>"+b_car_class.getText().toString()+"</class>";
		   zakaz_class_active=b_car_class.getText().toString();
		   InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(b_car_class.getWindowToken(), 0);  
		    try
		    {
		    save_param_class(b_car_class.getText().toString());
		    }
	     catch(Exception ex){}
	     try
	     {
	     get_new_money();
	     }
	     catch(Exception ex){}
	   }
   });
}
catch(Exception ex){}
try 
{       
	ArrayAdapter<String> adapter_param = new ArrayAdapter<String>(this,R.layout.simple_list_item_checked, p_param_list)
	{
	public View getView(int position, View v,android.view.ViewGroup parent) 
	{
		View view= super.getView(position, v, parent);
		TextView text=(TextView)view;
		text.setTextColor(Color.parseColor(theme_menu_font_color));
		text.setBackgroundColor(Color.parseColor(theme_menu_background_color));
	    view.setBackgroundColor(Color.parseColor(theme_menu_background_color));
	    CheckedTextView l_check=(CheckedTextView)view;
	    try
	    {
	    if(p_param_check_list[position])
	    {
	    	l_check.setChecked(true);
	    }
	    else
	    {
	    	l_check.setChecked(false);	
	    }
	    }
	    catch(Exception ex){}
	    return view;
	  }
	};
        
	adapter_param.getFilter().filter(null); 
	b_car_param.setThreshold(1);
	b_car_param.setAdapter(adapter_param);
	b_car_param.setOnTouchListener(new View.OnTouchListener() {
	   public boolean onTouch(View v, MotionEvent event) {
		   // Here the width is five sixths of the screen; on a 1080 px wide screen that is 1080 -
		   // 180 = 900 px.
		   b_car_param.setDropDownWidth(getResources().getDisplayMetrics().widthPixels  - getResources().getDisplayMetrics().widthPixels/6);
	      popup_active=true;
		   b_car_param.showDropDown();
	      return false;
	   }
	});
	         
	b_car_param.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	{

	   public void onItemClick(AdapterView<?> parentView, View v, int position, long id) 
	   {  
		  popup_active=false; 
		  try
		  {
		  // This flips the flag for the tapped row, and getView reads it back to draw the check
		  // mark. An index outside p_param_check_list is swallowed by the catch.
		  if(!p_param_check_list[position])
		  {
			  p_param_check_list[position]=true;
		  }
		  
		  else
		  {
			  p_param_check_list[position]=false;  
		  }
		  }
		  catch(Exception ex){}
		  try
		  {
			  String result="";
			   int param_count=p_param_list.length;
			   int count=0;
			   // entries 0..2 are the payment, card and time options, not car parameters
			   for(int t=3;t<param_count;t=t+1)
			   {
				      if(p_param_check_list[t])
				      {
				    	  count=count+1;
				    	  result=result+"<param"+Integer.toString(count)+">"+p_param_list[t]+"</param"+Integer.toString(count)+">";
				   }
			   }
			   // The tag is rebuilt from scratch on each click and numbered in checked order, not
			   // by list index. With only entries 4 and 6 checked it becomes
			   // "<param_count>2</param_count><param1>…</param1><param2>…</param2>".
			   zakaz_param="<param_count>"+Integer.toString(count)+"</param_count>"+result;
		  }
		  catch(Exception ex){}
		  // While lock_oplata is set, checking entry 0 is undone at once and a message is shown,
		  // so the beznal tag built below stays "no".
		  if(lock_oplata)
		  {
			  if(position==0)
			  {
				  if(p_param_check_list[0])
				  {
					  p_param_check_list[0]=false; 
					  if(my_lang==0)show_message("На данный момент функция недоступна.");
					  if(my_lang==1)show_message("На даний час функція недоступна.");
					  if(my_lang==2)show_message("The function is currently unavailable.");
				  }
			  }
		  }
			  // Only a click on entry 1 changes zakaz_card and zakaz_pay; clicks on other rows
			  // leave them as they were.
			  if(position==1)
			  {
				  if(p_param_check_list[1])
				  {
					  zakaz_card="<card>1</card>";
					  zakaz_pay=1;
					  show_zakaz_pay_info();
				  }
				 else
				 {
					 zakaz_card="<card></card>"; 
					 zakaz_pay=0;
				 }
			  }  
			  // Checking entry 2 calls start_date; unchecking it clears the pre-order time.
			  if(position==2)
			  {
				  try
				  {
				  if(p_param_check_list[2])
				  {
					  start_date(); 
					 
				  }
				  else
				  { 
					  zakaz_time="<pred_time></pred_time>";
				  }
				  }
				  catch(Exception ex){}
			  
			  }  
			  // The beznal tag is rebuilt on every click from the current state of entry 0,
			  // whichever row was tapped.
			  zakaz_beznal="<beznal>no</beznal>";  
			  try
			  {
			  if(p_param_check_list[0])
			  {
				  zakaz_beznal="<beznal>yes</beznal>"; 
			  }
			  }
			  catch(Exception ex){}		  
		 // The field is emptied after each pick, so the clicked item text does not stay in the
		 // box.
		 b_car_param.setText("");
		 try
		 {
		 get_new_money();
		 }
	     catch(Exception ex){}
	   }
	});
}
catch(Exception ex){}
}
public void b_pay_now_click(View v)
{
	try
	{
	send_cmd("get_pay_zakaz_now|<city_name>"+b_city_list.getText().toString()+"</city_name>");
	}
	catch(Exception ex){}
}

public void b_pay_title_click(View v)
{
	if(b_pay_title.getVisibility()==View.VISIBLE)
	{
	// The pay title and web view leave the layout while the order controls are shown again.
	b_pay_title.setVisibility(View.GONE);
	web.setVisibility(View.GONE);
	b_other.setVisibility(View.VISIBLE);
	b_city_list.setVisibility(View.VISIBLE);
	b_menu.setVisibility(View.VISIBLE);
	b_map_setting.setVisibility(View.VISIBLE);
	mapFragment.getView().setVisibility(View.VISIBLE);
	
	b_car_class.setVisibility(View.VISIBLE);
	b_car_param.setVisibility(View.VISIBLE);
	b_address_from.setVisibility(View.VISIBLE);
	b_address_to.setVisibility(View.VISIBLE);
	b_center.setVisibility(View.VISIBLE);
	b_add_summa.setVisibility(View.VISIBLE);
	b_zakaz.setVisibility(View.VISIBLE);
	map_zakaz.setVisibility(View.VISIBLE);

	}
}

public void b_map_setting_click(View v)
{
	if(map_active)
	{
		map_active=false;
		try
		{
			b_map_setting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_setting_off, 0, 0, 0);
		}
	     catch(Exception ex){}
		if(my_lang==0)show_message("Режим наблюдения выключен");
		if(my_lang==1)show_message("Режим спостереження вимкнений");
		if(my_lang==2)show_message("Watch Mode Off.");
	} 
	else
	{
		map_active=true;
		try
		{
			b_map_setting.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_setting_on, 0, 0, 0);
		}
	     catch(Exception ex){}
		if(my_lang==0)show_message("Режим наблюдения включен");
		if(my_lang==1)show_message("Режим спостереження включений");
		if(my_lang==2)show_message("Watch Mode On.");
		
	}
}

public void show_ars()
{
	try
	{ 
	Intent myIntent = new Intent(this, ars.class);
	startActivity(myIntent);
	}
    catch(Exception ex){}
}

public void b_center_click(View v){show_ars();}
public void b_other_click(View v){show_ars();}

 
 private void init() 
 {
  map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() 
  {
  public boolean onMyLocationButtonClick() 
  {
   try
   {
   // If there is no location fix, the exception is swallowed and the earlier coordinates and
   // marker stay.
   my_lat=map.getMyLocation().getLatitude();
   my_lon=map.getMyLocation().getLongitude();
   add_marker_client(my_lat,my_lon);
   gps_zakaz_lat=Double.toString(my_lat);
   gps_zakaz_lon=Double.toString(my_lon);
   }
   catch(Exception ex){}
   try
	{
	// The address request is sent only while the order button shows the order label in one of the
	// three languages. Otherwise the new point is kept on the device only.
	if(b_zakaz.getText().toString().indexOf("Вызвать такси")!=-1||b_zakaz.getText().toString().indexOf("Замовити таксі")!=-1||b_zakaz.getText().toString().indexOf("Order a taxi")!=-1)
    send_cmd("my_android_gps_address|<id>"+my_id+"</id><gps_lat>"+gps_zakaz_lat+"</gps_lat><gps_lon>"+gps_zakaz_lon+"</gps_lon>");
	}
	catch(Exception ex){}
   // Returning false keeps the map's default behaviour of moving the camera to the user's
   // location.
   return false;
  }
 });	
 
	   map.setOnMapClickListener(new GoogleMap.OnMapClickListener() 
	   {
	       public void onMapClick(LatLng point) 
	       {
			// A tap that closes an open dropdown is used up here; only a tap made while no
			// dropdown is open moves the marker.
			if(popup_active)
			{
				popup_active=false;
			}
			else	
			{ 
				gps_zakaz_lat=Double.toString(point.latitude);
				gps_zakaz_lon=Double.toString(point.longitude);  
				my_lat=point.latitude;
				my_lon=point.longitude;
				add_marker_client(my_lat,my_lon);	             
				try
				{
				if(b_zakaz.getText().toString().indexOf("Вызвать такси")!=-1||b_zakaz.getText().toString().indexOf("Замовити таксі")!=-1||b_zakaz.getText().toString().indexOf("Order a taxi")!=-1)
			    send_cmd("my_android_gps_address|<id>"+my_id+"</id><gps_lat>"+gps_zakaz_lat+"</gps_lat><gps_lon>"+gps_zakaz_lon+"</gps_lon>");
				}
				catch(Exception ex){}
			}
	      }
	}); 
	   // A long press does not check popup_active, so it always moves the pickup point.
	   map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() 
	   {
	       @Override
	       public void onMapLongClick(LatLng point)
	       {
				gps_zakaz_lat=Double.toString(point.latitude);
				gps_zakaz_lon=Double.toString(point.longitude);  
				my_lat=point.latitude;
				my_lon=point.longitude;
				add_marker_client(my_lat,my_lon);	             
				try
				{
				if(b_zakaz.getText().toString().indexOf("Вызвать такси")!=-1||b_zakaz.getText().toString().indexOf("Замовити таксі")!=-1||b_zakaz.getText().toString().indexOf("Order a taxi")!=-1)
			    send_cmd("my_android_gps_address|<id>"+my_id+"</id><gps_lat>"+gps_zakaz_lat+"</gps_lat><gps_lon>"+gps_zakaz_lon+"</gps_lon>");
				}
				catch(Exception ex){}
	       }
	}); 
 	 		
	   map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
	       @Override
	       public void onCameraChange(CameraPosition arg0) {
	       }
	});	
	   map.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() 
	   {
	       @Override
	       public void onMarkerDragStart(Marker marker) {}

	       @Override
	       public void onMarkerDragEnd(Marker marker) 
	       {
	   		// The dragged marker is already at its new place, so only the stored coordinates
	   		// change and no marker is created.
	   		LatLng pos=marker.getPosition();
				gps_zakaz_lat=Double.toString(pos.latitude);
				gps_zakaz_lon=Double.toString(pos.longitude);  
				my_lat=pos.latitude;
				my_lon=pos.longitude;
				try
				{
				if(b_zakaz.getText().toString().indexOf("Вызвать такси")!=-1||b_zakaz.getText().toString().indexOf("Замовити таксі")!=-1||b_zakaz.getText().toString().indexOf("Order a taxi")!=-1)
			    send_cmd("my_android_gps_address|<id>"+my_id+"</id><gps_lat>"+gps_zakaz_lat+"</gps_lat><gps_lon>"+gps_zakaz_lon+"</gps_lon>");
				}
				catch(Exception ex){}
	       }

	       @Override
	       public void onMarkerDrag(Marker marker) {}
	});	
	   map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() 
	   {
	            @Override
	            public boolean onMarkerClick(final Marker marker)
	            {
				   if(popup_active)
				   {
					   popup_active=false;
				   }
	                // Returning true consumes the click, so the map shows no info window and does
	                // not move the camera.
	                return true;
	            }
	        });
	   
  
 }

 private void add_marker_client(double x,double y)
 {
   LatLng loc = new LatLng(x,y);
   MarkerOptions options = new MarkerOptions().position(loc);
   
	if(my_lang == 0)
		options.title("Вы здесь");
    if(my_lang == 1)
       	options.title("Ви тут");
	if(my_lang==2)
	   options.title("Are you here");
   
  options.draggable(true);
  options.icon(map_client);
try
{
// Only one client marker is kept on the map; the old one is removed before the new one is added.
if(marker_client!=null)
{
    marker_client.remove();
}
}
catch(Exception ex){}
    marker_client = map.addMarker(options);
 }
 
 
 /**
  * Car markers are not kept in any field, so they stay on the map until it is cleared.
  */
 private void add_marker_car_plus(double x,double y)
 {
	   LatLng loc = new LatLng(x,y);
	   MarkerOptions options = new MarkerOptions().position(loc);
	   options.icon(car_plus);
	    map.addMarker(options);
 }
 
 private void add_marker_car_minus(double x,double y)
 {
	   LatLng loc = new LatLng(x,y);
	   MarkerOptions options = new MarkerOptions().position(loc);
	   options.icon(car_minus);
	    map.addMarker(options);
 }
 
 private void add_marker_taxi(double x,double y)
 {
	   LatLng loc = new LatLng(x,y);
	   MarkerOptions options = new MarkerOptions().position(loc);
	   options.icon(taxi);
	    map.addMarker(options);
 }
private void initCamera_all(double x,double y)
{
try
{
     // Zoom 12 shows a city-wide view, while initCamera zooms in to 19.
     CameraPosition position = CameraPosition.builder()
             .target(new LatLng(x,y))
             .zoom(12f)
             .bearing(0.0f)
             .tilt(0.0f)
             .build();
     
     map.animateCamera(
              CameraUpdateFactory.newCameraPosition(position), null);

   
}
catch(Exception ex){}
}

public void set_cars_map(String xml)
{
double lat_now=0;
double lon_now=0;

Log.i(">>>size=",Integer.toString(xml.length()));
Log.i(">>>",xml);
// With no count tag nothing is drawn and the stored centre stays as it was. Entries are read from
// tags g1 through gN.
String kol=get_xml(xml,"count");
if(kol.length()!=0){	
	int size=Integer.valueOf(kol);
for(int i=1;i<size+1;i++)
{String g=get_xml(xml,"g"+String.valueOf(i));
String x=get_xml(g,"x");
String y=get_xml(g,"y");
String c=get_xml(g,"c");
String s=get_xml(g,"s");
try
{
double x1=Double.valueOf(x);
double y1=Double.valueOf(y);

// Coordinates count toward the centre as soon as x and y parse, even when c or s is empty and no
// marker is drawn.
lat_now=lat_now+x1;
lon_now=lon_now+y1;

if(x.length()!=0&&y.length()!=0&&c.length()!=0&&s.length()!=0)
{
	// An s value of 0 shows the plus icon; any other number shows the minus icon.
	if(Integer.valueOf(s)==0)
	{
		add_marker_car_plus(x1,y1);
	}
	else
	{
		add_marker_car_minus(x1,y1);		
	}
}
}
catch(Exception ex)
{
Log.i(">>>ERROR_I=",String.valueOf(i));
Log.i(">>>ERROR_X=",x);
Log.i(">>>ERROR_Y=",y);
Log.i(">>>ERROR_G=",g);
}
}
// The centre is the plain mean of the coordinates; cars at latitudes 50.0 and 50.2 give 50.1.
// With no cars it stays as it was.
if(size>0)
{
lat_now=lat_now/size;
lon_now=lon_now/size;

lat_center=lat_now;
lon_center=lon_now;
}
}
}
private void initCamera(double x,double y)
{
     CameraPosition position = CameraPosition.builder()
             .target(new LatLng(x,y))
             .zoom(19f)
             .bearing(0.0f)
             .tilt(0.0f)
             .build();
     
     map.animateCamera(
              CameraUpdateFactory.newCameraPosition(position), null);

     // initCamera also turns on the my-location layer and its button, which the button listener in
     // init needs in order to fire.
     map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
     map.setMyLocationEnabled(true);
     map.getUiSettings().setMyLocationButtonEnabled(true);
     map.getUiSettings().setZoomControlsEnabled(true);
 }

	//--------- GPS location ----------------------------
	

     /**
      * Order matters: services, preferences and lists are set up before the views that read them.
      * The handlers are created before listeners and permissions trigger start_program.
      */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
     	
    	 // Each setup step has its own try, so one failing step does not stop the rest of
    	 // onCreate.
    	 try {
 			fixGoogleMapBug();
 		} catch (Exception e) {}
     	
   	 	try {
	 		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	 	} catch (Exception error) {Log.d(">>>>WINERROR",">>>>WINERROR");}	
   	 	
   	 	// The orientation and window flag are requested before super.onCreate and setContentView.
   	 	if (my_portrait) {
   	 		try {
   	 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	   	 		
   	 		} catch (Exception e) {}
   	 	}
    	 
       super.onCreate(savedInstanceState);
       
       // The main thread's StrictMode policy is relaxed, so disk or network calls made from
       // handlers and listeners on this thread are not penalized.
       if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
               StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
               StrictMode.setThreadPolicy(policy);
       }			
       	
       
  	 	try {
  	 		startService(new Intent(this, MyService.class));
  		} catch (Exception error) {}
       
     	try {
     		// The last chosen car class is restored and wrapped as "<class>…</class>". An empty
     		// stored value leaves zakaz_class at its initial empty string.
     		settings = getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE);
     		String get_car_class =  settings.getString("car_class", "");
     		if (get_car_class.length() > 0){
     			zakaz_class_active = get_car_class;
     			zakaz_class  = "<class>"+zakaz_class_active+"</class>"; 
     		}
  		} catch (Exception error) {}
     	
     	try {
 	        ars_list = new Vector();
 	        zakaz_list_info  = new Vector();
 	        zakaz_list_id = new Vector();
 		} catch (Exception error) {	}
     	
     	try {
     		bonus_list_info = new Vector();
 		} catch (Exception error) {	}
        
      	try {
     		my_lang = settings.getInt("lang", 0);    		
    		// A missing key reads as 1, so sound and vibration default to on. For the three play
    		// flags any non-zero value means on. For my_rating only exactly 1 means on, so a
    		// stored 2 turns sound on but rating off.
    		int get_play_main = settings.getInt("play_main", 1);
    		if (get_play_main==0) {play_main=false;} else {play_main=true;}	
    		
    		int get_play_summa = settings.getInt("play_summa", 1);
    		if (get_play_summa==0) {play_summa=false;} else {play_summa=true;}			
    		
    		int get_play_vibrate = settings.getInt("play_vibrate", 1);
    		if (get_play_vibrate==0) {play_vibrate=false;} else {play_vibrate=true;}
    		
    		int get_my_rating = settings.getInt("my_rating", 1);
    		if (get_my_rating==1) {my_rating=true;} else {my_rating=false;}	    		
 		} catch (Exception error) {	}
         	
      	try {
       		task = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
 		} catch (Exception error) {	}
      	
       	try {
      		my_context = getApplicationContext();
     	} catch (Exception error) {	}
      	
     	ast_msg =  Toast.makeText(my_context,"",Toast.LENGTH_LONG);
     	ast_msg.setGravity(Gravity.TOP, 0, 100);
     	
     	try {
	        // The toast text is enlarged and centered. The try keeps a toast that has no default
	        // view from stopping startup.
	        ViewGroup group = (ViewGroup) ast_msg.getView();
	        TextView messageTextView = (TextView) group.getChildAt(0);
	        messageTextView.setTextSize(22);
	        messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);  
  		} catch (Exception error) {}
      		
	  	try {
		  	vibr = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		} catch (Exception error) {}
	  		
      	
       setContentView(R.layout.activity_main);
       
       this.setTitle(firma_name);
       
     //***** Основной интерфейс START ********************************************* 
       
 	   main_background = (RelativeLayout)findViewById(R.id.main_background);	
       diag_title = (Button)findViewById(R.id.diag_title);
       b_address_from = (Button)findViewById(R.id.b_address_from);
       b_address_to = (Button)findViewById(R.id.b_address_to);
       b_center = (Button)findViewById(R.id.b_center);
       b_other = (Button)findViewById(R.id.b_other);
       b_city_list = (AutoCompleteTextView)findViewById(R.id.b_city_list);
       b_menu = (AutoCompleteTextView)findViewById(R.id.b_menu);
       b_zakaz = (Button)findViewById(R.id.b_zakaz);
       b_map_setting = (Button)findViewById(R.id.b_map_setting);
       
       b_pay_title = (Button)findViewById(R.id.b_pay_title);
       // Both pay buttons start hidden. Only car updates for a card order show b_pay_now.
       b_pay_title.setVisibility(View.GONE);
       b_pay_now = (Button)findViewById(R.id.b_pay_now);
       b_pay_now.setVisibility(View.GONE);
       
       try {
        	web = (WebView) findViewById(R.id.web);
            web.getSettings().setJavaScriptEnabled(true);
            web.setWebViewClient(new MyWebViewClient()); 	 
            web.setVisibility(View.GONE);
       } catch (Exception error) {}
       
 	   map_zakaz = (TextView)findViewById(R.id.map_zakaz);
       
       b_add_summa = (AutoCompleteTextView)findViewById(R.id.b_add_summa);
       b_add_summa.setText(get_xml(zakaz_add_summa, "add_summa"));
       
       b_car_class = (AutoCompleteTextView)findViewById(R.id.b_car_class);
       b_car_class.setText(get_xml(zakaz_class, "class"));
       
       b_car_param = (AutoCompleteTextView)findViewById(R.id.b_car_param);
      
 	   try{
 		   	map_zakaz.setText("");
 		   set_map_zakaz_transparent();
 	     } catch (Exception error) {} 
       
     	try{
    		// The menu holds only the Exit entry until it is replaced. The "settings" branch of
    		// main_handler re-attaches adapter_menu.
    		String[] menu_list = new String[1];
    		if (my_lang==0) {menu_list[0] = "Выход";};
    		if (my_lang==1) {menu_list[0] = "Вихід";};
    		if (my_lang==2) {menu_list[0] = "Exit";};	   	  
    		   	  
    		// Colors are read from the theme fields each time a row is drawn, so theme changes
    		// reach new rows without rebuilding the adapter.
    		adapter_menu = new ArrayAdapter<String>(this, R.layout.simple_list_item_2, menu_list){
    			public View getView(int position, View convertView, ViewGroup parent) 
    			{
    				TextView textView = (TextView) super.getView(position, convertView, parent);
    				//change the text color
    				textView.setTextColor(Color.parseColor(theme_menu_font_color));
    				textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
    				return textView;
    			}
    		};

    		b_menu.setThreshold(1);	   
    		b_menu.setAdapter(adapter_menu);
    		adapter_menu.notifyDataSetChanged();
    		
    	  } catch (Exception error) {}       
       
       // The empty first entry lets the user remove the surcharge, which gives
       // "<add_summa></add_summa>".
       String[] summa_list = new String[10];
   	   summa_list[0] = "";
   	   summa_list[1] = "5";
   	   summa_list[2] = "10";
   	   summa_list[3] = "15";
   	   summa_list[4] = "20";
   	   summa_list[5] = "25";
   	   summa_list[6] = "30";
   	   summa_list[7] = "35";
   	   summa_list[8] = "45";
   	   summa_list[9] = "50";
       ArrayAdapter <String> adapter_summa = new ArrayAdapter<String>(this, R.layout.simple_list_item_4, summa_list){
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				TextView textView = (TextView) super.getView(position, convertView, parent);
				//change the text color
				textView.setTextColor(Color.parseColor(theme_menu_font_color));
				textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
				return textView;
			}
		};
						
		b_add_summa.setThreshold(1);   	   
		b_add_summa.setAdapter(adapter_summa);
		// Returning false lets the normal touch handling (focus, text cursor) continue after the
		// dropdown is shown.
		b_add_summa.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
					    	if (my_lang==0) {show_message("Добавить к тарифу");}	
							if (my_lang==1) {show_message("Додати до тарифу");}
							if (my_lang==2) {show_message("To add to the fare");}	
							popup_active = true;
							b_add_summa.showDropDown();
							
				return false;
						}
		});     

		b_add_summa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					
					popup_active = false;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(b_add_summa.getWindowToken(), 0);	 
					
					// The chosen value is read before the field is cleared on the next line. From
					// then on it lives only in zakaz_add_summa.
					zakaz_add_summa = "<add_summa>"+b_add_summa.getText().toString()+"</add_summa>";	
					b_add_summa.setText("");	
					if (ars_list.size() > 1){
						get_new_money();
					 } 
					}
		});
    	          
		try {

				// ArrayAdapter wraps the array with Arrays.asList, so a null p_class_list throws
				// here. The catch then leaves b_car_class with no adapter and no listeners. The
				// same applies to p_param_list below.
				ArrayAdapter <String> adapter_class = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, p_class_list){
					public View getView(int position, View convertView, ViewGroup parent) 
					{
						TextView textView = (TextView) super.getView(position, convertView, parent);
						//change the text color
						textView.setTextColor(Color.parseColor(theme_menu_font_color));
						textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
						return textView;
					}
				};
				
        		// A null filter resets any earlier filtering, so the full list is shown.
        		adapter_class.getFilter().filter(null);	              			
				b_car_class.setThreshold(1);   	   
				b_car_class.setAdapter(adapter_class);

				b_car_class.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
							popup_active = true;
							// The dropdown is three quarters of the screen width. On a 1080 px
							// screen this is 1080 - 270 = 810 px.
							b_car_class.setDropDownWidth(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels/4));					    	
							b_car_class.showDropDown();
					   return false;
							}
				});	   	          
				
				b_car_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
							popup_active = false;
							zakaz_class  = "<class>"+b_car_class.getText().toString()+"</class>";
							zakaz_class_active = b_car_class.getText().toString();
						    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
						    imm.hideSoftInputFromWindow(b_car_class.getWindowToken(), 0);	 
	    	
						    try {
						    	save_param_class(b_car_class.getText().toString());
						    }catch (Exception error) {}
    	
						    try {
						    	get_new_money();
					    	} catch (Exception error) {}
		 
							}
				});			
		} catch (Exception error) {}	
		
		try {
			ArrayAdapter <String> adapter_param = new ArrayAdapter<String>(this, R.layout.simple_list_item_checked, p_param_list){
				public View getView(int position, View v, ViewGroup parent) {
					View view = super.getView(position, v, parent);
					 TextView textView = (TextView) view;
					textView.setTextColor(Color.parseColor(theme_menu_font_color));
					textView.setBackgroundColor(Color.parseColor(theme_menu_background_color));
					view.setBackgroundColor(Color.parseColor(theme_menu_background_color));
					CheckedTextView l_check = (CheckedTextView) view;
						try {
							// List rows are reused, so both the checked and the unchecked state
							// are set explicitly. Without the else branch, a recycled row would
							// keep the check of another entry.
							if (p_param_check_list[position])
							{l_check.setChecked(true);}else{l_check.setChecked(false); };
						} catch (Exception error) {}
					return view;
				}
			};
		
    		adapter_param.getFilter().filter(null);			
			b_car_param.setThreshold(1);
			b_car_param.setAdapter(adapter_param);
			b_car_param.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// The dropdown is five sixths of the screen width. On a 1080 px screen this is
					// 1080 - 180 = 900 px.
					b_car_param.setDropDownWidth(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels/6));
					    	
						popup_active = true;
					    b_car_param.showDropDown();
					    	
					    return false;
						}
		    });	
			
			
			b_car_param.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
					popup_active = false;
					try {
						// The tapped entry is toggled first, so the string built below already
						// reflects the new state. A position past the end of the check list is
						// swallowed here.
						if (!p_param_check_list[position])
						{p_param_check_list[position] = true;}
							else {p_param_check_list[position] = false; }; 
					}catch (Exception error) {}
					
					try {
						String res = "";
						int count = p_param_list.length;
						int p = 0;
						// Positions 0 to 2 of the parameter list never become <paramN> tags.
						// Position 0 sets zakaz_beznal and position 1 sets zakaz_card below, and
						// position 2 is reset together with zakaz_time. Tags are numbered by how
						// many are checked, not by position. If positions 3 and 5 are checked,
						// this builds
						// "<param_count>2</param_count><param1>list[3]</param1><param2>list[5]</param2>".
						for(int i = 3;i<count;i++)
						{
							if (p_param_check_list[i])
							{
							p = p + 1;
							res = res + "<param"+Integer.toString(p)+">" + p_param_list[i] + "</param"+Integer.toString(p)+">";
							}
						}	
						zakaz_param = "<param_count>"+Integer.toString(p)+"</param_count>"+ res;
					}	
					catch (Exception error) {	}	
					
					// While lock_oplata is set, a check on position 0 is undone at once. This
					// happens before zakaz_beznal is computed below, so it stays
					// "<beznal>no</beznal>". zakaz_param is not affected, because the loop above
					// starts at 3.
					if (lock_oplata)
						if (position == 0)
							if (p_param_check_list[0])
							{
								p_param_check_list[0] = false;
		    	    	    	if (my_lang==0) { 
		    	    	    		show_message("На данный момент функция недоступна."); 
		    	    	    	}
		    	     		 	if (my_lang==1) {
		    	     		 		show_message("На даний час функція недоступна.");}
		    	     		 	if (my_lang==2) {
		    	     		 		show_message("The function is currently unavailable.");}		   	   		      
							}	  
			        // Position 1 is card payment. Checking it sets zakaz_pay to 1 and shows the
			        // payment info. Unchecking it restores the empty card tag.
			        if (position == 1){
				      	if (p_param_check_list[1])
							{
				      		zakaz_card = "<card>1</card>";				      		
				      		zakaz_pay = 1;
				      		show_zakaz_pay_info();
						} else {
							zakaz_card  = "<card></card>";
							zakaz_pay = 0;				
						}
				    }
				    
			         // After any parameter pick, zakaz_beznal is always "no" or "yes". Only "Clear
			         // order" puts it back to the empty tag.
			         zakaz_beznal="<beznal>no</beznal>";
		             try {
			             if (p_param_check_list[0])
				         {
				        	 zakaz_beznal="<beznal>yes</beznal>";
				         }
		    		}catch (Exception error) {}   
			         
			        // Picking an item writes its text into the field, so the field is cleared to
			        // keep it as a plain trigger.
			        b_car_param.setText(""); 
			        			        
			        try {
			            	get_new_money();
			        	} catch (Exception error) {}
			         	         
				}
			});			
		} catch (Exception error) {}
		
		try {
           //***** CARS image to map  --------------------------		
			 map_client = BitmapDescriptorFactory.fromResource(R.drawable.map_client);
			 car = BitmapDescriptorFactory.fromResource(R.drawable.car);
			 car_plus = BitmapDescriptorFactory.fromResource(R.drawable.car_plus);
			 car_minus = BitmapDescriptorFactory.fromResource(R.drawable.car_minus);	   
			 taxi = BitmapDescriptorFactory.fromResource(R.drawable.taxi);	
		} catch (Exception error) {}
			
	 	// This is reset so that the first car position after start fits the camera to client and
	 	// car.
	 	car_find = false;		
       
	 //***** Основной интерфейс END ********************************************* 	 
		
		try {
	        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
	        map = mapFragment.getMap();	
	 
	        // Without a map the activity closes. init() and the map settings below run only with a
	        // non-null map.
	        if (map==null) {
	            finish();
	            return;
	         }
	        
	        init();
	        
	        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	        map.setMyLocationEnabled(true);
	        map.getUiSettings().setMyLocationButtonEnabled(true);
	        map.getUiSettings().setZoomControlsEnabled(true);
			map.clear();          
      
		} catch (Exception error) {	 Log.d(">>>",String.valueOf(error.getMessage())); }
		
		double start_x = 50.46231;
		double start_y = 30.51706;	    
	 	
	 	try {
	 		CameraPosition position = CameraPosition.builder().target(new LatLng(start_x, start_y)).zoom(6f).bearing(0.0f).tilt(0.0f).build();          		
	 		map.animateCamera(CameraUpdateFactory.newCameraPosition(position), null);
	 	} catch (Exception error) {}
	 	
	 	try {
     		theme_xml = read_theme();
     		// When no theme is stored, this built-in theme is used. It starts with "set_theme",
     		// the same prefix main_handler reacts to. Each tag replaces the matching default color
     		// only if it is non-empty.
     		if (theme_xml.length() == 0) {theme_xml = "set_theme<theme><menu_color>#D1D1D1</menu_color><menu_font>#282828</menu_font><main_color>#0D0D0D</main_color><main_font>#FF8000</main_font><control_color>#252525</control_color><control_font>#FF8000</control_font><b_back_color>#595959</b_back_color><b_back_font>#000000</b_back_font><b_ok_color>#646464</b_ok_color><b_ok_font>#000000</b_ok_font><bz_yes_color>#F07800</bz_yes_color><bz_yes_font>#000000</bz_yes_font><bz_no_color>#E10000</bz_no_color><bz_no_font>#000000</bz_no_font><radius>39</radius><icons>#FF8000</icons></theme>";} 
     		if (theme_xml.length() > 0)
     		{ 
     			if ((get_xml(theme_xml,"icons")).length() != 0)
             	   {theme_icons_color = get_xml(theme_xml,"icons");}
     			
      			 if ((get_xml(theme_xml,"main_color")).length() != 0)
                 	{theme_main_background_color = get_xml(theme_xml,"main_color");}
                 
                 if ((get_xml(theme_xml,"main_font")).length() != 0)
                 	{theme_main_font_color = get_xml(theme_xml,"main_font");}
                 
                 if ((get_xml(theme_xml,"menu_color")).length() != 0)
                 	{theme_menu_background_color = get_xml(theme_xml,"menu_color");}
                 	
                 if ((get_xml(theme_xml,"menu_font")).length() != 0)
              	      {theme_menu_font_color = get_xml(theme_xml,"menu_font");}                 	
                 	
              	   if ((get_xml(theme_xml,"control_color")).length() != 0)
                  	  {theme_control_background_color = get_xml(theme_xml,"control_color");}
              	
                  if ((get_xml(theme_xml,"control_font")).length() != 0)
                  	{theme_control_font_color = get_xml(theme_xml,"control_font");}    
                 	
             	   if ((get_xml(theme_xml,"b_ok_color")).length() != 0)
                  	  {theme_button_ok_background_color = get_xml(theme_xml,"b_ok_color");}
             	
                 if ((get_xml(theme_xml,"b_ok_font")).length() != 0)
                   {theme_button_ok_font_color = get_xml(theme_xml,"b_ok_font");}  
                 	
              	   if ((get_xml(theme_xml,"b_back_color")).length() != 0)
                     	 {theme_button_back_background_color = get_xml(theme_xml,"b_back_color");}
                	
                  if ((get_xml(theme_xml,"b_back_font")).length() != 0)
                    {theme_button_back_font_color = get_xml(theme_xml,"b_back_font");}
                              	
                  if ((get_xml(theme_xml,"bz_yes_color")).length() != 0)
                 	{theme_button_zakaz_yes_background_color = get_xml(theme_xml,"bz_yes_color");}
                  
                  if ((get_xml(theme_xml,"bz_yes_font")).length() != 0)
                	{theme_button_zakaz_yes_font_color = get_xml(theme_xml,"bz_yes_font");}
                  
                  if ((get_xml(theme_xml,"bz_no_color")).length() != 0)
                    {theme_button_zakaz_no_background_color = get_xml(theme_xml,"bz_no_color");}
                    
                 if ((get_xml(theme_xml,"bz_no_font")).length() != 0)
                   {theme_button_zakaz_no_font_color = get_xml(theme_xml,"bz_no_font");}
                 
                 if ((get_xml(theme_xml,"radius")).length() != 0)
                 {
                   	// A non-numeric radius throws here and the catch skips both load_theme and
                   	// load_lang. An empty radius sets 0.
                   	theme_radius = Integer.parseInt(get_xml(theme_xml,"radius"));
                 } else {theme_radius = 0;}

     			 load_theme();
     			 load_lang();
      			}
     		} catch (Exception error) {		}
    		
 		 // The queue is recreated on every onCreate, so entries queued before are dropped.
 		 play_list = new Vector();
 		 
 	    // play_timer is static and outlives the activity, so an earlier timer is cancelled before
 	    // a new one is scheduled. Otherwise a re-created activity would leave two timers feeding
 	    // the same list.
 	    if(play_timer!=null){
 	    play_timer.cancel();
 	    play_timer = null;
 	     }

 	     play_timer = new Timer(); 		 
 	     play_timer.schedule(new TimerTask() {		
 		    @Override
 		    public void run() {
 		    	            					
 		     // This timer ticks every 100 ms on its own thread and passes the head of play_list to
 		     // send_cmd_progress. The head is removed only by msg_handler on a "play" message, so
 		     // each tick passes the same entry again until that happens. If msg_handler empties
 		     // the list between the size check and the read, this tick passes nothing.
 		     try {
 		     if (play_list.size() != 0){
 		     send_cmd_progress(play_list.get(0).toString());
 		     };
 		     } catch (Exception e) {}
 	    	 }}, 0, 100);
 		
 		
 		 msg_handler=new Handler()
 	     {
 			@Override
 			public void handleMessage(Message msg)
 			{
 	
 	 String xml = msg.obj.toString();
 					
 	  if (xml.length() != 0)
 	  {    		  
 		  boolean find_cmd = false;
 		  
 			// "diag_*" commands match only as a prefix, while "play", "restore" and "settings"
 			// match anywhere in the text. One message can therefore run several branches.
 			// Non-empty text that matches nothing is shown to the user as a toast.
 			if (xml.indexOf("diag_start")==0)
 			{
 			if (my_lang==0){diag_title.setText("Подключение к серверу...");}
 			if (my_lang==1){diag_title.setText("Підключення до сервера...");}
 			if (my_lang==2){diag_title.setText("Connecting...");}
 			diag_title.setVisibility(android.view.View.VISIBLE);
 			find_cmd = true;
 		}
 		//-------------------------------------------	
 		if (xml.indexOf("diag_entry")==0)
 		{
 			if (my_lang==0){diag_title.setText("Идентификация...");}
 			if (my_lang==1){diag_title.setText("Ідентифікація...");}
 			if (my_lang==2){diag_title.setText("Identification...");}
 			diag_title.setVisibility(android.view.View.VISIBLE);
 			find_cmd = true;
 		}  	
 		//-------------------------------------------	
 	if (xml.indexOf("diag_login")==0)
 		{
 		if (my_lang==0){diag_title.setText("Проверка пароля...");}
 		if (my_lang==1){diag_title.setText("Перевірка пароля...");}
 		if (my_lang==2){diag_title.setText("Password check...");}
 		diag_title.setVisibility(android.view.View.VISIBLE);
 		find_cmd = true;
 		}    	
 		//-------------------------------------------	
 	if (xml.indexOf("diag_error")==0)
 		{
 		if (my_lang==0){diag_title.setText("Сервер недоступен...");}
 		if (my_lang==1){diag_title.setText("Сервер недоступний...");}
 		if (my_lang==2){diag_title.setText("Server is not available...");}
 		diag_title.setVisibility(android.view.View.VISIBLE);
 		find_cmd = true;
 		}   
 		
 		//-------------------------------------------	
 	if (xml.indexOf("diag_reconnect")==0)
 		{
 		if (my_lang==0){diag_title.setText("Восстановление связи..."+Integer.toString(recovery_count));}
 		if (my_lang==1){diag_title.setText("Відновлення зв'язку..."+Integer.toString(recovery_count));}
 		if (my_lang==2){diag_title.setText("Reconnect..."+Integer.toString(recovery_count));}
 		diag_title.setVisibility(android.view.View.VISIBLE);
 		find_cmd = true;
 		}
 	
 	//-------------------------------------------	
 	if (xml.indexOf("diag_complete")==0)
 		{
 		diag_title.setText("");
 		diag_title.setVisibility(android.view.View.GONE);
 		find_cmd = true;
 		}
    	
 //-------------------------------------------	
 	 if (xml.indexOf("play")!= -1)
 	  {
 		find_cmd = true;
 	// The head entry is dropped and played only when no player exists or the player is idle.
 	// Otherwise this message does nothing, and the entry stays queued for a later tick.
 	if (main_player !=null) {
 		 if (!main_player.isPlaying()){
 	     if (play_list.size() != 0)
 	     {
 	    play_list.removeElementAt(0);
 	    play_file(xml);
 		     }
 	         };} else { 
 	  if (play_list.size() != 0)
 	    {
 	  play_list.removeElementAt(0);
 	  play_file(xml);
 	        }
 	  } 
  }
 	
 		//-------------------------------------------
 	 	 if (xml.indexOf("restore")!= -1)
 	 	  {
 			find_cmd = true;
 			try {
 						Restore_Task();
 				} catch (Exception error) {}
 	  }
 	
 		//-------------------------------------------	
 		if (xml.indexOf("settings")!= -1)
 		  {
 		find_cmd = true;
 		  
 		  try {	   

 			  reload_city_sel();
 			  load_lang_menu();
 			 
 			   	} catch (Exception error) {}	
 		  
 			  try {
 				 send_map("settings");
 			   	} catch (Exception error) {}
 		  
 		  }
 	
 	if (!find_cmd)	show_message(xml);  
 	
  }  	
 					
      };
 	   };
 		
 	
 	main_handler=new Handler()
 	{
 	
 	@Override
 	public void handleMessage(Message msg)
 	{
 	String cmd = msg.obj.toString();
 	
 	/////======== THEME Start ====================================	 	
     if (cmd.indexOf("set_theme")!=-1)
     {
    	try { 
    		load_theme();
  		}catch (Exception error) {}	
    }
 	/////======== THEME END =======================================	
     
 	/////======== SETTINGS Start ====================================	 	
     if (cmd.indexOf("settings")!=-1)
     {
    	try{
    		b_menu.setThreshold(1);	   
 	   		b_menu.setAdapter(adapter_menu);
 	   		adapter_menu.notifyDataSetChanged();
 	   		}
 			catch (Exception error) {}	
    }
 	/////======== SETTINGS END =======================================	 	
     
     /////======== Car map view Start ====================================
     if (cmd.indexOf("android_cars_city_view")!=-1)
      {
     	 set_cars_map(cmd);
      }
 	 
 	 	if (cmd.indexOf("my_android_gps_address")==0){
 	 		
  	 		gps_address = get_xml(cmd,"address");
  	 		gps_city    = get_xml(cmd,"city");
  	 		
 	 		if (gps_address.length()>0) //Адрес определен успешно
 	 		{
 	 			// A manually typed pickup address is not overwritten silently. If it does not
 	 			// contain the looked-up address and contains a comma, the user is asked instead.
 	 			if ((address_from_manual)&&(b_address_from.getText().toString().indexOf(gps_address)==-1)&&(b_address_from.getText().toString().indexOf(",")!=-1))
 	 				{
 	 					//Показать пользователю текущий адрес и спросить, что делать дальше
 	 					address_change_query(cmd);
 	 				} else {
 	 				    map_zakaz.setText(Html.fromHtml(get_xml(cmd,"info")));
 	 				   set_map_zakaz_transparent();
 	 			
 	 			    b_address_from.setText(get_xml(cmd,"address"));
			 	  
 	 			try
 	 			{		 	 			
				   if ((gps_address.length() > 0)&&(gps_city.length() > 0))
					   { b_address_from.setText(gps_address);
					   // ars_list slot 0 is always the pickup address: it is added when the list
					   // is empty and replaced otherwise. A price is requested only when there is
					   // more than one entry.
					   try {if (ars_list.size()==0) { ars_list.add(gps_address);} else { ars_list.set(0, gps_address) ;} }catch (Exception error) {}
						 			 	  
				     zakaz_city = gps_city;
				     b_city_list.setText(gps_city);
				     reload_city_sel();
				     reload_city_adapter();
				     if (ars_list.size() > 1){
				    	get_new_money();
					 }                         
			      }} catch (Exception error) {}
 	 				}
 	 		  }
 	 		else  //Не удалось определить адрес
 	 		{
 	 			
 	 		  if (my_lang==0){map_zakaz.setText(Html.fromHtml("Ваше местоположение установлено. Адрес не определен."));set_map_zakaz_transparent();}
 	 		  if (my_lang==1){map_zakaz.setText(Html.fromHtml("Ваше місце розташування встановлено. Адресу не визначено."));set_map_zakaz_transparent();} 			  
 	 		  if (my_lang==2){map_zakaz.setText(Html.fromHtml("Your location is set. The address is not defined."));set_map_zakaz_transparent();}
 			                      
 	 		  
 	 		if (ars_list.size() > 1){
		    	get_new_money();
			 }    		  }
 	 	}	 		 	
 	
 	 	
 	/////======== GPS Info Start ====================================	 	 	
 	 	if (cmd.indexOf("main_info")==0){
 	 		
 	 		map_zakaz.setText(Html.fromHtml(get_xml(cmd,"info")));
 	 		set_map_zakaz_transparent();
 	 		  
 	 		// The "not found" text is matched in all three languages, so a reply in any language
 	 		// resets the screen. The reset restores the idle label, clears zakaz_cancel and the
 	 		// stored status, vibrates for 2000 ms if enabled, and cancels myTimer.
 	 		if ((cmd.indexOf("Заказ не найден")!=-1)||
 	 			(cmd.indexOf("Замовлення не знайдене")!=-1)||
 	 			(cmd.indexOf("The order was not found")!=-1))
 	 		{
 	 			map_zakaz.setText("");
 	 		   	set_map_zakaz_transparent();
 				if (my_lang==0){b_zakaz.setText("Вызвать такси");}
 				if (my_lang==1){b_zakaz.setText("Замовити таксі");}
 				if (my_lang==2){b_zakaz.setText("Order a taxi");}  
 				set_zakaz_res_yes();
 				zakaz_cancel = 0;
 				gps_zakaz_status = "";
 				if (play_vibrate)
 	    	       {
 	    	   		  try {
 	   				Vibrator vibrate= (Vibrator) MainActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
 	  				vibrate.vibrate(2000);
 	  				} catch (Exception e) {}
 	    	       }	 	 			
 	 		 	try {
 					  if (myTimer !=null) {myTimer.cancel();}
 					  }  catch (Exception error) {}	 			
 	 		}
 	 	 }		
 	 	
 	 	if (cmd.indexOf("zakaz_start") ==0){
 	 		map_zakaz.setText(Html.fromHtml(get_xml(cmd, "info")));
 	 		set_map_zakaz_transparent();
 			if (my_lang==0){b_zakaz.setText("Отказаться от заказа");}
 			if (my_lang==1){b_zakaz.setText("Відмовитися від замовлення");}
 			if (my_lang==2){b_zakaz.setText("Cancel order"); }
 			set_zakaz_res_no();
 	 	}
 	 	
 	 	if (cmd.indexOf("zakaz_car_find") ==0){
 	 		// The pay button appears only for card orders (zakaz_pay 1), and only while the pay
 	 		// title is not visible.
 	 		if ((zakaz_pay == 1)&&(b_pay_title.getVisibility() != View.VISIBLE))
 	 		{
 	 		b_pay_now.setVisibility(View.VISIBLE);
 	 		}
   		    map_zakaz.setText(Html.fromHtml(get_xml(cmd, "info")));
 	 		set_map_zakaz_transparent();
 	  
 	 	  try{
 	 			
 			  String car_x = get_xml(cmd, "gps_x");
 			  String car_y = get_xml(cmd, "gps_y");
 			  
 			  // Double.valueOf accepts only '.' as the decimal separator, so "50,45" is turned
 			  // into "50.45" first. Both values are parsed before map.clear. A malformed value
 			  // therefore throws into the outer catch and leaves the current markers on the map.
 			  car_x = car_x.replaceAll(",",".");					
 			  car_y = car_y.replaceAll(",",".");
 	
 		      if ((car_x.length()!=0)&&(car_y.length()!=0))
 		       {
 		    	car_lat = Double.valueOf(car_x);
 			
 		    	car_lon = Double.valueOf(car_y);
 	      
 			try {map.clear();} catch (Exception error) {}	
 			    
 				add_marker_taxi(car_lat, car_lon);
 		      
 				if (my_gps_position)
 	  			 {
 				add_marker_client(my_lat, my_lon);
 				
 				// The camera is fitted to client and car only on the first car position after
 				// onCreate. From then on car_find stays true.
 				if (!car_find){
 	         	    initCamera_all(my_lat, my_lon);
 				};
 				
 				car_find = true;  
 				
 				
 				// While map_active is set, each car update refits the camera to a square box with
 				// the screen width as its side and 72 px padding. The box bounds both the client
 				// and the car.
 				if (map_active){
 		         latLngBuilder = new LatLngBounds.Builder();
 		                    LatLng p = new LatLng(my_lat, my_lon);
 		                    latLngBuilder.include(p);
 		                    p = new LatLng(car_lat, car_lon);
 		                    latLngBuilder.include(p);
 		                    int size_w = getResources().getDisplayMetrics().widthPixels;
 		        			 
 		        			LatLngBounds latLngBounds = latLngBuilder.build();
 		        			CameraUpdate track = CameraUpdateFactory.newLatLngBounds(latLngBounds, size_w, size_w, 72);
 		        			map.animateCamera(track,1000,null);
 				}
 				
 				
 	  			 }
 		       }
 		} catch (Exception error) {}         
 	 	  
 	 	}
 	 	
 	 	if (cmd.indexOf("zakaz_car_wait") ==0){
 	 		
      map_zakaz.setText(Html.fromHtml(get_xml(cmd, "info")));
 	 		
 		if ((zakaz_pay == 1)&&(b_pay_title.getVisibility() != View.VISIBLE))
 		 	 		{
 		 	 		b_pay_now.setVisibility(View.VISIBLE);
 		 	 		} 
 	 		set_map_zakaz_transparent();
 			if (my_lang==0){b_zakaz.setText("Выхожу");}
 			if (my_lang==1){b_zakaz.setText("Виходжу");}
 			if (my_lang==2){b_zakaz.setText("I go out");}
 			set_zakaz_res_yes();
 			
       try{
      			
      			  String car_x = get_xml(cmd, "gps_x");
      			  String car_y = get_xml(cmd, "gps_y");
      			  
      			  car_x = car_x.replaceAll(",",".");					
      			  car_y = car_y.replaceAll(",",".");
      	
     		      if ((car_x.length()!=0)&&(car_y.length()!=0))
     		       {
     		    	car_lat = Double.valueOf(car_x);
     			
     		    	car_lon = Double.valueOf(car_y);
     	      
     			try {map.clear();} catch (Exception error) {}	
     			    
     				add_marker_taxi(car_lat, car_lon);
     		      
     				if (my_gps_position)
     	  			 {
     				add_marker_client(my_lat, my_lon);
     				
     				if (!car_find){
     	         	    initCamera_all(my_lat, my_lon);
     				};
     				
     				car_find = true;  
     				}
     		       }
     		} catch (Exception error) {}        
 		
 	 	}
 	 	
 	/////======== GPS Info Final ====================================

 	if (cmd.indexOf("new_android_status") ==0){
 	
 		map_zakaz.setText(Html.fromHtml(get_xml(cmd, "info")));
 		set_map_zakaz_transparent();
 		
 	}
 	
 	// If the command has no status text, it matches neither "find" nor "complete", and none of the
 	// branches below run.
 	String status = get_xml(cmd, "status");
 	
 	 	if (status.indexOf("find")==0) {
 	 		
 	 		if (my_lang==0){map_zakaz.setText(Html.fromHtml("Идет определение Вашего местоположения..."));set_map_zakaz_transparent();}
 	 		if (my_lang==1){map_zakaz.setText(Html.fromHtml("Триває визначення Вашого місця перебування ..."));set_map_zakaz_transparent();}
 	 		if (my_lang==2){map_zakaz.setText(Html.fromHtml("Determination of the Location..."));set_map_zakaz_transparent();}
 	 		}
 	 	
       if (status.indexOf("complete")==0) {  	   
  	   
   	 			// The "determining" text may have been set under another language, so each
   	 			// language's version is checked. Each one is replaced with the "location set" text
   	 			// in the current language.
   	 			if (map_zakaz.getText().toString().indexOf("Идет определение Вашего местоположения...")!=-1)	
   	 			{
   	       		if (my_lang==0){map_zakaz.setText(Html.fromHtml("Ваше местоположение установлено."));set_map_zakaz_transparent();}
   	       		if (my_lang==1){map_zakaz.setText(Html.fromHtml("Ваше місце розташування встановлено."));set_map_zakaz_transparent();} 			  
   	       		if (my_lang==2){map_zakaz.setText(Html.fromHtml("Your location is set."));set_map_zakaz_transparent();}
   	   			}	
   	 			
   	 			if (map_zakaz.getText().toString().indexOf("Триває визначення Вашого місця перебування ...")!=-1)	   	 			
   	 			{
   	       		if (my_lang==0){map_zakaz.setText(Html.fromHtml("Ваше местоположение установлено."));set_map_zakaz_transparent();}
   	       		if (my_lang==1){map_zakaz.setText(Html.fromHtml("Ваше місце розташування встановлено."));set_map_zakaz_transparent();} 			  
   	       		if (my_lang==2){map_zakaz.setText(Html.fromHtml("Your location is set."));set_map_zakaz_transparent();}
   	   			} 

   	 			if (map_zakaz.getText().toString().indexOf("Determination of the Location...")!=-1)	   	 			
   	 			{
   	       		if (my_lang==0){map_zakaz.setText(Html.fromHtml("Ваше местоположение установлено."));set_map_zakaz_transparent();}
   	       		if (my_lang==1){map_zakaz.setText(Html.fromHtml("Ваше місце розташування встановлено."));set_map_zakaz_transparent();} 			  
   	       		if (my_lang==2){map_zakaz.setText(Html.fromHtml("Your location is set."));set_map_zakaz_transparent();}
   	   			} 

   	 		  	 	String s_lat = get_xml(cmd,"lat");
   	 		  	 	String s_lon = get_xml(cmd, "lon"); 

   	 			 if ((s_lat.length() !=0 ) &&
   	 			  (s_lon.length() !=0 ))
   	 			 {
   	 				 my_lat  = Double.valueOf(s_lat);
   	 				 my_lon  = Double.valueOf(s_lon);
   	 				 
   	 				if (!my_gps_position){
  	    				 // gps_dist is recomputed only until the first accepted fix. It is the
  	    				 // rounded get_dist between the reported fix and the current camera
  	    				 // target. On the first fix the camera still points at the start position,
  	    				 // so the value is usually 10 or more and the panel keeps saying the
  	    				 // location is being determined. After initCamera below has moved to the
  	    				 // fix, a later update can round under 10 and be accepted.
  	    				 gps_dist = Math.round(get_dist(my_lat,my_lon,map.getCameraPosition().target.latitude,map.getCameraPosition().target.longitude));   	    				
   	 				}
   	  	    	 if (gps_dist  >= 10){
   	  	    	if (my_lang==0){map_zakaz.setText(Html.fromHtml("Идет определение Вашего местоположения..."));set_map_zakaz_transparent();}
      	 		    if (my_lang==1){map_zakaz.setText(Html.fromHtml("Триває визначення Вашого місця перебування ..."));set_map_zakaz_transparent();}
      	 		    if (my_lang==2){map_zakaz.setText(Html.fromHtml("Determination of the Location..."));set_map_zakaz_transparent();}
   	 				set_zakaz_res_null();   	    		  
   	  	    	 } else { 
   	 				
   	  	    	 if (!my_gps_position){	    		 
	    	    	if (my_lang==0){map_zakaz.setText(Html.fromHtml("Ваше местоположение установлено."));set_map_zakaz_transparent();}
	    	 		if (my_lang==1){map_zakaz.setText(Html.fromHtml("Ваше місце розташування встановлено."));set_map_zakaz_transparent();}
	    	 		if (my_lang==2){map_zakaz.setText(Html.fromHtml("Your location is set."));set_map_zakaz_transparent();}
	    	 		
  	    	 		if ((gps_zakaz_status.length() != 0))
  	    	 		{
  	    	 			String z_info = get_xml(gps_zakaz_status,"info");
  	    	 			if (z_info.length()!=0)  {map_zakaz.setText(Html.fromHtml(z_info)); }
  	    	 			set_map_zakaz_transparent();
  	    	 		}
   	   	    	 if (my_lang==0){b_zakaz.setText("Вызвать такси");}
   	   	    	 if (my_lang==1){b_zakaz.setText("Замовити таксі");}
   	   	    	 if (my_lang==2){b_zakaz.setText("Order a taxi");}    	    	
   	 				set_zakaz_res_yes();
   	 				
   	 				gps_zakaz_lat = get_xml(cmd,"lat");
   	 				gps_zakaz_lon = get_xml(cmd, "lon");   	    		 
  	    	 
    	    		 if ((b_zakaz.getText().toString().indexOf("Отказаться от заказа")!=-1)||
    	  		          (b_zakaz.getText().toString().indexOf("Відмовитися від замовлення")!=-1)||
    	  		          (b_zakaz.getText().toString().indexOf("Cancel order")!=-1))  		  		
    	    		 {
    	  				if (my_lang==0){b_zakaz.setText("Отказаться от заказа");}
    	  				if (my_lang==1){b_zakaz.setText("Відмовитися від замовлення");}
    	  				if (my_lang==2){b_zakaz.setText("Cancel order");} 
    	  				set_zakaz_res_no();
    	    		 } 
   	    	 
    	    		 // While cancel control is active, the button keeps its cancel label and style
    	    		 // even though the label was just reset above.
    	    		 if (zakaz_cancel == 1)
    	       			{
    	    			if (my_lang==0){b_zakaz.setText("Отказаться от заказа");}
     	 				if (my_lang==1){b_zakaz.setText("Відмовитися від замовлення");}
     	 				if (my_lang==2){b_zakaz.setText("Cancel order");} 
     	 				set_zakaz_res_no();
    	       		};   
    	    		
    	    		 if  ( (b_zakaz.getText().toString().indexOf("Выхожу")!=-1)||
    	    		       (b_zakaz.getText().toString().indexOf("Виходжу")!=-1)||
    	    		       (b_zakaz.getText().toString().indexOf("I go out")!=-1))
    	    			 {
    	    			 if (my_lang==0){b_zakaz.setText("Выхожу");}
    	    			 if (my_lang==1){b_zakaz.setText("Виходжу");}
    	    			 if (my_lang==2){b_zakaz.setText("I go out"); }
    	    			 
    	    			 set_zakaz_res_yes();
    	    			}   
    	    			
    	    		 if  ( (b_zakaz.getText().toString().indexOf("Вызвать такси")!=-1)||
       	    		       (b_zakaz.getText().toString().indexOf("Замовити таксі")!=-1)||
       	    		       (b_zakaz.getText().toString().indexOf("Order a taxi")!=-1))    	    				
       	    			 {
       	    			 if (my_lang==0){b_zakaz.setText("Вызвать такси");}
       	    			 if (my_lang==1){b_zakaz.setText("Замовити таксі");}
       	    			 if (my_lang==2){b_zakaz.setText("Order a taxi"); } 
       	    		 	
       	    			 set_zakaz_res_yes();
       	    			 map_zakaz.setText(""); 
       	    			 set_map_zakaz_transparent();                             	    			    					   
       	       	}
   	 
   	    	   	}	
   	 
   	 				// my_gps_position is set only in the branch where the distance is under 10.
   	 				// Until then every "complete" status repeats the distance check.
   	 				my_gps_position = true;
   	 
   	 				// Address lookup is requested only while my_gps_address is false and the order
   	 				// button shows its idle label. During an active order the pickup address is
   	 				// not refreshed. The lat and lon strings are passed on exactly as received.
   	 				if (!my_gps_address)
   	 				  {
   	
		   	 				 if ((b_zakaz.getText().toString().indexOf("Вызвать такси")!=-1)||
		 			   	   		          (b_zakaz.getText().toString().indexOf("Замовити таксі")!=-1)||
		 			   	   		          (b_zakaz.getText().toString().indexOf("Order a taxi")!=-1))  		  		
		 			   	   		 {
		   	   		   	 	send_cmd("my_android_gps_address|<id>"+my_id+"</id><gps_lat>"+gps_zakaz_lat+"</gps_lat><gps_lon>"+gps_zakaz_lon+"</gps_lon>");		        		       
		   	   		 	}
   	   		 
   	 				 }	
   	    	 } 
   	 			 // map_coef starts at -1, so the first fix always calls initCamera and places the
   	 			 // client marker. After that this happens only when the rounded distance changes.
   	 			 // Once my_gps_position is true, gps_dist is frozen and the camera is no longer
   	 			 // moved from here.
   	 			 if (gps_dist != map_coef){
   	 				 map_coef = gps_dist ;
   	 				 
   	 				 initCamera(my_lat, my_lon);
   	 				 
   	 				 add_marker_client(my_lat, my_lon);   					 
   	 			 };
   	    		         	    		
    	    	 }	 			  
   	 		   }
 	};	
};
	        
     // Menu entries are matched as label prefixes in all three languages. The checks are
     // independent, so a label that matches two prefixes runs both actions. The keyboard is hidden
     // and the text cleared after every pick.
     b_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		
    	@Override
    	public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
    		popup_active = false;
	         String cmd =  adapter_menu.getItem(position).toString();
	 
	         if ((cmd.indexOf("Авторизация")==0) ||
	        (cmd.indexOf("Авторизація")==0) ||		
	        (cmd.indexOf("Authorization")==0)
	         ) {
	         	client_manual_autologin = true;
	         	start_entry("");
	         	}
	         
	         // Registration can be started only while the client is not registered.
	         if (((cmd.indexOf("Регистрация")==0) ||
	        ((cmd.indexOf("Реєстрація")==0)) ||
	        ((cmd.indexOf("Registration")==0)))&& (!client_register))
	         {
	         	    client_entry_sms = true;
	            		try {start_entry("");}catch (Exception error) {}
	         		}
	         	        
	         if (((cmd.indexOf("Личные данные")==0) ||
	        
	        ((cmd.indexOf("Особисті дані")==0)) ||		
	        ((cmd.indexOf("Personal Data")==0))
	    	))
	         
	         {

	         	if (client_register)
	         	{
	         		send_cmd("balance_android_client<id>"+my_id+"</id><personal>"+my_personal+"</personal>");
	         		start_login("");
	         	} else {
	         		
	 	        	if (my_lang==0){show_message("Вы не зарегистрированы.");}
	  		     	if (my_lang==1){show_message("Ви не зареєстровані.");}
	  		     	if (my_lang==2){show_message("You are not registered.");}
	         		
	         	};
	         }
	          	
	          if (((cmd.indexOf("Настройки")==0) ||
	         ((cmd.indexOf("Налаштування")==0)) ||		
	         ((cmd.indexOf("Settings")==0))
	          ))
	         
	          {
	        	  page_from = 0;
	        	  start_setting();        	  
	          }
	         	          
	          if (((cmd.indexOf("Ваш отзыв")==0) ||
	         ((cmd.indexOf("Ваш відгук")==0)) ||		
	         ((cmd.indexOf("Your feedback")==0))
	          ))
	        {
	        	show_otzuv("");
	        }	         	          
	     
	          if (((cmd.indexOf("Выход")==0) ||
	         ((cmd.indexOf("Вихід")==0)) ||		
	         ((cmd.indexOf("Exit")==0))
	          ))
	         {
	        	 // While cancel control is active, Exit first asks about cancelling the order.
	        	 // Only otherwise are the settings saved and exit requested.
	        	 if (zakaz_cancel == 1){
	        		 query_zakaz_cancel();
	        		 
	        	 }else
	        	 	{
	        	 		save_param();
	        	 		query_program_exit();  
	        	 		}
	         }
	         
	          if (((cmd.indexOf("Мои заказы")==0) ||
	         ((cmd.indexOf("Мої замовлення")==0)) ||		
	         ((cmd.indexOf("My Orders")==0))
	          ))
	         {
	        	 if (client_register)
		         	{
	        	 send_cmd("android_my_zakaz_list<id>"+my_id+"</id><personal>"+my_personal+"</personal>"); 
		         	} else {
		         		
		 	        	if (my_lang==0){show_message("Вы не зарегистрированы.");}
		  		     	if (my_lang==1){show_message("Ви не зареєстровані.");}
		  		     	if (my_lang==2){show_message("You are not registered.");}
		         		
		         	};
	         }	         

	          // Any label that begins with the firm name requests help for my_server.
	          if (cmd.indexOf(my_firma)==0)
	         {
	        	 send_cmd("get_android_help<my_server>"+my_server+"</my_server>");
	         }	         
	          
           if (cmd.indexOf("test1")==0)
	         {
	            	login_message = Login.main_handler.obtainMessage(1, "");            	
        		    Login.main_handler.sendMessage(login_message);            	 	
	         }
	         
	          // This returns the order fields to their empty tags. The car class is kept, and
	          // zakaz_prostoy becomes an empty tag rather than its initial "0".
	          if (((cmd.indexOf("Очистить заказ")==0) ||
	         ((cmd.indexOf("Очистити замовлення")==0)) ||		
	         ((cmd.indexOf("Clear order")==0))
	          ))
	         {
	        	 gps_zakaz_status = "";
	        	 	map_zakaz.setText("");
	        	 	set_map_zakaz_transparent(); 	
	        	 	
	        	 	b_pay_now.setVisibility(View.GONE);
	        	 	
	        	 	if (my_lang==0){
	        	 	b_address_from.setText("Откуда (адрес)"); 	    	    	 
	        	 	b_address_to.setText("Куда (адрес)");       
	        		}
	        	 	if (my_lang==1){
	        	 	b_address_from.setText("Звідки (адреса)"); 	    	    	 
	        	 	b_address_to.setText("Куди (адреса)");   	    	
	        		}
	        	 	if (my_lang==2){
	        	 	b_address_from.setText("Location address"); 	    	    	 
	        	 	b_address_to.setText("Destination address");  	    	  
	        		}
	        	 	
	        	 	zakaz_podezd = "";
	        	    zakaz_remark = "";
	        	    zakaz_prostoy = "<prostoy></prostoy>";
	        	    zakaz_time = "<pred_time></pred_time>";	        	    
	        	    zakaz_beznal = "<beznal></beznal>";
	        	    zakaz_card = "<card></card>";
	        	    zakaz_param = "";
	        	    zakaz_class  = "<class>"+zakaz_class_active+"</class>";
	        	    zakaz_add_summa = "<add_summa></add_summa>";
	        	    
	        	    map_zakaz.setText(""); 
	        	    
	        	    // With the address list empty, the guards that need more than one address skip
	        	    // price requests until addresses are entered again.
	        	    ars_list.clear();
    		 		
    		 		set_map_zakaz_transparent(); 
    		 		
    		 		// Only check entries 1 and 2 are reset. The try keeps a null or short list
    		 		// from throwing out of the click handler.
    		 		try {
    					p_param_check_list[1] = false;
    					zakaz_card  = "<card></card>";
    					zakaz_pay = 0;
    					
    					p_param_check_list[2] = false;
    					zakaz_time = "<pred_time></pred_time>";		
    					} catch (Exception error) {}	
	         }
	         
          if (((cmd.indexOf("Звонок")==0) ||
         ((cmd.indexOf("Дзвінок")==0)) ||		
         ((cmd.indexOf("Call")==0))
          ))
         {
        	 	save_param();
        	 	call_show();
         }         
          
	         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	         imm.hideSoftInputFromWindow(b_menu.getWindowToken(), 0);	         
	         b_menu.setText("");
	         };
	     });	        
	        
     	b_menu.setOnTouchListener(new OnTouchListener() {
     				public boolean onTouch(View v, MotionEvent event) {
		// The menu dropdown is two thirds of the screen width. On a 1080 px screen this is 1080 -
		// 360 = 720 px.
		b_menu.setDropDownWidth(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels/3));
		popup_active = true;
		b_menu.showDropDown();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
	     	imm.hideSoftInputFromWindow(b_menu.getWindowToken(), 0);	    
     	return false;
     	};
	 });   	
        
        // A city pick always requests a new price, even when the city text is empty.
        b_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      	      
        	     @Override
        	     public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        	    	 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        	    	 imm.hideSoftInputFromWindow(b_city_list.getWindowToken(), 0);	 
        	    	 zakaz_city = b_city_list.getText().toString();
        	    	
        	    	 reload_city_sel();
        	    	 
        	    	 get_new_money();
            }
             }); 
        
     	b_city_list.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
 				b_city_list.showDropDown();
 				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);	   
                imm.hideSoftInputFromWindow(b_city_list.getWindowToken(), 0);  				
 			return false;
 			}
 		});        
         
      try {           	
    	  	SharedPreferences settings = getSharedPreferences("My_Setting_File", Context.MODE_PRIVATE);
    	  	my_mobil = settings.getString("mobil","");
    	  	my_login = settings.getString("my_login","");
    	  	my_pass = settings.getString("my_pass","");	        
    	  	server_ip1 = settings.getString("server_ip1", server_ip1);
    	  	server_ip2 = settings.getString("server_ip2", server_ip2);
      	} catch (Exception error) {}	  
          
 		// From API 23 on, location and phone permissions must both be granted at runtime before
 		// start_program runs. Otherwise they are requested with request code 1, and start_program
 		// is not called here.
 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {    
 			if (  (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)&&
 				  (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
 				)
 			{
             		Log.d(">>>>>Permis IMEI YES","Permission IMEI");
             		Permission_GPS = true; 
             		Permission_Phone = true;         		
             
   	        	    try {
   	                   	 start_program();
   	        	    } catch (Exception error) {}   
             }
             else
             {
             	ActivityCompat.requestPermissions(MainActivity.this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
             			Manifest.permission.CALL_PHONE}, 1);
             	Log.d(">>>>>>>ERROR","Permission IMEI Not Granted"); 
             }
         }
 		else
         {
             // Below API 23 permissions are granted at install time, so both flags are set and the
             // program starts right away.
             Permission_GPS = true; 
             Permission_Phone = true;  	        	     	 

	        	    try {
	                   	 start_program();
	        	    } catch (Exception error) {}
         };       
       	         
	    }
   
	
	 


    /**
     * Asks for confirmation before leaving. When zakaz_cancel is 1, "Yes" also cancels the order.
     * Otherwise it only closes the app. Either way, "Yes" stops MyService and ends the process
     * with System.exit(0).
     */
    public void query_exit() {
        if (zakaz_cancel == 1) {
        	if (play_main)
	        	try {
	        		// Any exception from the sound is swallowed so the dialog still appears.
	        		play_zakaz_otkaz_query();
	        	} catch (Exception e) {}
			String msg= "";
			String b_yes = "";
			String b_no = "";
			if (my_lang == 0) {
				msg = "<font color='#A32222'>Вы желаете отказаться от заказа?</font>";
				b_yes = "Да";
				b_no = "Нет";
			}
			if (my_lang == 1) {
				msg = "<font color='#A32222'>Ви хочите відмовитися від замовлення?</font>";
				b_yes = "Так";
				b_no = "Ні";
			}
			if (my_lang == 2) {
				msg = "<font color='#A32222'>You want to cancel an order?</font>";
				b_yes = "Yes";
				b_no = "No";
			}
			final AlertDialog alertDialog = new AlertDialog.Builder(
					MainActivity.this).create();
			try {
				// requestWindowFeature is only accepted before the dialog's content is set up, so
				// it runs before setMessage and show(). If it throws, the dialog keeps its title
				// bar.
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (Exception e) {
			}
			alertDialog.setMessage(Html.fromHtml("<br>" + msg + "<br>"));
			// The old setButton2 fills the BUTTON_NEGATIVE slot and setButton fills
			// BUTTON_POSITIVE, so "Yes" sits in the negative slot. This changes where the buttons
			// appear on screen. The sizing block below covers both slots.
			alertDialog.setButton2(Html.fromHtml(b_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The cancel command for my_id is sent before the local order state is
							// cleared.
							send_cmd("zakaz_android_otkaz|" + my_id);
							z_car_wait = 0;
							try {
								// myTimer may never have been started. Setting it to null after
								// cancel() lets later code see that no timer is running.
								if (myTimer!=null) { 
								myTimer.cancel();
								myTimer = null;
								}
								map_zakaz.setText("");
								set_map_zakaz_transparent();
							} catch (Exception e) {
							}
							dialog.cancel();
							// The service must be stopped before System.exit(0). Nothing placed
							// after the exit call in this handler runs.
							stopService(new Intent(getApplicationContext(), MyService.class));
							// выходим из приложения
							moveTaskToBack(true);
							MainActivity.this.finish();
							System.exit(0);
						}
					});
			alertDialog.setButton(Html.fromHtml(b_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);

			// делаем шрифт диалогового окна большим
			try {
				// The message view and the buttons exist only after show(), so this block must
				// stay after it. Before show(), findViewById and getButton return null. Any
				// failure here is swallowed and leaves the default font.
				TextView messageText = (TextView) alertDialog
						.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				messageText.setTextSize(alert_size);
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(
						alert_size);
				alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(
						alert_size);
			} catch (Exception e) {
			}
		} else {
			// Выход из приложения
			String msg= "";
			String b_yes = "";
			String b_no = "";
			if (my_lang == 0) {
				msg = "<font color='#A32222'>Закрыть приложение?</font>";
				b_yes = "Да";
				b_no = "Нет";
			} 
			if (my_lang == 1) {
				msg = "<font color='#A32222'>Закрити додаток?</font>";
				b_yes = "Так";
				b_no = "Ні";
			} 
			if (my_lang == 2) {
				msg = "<font color='#A32222'>To close the application?</font>";
				b_yes = "Yes";
				b_no = "No";
			}
			final AlertDialog alertDialog = new AlertDialog.Builder(
					MainActivity.this).create();
			try {
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (Exception e) {
			}
			alertDialog.setMessage(Html.fromHtml("<br>" + msg + "<br>"));
			alertDialog.setButton2(Html.fromHtml(b_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							stopService(new Intent(getApplicationContext(),
									MyService.class));
							// выходим из приложения
							moveTaskToBack(true);
							MainActivity.this.finish();
							System.exit(0);
							dialog.cancel();
						}
					});
			alertDialog.setButton(Html.fromHtml(b_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			alertDialog.show();
			alertDialog.setCanceledOnTouchOutside(false);

			// делаем шрифт диалогового окна большим
			try {
				TextView messageText = (TextView) alertDialog
						.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				messageText.setTextSize(alert_size);
				alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(
						alert_size);
				alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(
						alert_size);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back works in layers, checked in this order. First it closes the card payment view, then
		// any open drop-down, and only then does it ask to exit. Moving the exit query earlier
		// would skip the first two.
		if (b_pay_title.getVisibility() == View.VISIBLE) {
			// Отмена оплаты картой
			pay_view = false;
			b_pay_title.setVisibility(View.GONE);
			web.setVisibility(View.GONE);

			// Показываем кнопки заказа и авто
			b_other.setVisibility(View.VISIBLE);
			b_city_list.setVisibility(View.VISIBLE);
			b_menu.setVisibility(View.VISIBLE);
			b_map_setting.setVisibility(View.VISIBLE);
			b_car_class.setVisibility(View.VISIBLE);
			b_car_param.setVisibility(View.VISIBLE);
			mapFragment.getView().setVisibility(View.VISIBLE);
			b_address_from.setVisibility(View.VISIBLE);
			b_address_to.setVisibility(View.VISIBLE);
			b_center.setVisibility(View.VISIBLE);
			b_add_summa.setVisibility(View.VISIBLE);
			b_zakaz.setVisibility(View.VISIBLE);
			map_zakaz.setVisibility(View.VISIBLE);

			// Restores the payment captions in the current language. If my_lang is outside 0 to 2,
			// the previous text is kept.
			if (my_lang == 0) {
				// Русский
				b_pay_title.setText("Оплатить картой");
				b_pay_now.setText("Оплатить картой");
			}
			if (my_lang == 1) {
				// Украинский
				b_pay_title.setText("Оплатити карткою");
				b_pay_now.setText("Оплатити карткою");
			}
			if (my_lang == 2) {
				// Англ
				b_pay_title.setText("Pay by card");
				b_pay_now.setText("Pay by card");
			}
		} else {
			if (popup_active) {
				// Закрываем попап
				if (b_car_param.isPopupShowing())
					b_car_param.dismissDropDown();
				if (b_car_class.isPopupShowing())
					b_car_class.dismissDropDown();
				if (b_add_summa.isPopupShowing())
					b_add_summa.dismissDropDown();
				if (b_menu.isPopupShowing())
					b_menu.dismissDropDown();
				// Reset even when none of the four drop-downs was actually showing, so the next
				// Back goes to the exit query.
				popup_active = false;
			} else
				// Закрываем приложение
				try {
					// Errors while building the exit dialog are ignored, so Back then does
					// nothing.
					query_exit();
				} catch (Exception e) {
				}
		}
	}

	/**
	 * Returns true without inflating any items, and selection is never handled.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public void b_exit_click(View v) {

		try {
			android.os.Process.killProcess(android.os.Process.myPid());
			connected = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 selects the origin. b_address_to_click sets a destination index instead.
	 */
	public void b_address_from_click(View v) {
		address_active = 0;
		// With no city chosen, only a prompt is shown and no screen opens.
		if (zakaz_city.length() == 0) {
			if (my_lang == 0)
				show_message("Выберите город");
			if (my_lang == 1)
				show_message("Виберіть місто");
			if (my_lang == 2)
				show_message("Select a city");
		} else {
			Intent intent = new Intent(this, AddressFrom.class);
			intent.putExtra("p_city", p_city_list);

			// Button text counts as an entered address only if it contains a comma. Otherwise an
			// empty string is passed instead of the caption.
			if (b_address_from.getText().toString().indexOf(",") != -1)
				intent.putExtra("p_address", b_address_from.getText().toString());
			else
				intent.putExtra("p_address", "");
			intent.putExtra("p_podezd", zakaz_podezd);
			intent.putExtra("p_remark", zakaz_remark);
			startActivity(intent);
		}
	}

	public void b_address_to_click(View v) {
		if (zakaz_city.length() == 0) {
			if (my_lang == 0)
				show_message("Выберите город");
			if (my_lang == 1)
				show_message("Виберіть місто");
			if (my_lang == 2)
				show_message("Select a city");
		} else {

			// The destination can only be edited once the origin holds a comma-containing address.
			if (b_address_from.getText().toString().indexOf(",") == -1) {

				if (my_lang == 0)
					show_message("Введите Откуда (адрес)");
				if (my_lang == 1)
					show_message("Введіть Звідки (адреса)");
				if (my_lang == 2)
					show_message("Enter the location (address)");

			} else {

				// Points at the last entry of ars_list. For example, size 3 gives 2, while size 0
				// or 1 gives 1.
				if (ars_list.size() >= 2)
					address_active = ars_list.size() - 1;
				else
					address_active = 1;

				Intent intent = new Intent(this, AddressTo.class);

				if (b_address_to.getText().toString().indexOf(",") != -1)
					intent.putExtra("p_address", b_address_to.getText().toString());
				else
					intent.putExtra("p_address", "");

				intent.putExtra("p_city", p_city_list);
				startActivity(intent);
			}
		}
	}

    public void show_gps_setting() {
        String msg= "";
        String b_yes = "";
        String b_no = "";
        if (my_lang == 0) {
              msg= "<font color='#E01D1D'>У Вас выключен GPS.</font><BR><BR>Для того, чтобы мы смогли определить место подачи машины включите пожалуйста GPS.<BR><BR><font color='#249313'>Включить GPS?</font>";
              b_yes = "Да";
              b_no = "Нет";
        }
        if (my_lang == 1) {
              msg= "<font color='#E01D1D'>У Вас вимкнений GPS.</font><BR><BR>Для того, щоб ми змогли визначити місце подачі машини необхідно увімкнути GPS.<BR><BR><font color='#249313'>Увімкнути GPS?</font>";
              b_yes = "Так";
              b_no = "Ні"; 
        }
        if (my_lang == 2) {
            msg= "<font color='#E01D1D'>GPS disabled.</font><BR><BR>In order that we could determine the place feeding machine please enable GPS.<BR><BR><font color='#249313'>Enable GPS?</font>"; 
            b_yes = "Yes";
            b_no = "No";
        } 
        AlertDialog alertDialog = new AlertDialog.Builder(
                MainActivity.this).create();
        try {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        } 
        alertDialog.setMessage(Html.fromHtml(msg));
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Records that the location settings screen was opened from here.
                gps_setting_open = true;
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                dialog.cancel();
            }
        });
        alertDialog.setButton(b_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        // делаем шрифт диалогового окна большим
        try {
            TextView messageText = (TextView) alertDialog
                    .findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(alert_size);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(
                    alert_size);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(
                    alert_size);
        } catch (Exception e) {
        }
    }

    public void show_google_play_setting() {
        String msg= "";
        String b_yes = "";
        String b_no = "";
        if (my_lang == 0) {
              msg= "У Вас не запущен Google Play Service.<BR>Запустить Google Play Service.";
            b_yes = "Да";
              b_no = "Нет";
        }
        if (my_lang == 1) {
              msg= "У Вас не запущено Google Play Service.<BR>Запустити Google Play Service.";
              b_yes = "Так";
              b_no = "Ні"; 
        }
        if (my_lang == 2) {
            msg= "You have not launched Google Play Service.<BR>Launch The Google Play Service."; 
            b_yes = "Yes";
            b_no = "No";
        } 
        AlertDialog alertDialog = new AlertDialog.Builder(
                MainActivity.this).create();
        try {
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
        } 
        alertDialog.setMessage(Html.fromHtml(msg));
        alertDialog.setButton2(b_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system add-account settings screen, not a Play Store page.
                startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
                dialog.cancel();
            }
        });
        alertDialog.setButton(b_no,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        // делаем шрифт диалогового окна большим
        try {
            TextView messageText = (TextView) alertDialog
                    .findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(alert_size);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(
                    alert_size);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(
                    alert_size);
        } catch (Exception e) {
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline. A
     * network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
	
	/**
	 * Only mobile and WiFi are checked, and only the fully CONNECTED state counts. A connecting
	 * network, or a type the device lacks (no info), returns false.
	 */
	public boolean isOnline2() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		//читаем состояние мобильной сети
		NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) { //Mobile connected
			return true;
		} else {
			//читаем состояние в WiFi сети
			netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) { //WiFi connected
				return true;
			}
		} return false;
	} 
	
    /**
     * Only shows messages and never opens the map. When Play services are unavailable, nothing is
     * shown. All exceptions are swallowed.
     */
    public void start_automap() {
        try {
        	// Cleared so that a position found earlier is not reused.
        	my_gps_position = false;
            int resultCode = GooglePlayServicesUtil
                    .isGooglePlayServicesAvailable(getApplicationContext());
            if (resultCode == ConnectionResult.SUCCESS) {

                if (!check_gps()) {
                    show_gps_setting();
                } else {
                	if (my_lang == 0)
                        show_message("Запуск карты...");
                    if (my_lang == 1)
                        show_message("Завантаження карты...");
                    if (my_lang == 2)
                        show_message("Loading map...");
                }
            }
        } catch (Exception e){ 
        }
    }
    
    public void b_map_click(View v) {
        try {
            // A failure here does not stop the map from opening.
            save_mobil(); 
        } catch (Exception ex) { 
        }
        my_gps_position = false;
        try {
    		int resultCode = GooglePlayServicesUtil
			.isGooglePlayServicesAvailable(getApplicationContext());
    		// If Play services are unavailable, the user is sent to account settings and the map
    		// is not opened. If the check itself throws, the flow falls through to the GPS check.
    		if (resultCode != ConnectionResult.SUCCESS) {
			// скрипт авто открытия play.google
			show_google_play_setting();
			return;
    		}
        } catch (Exception ex) {  
        }
    	try {
            if (!check_gps()) {
                show_gps_setting();
            } else {
                if (my_lang == 0)
                    show_message("Загрузка карты. Ждите...");
                if (my_lang == 1)
                    show_message("Завантаження карти. Чекайте...");
                if (my_lang == 2)
                    show_message("Loading the map. Wait...");
                // Map opens only when check_gps() passes. Otherwise the GPS settings dialog is
                // shown.
                Intent intent = new Intent(this, Map.class);
                startActivity(intent);
        	}
        } catch (Exception emm){  
        }
	}


   /**
    * Asks for confirmation before stopping the background service and ending the process.
    */
   public void query_program_exit()
   {
       String msg = "";
       String b_yes = "";
       String b_no = "";
       if (my_lang == 0)  {msg = "<font color='#A32222'>Закрыть приложение?</font>";b_yes = "Да";b_no = "Нет";}   
       if (my_lang == 1) {msg = "<font color='#A32222'>Закрити додаток?</font>";b_yes = "Так";b_no = "Ні";}  
       if (my_lang == 2) {msg = "<font color='#A32222'>To close the application?</font>";b_yes = "Yes";b_no = "No";} 
        
       AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
      
       // requestWindowFeature fails once the window content exists. The error is ignored and the
       // dialog then keeps its title area.
       try {alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception e) {}
      
       alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));      
       alertDialog.setButton2 (
          Html.fromHtml(b_yes), new DialogInterface.OnClickListener()
          {
             @Override
             public void onClick(final DialogInterface dialog, final int which) 
             {
                // The service is stopped before the process is ended by System.exit, because an
                // exit alone would leave it to be restarted on its own.
                stopService(new Intent(getApplicationContext(), MyService.class));
                moveTaskToBack(true);
                finish();
                System.exit(0);
                dialog.cancel();
             }
          });
      
       alertDialog.setButton
       (
          Html.fromHtml(b_no), new DialogInterface.OnClickListener()
          {
             @Override
             public void onClick(final DialogInterface dialog, final int which)
             {
                dialog.cancel();
             }
          });         
      
       alertDialog.show();
       alertDialog.setCanceledOnTouchOutside(false);
    
       // getButton and the message view are only available after show(), so styling has to follow
       // it. The catch leaves the default look if either view is missing.
       try
         {
            TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(alert_size);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(alert_size);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(alert_size);
         }
       catch (Exception e){}
   }
   
   /**
    * On confirmation, this sends the cancel with this client's id. It then stops the order timer,
    * clears the map text, hides the pay button and resets the main button label.
    */
   public void query_zakaz_cancel()
   {
       if (play_main == true){try {play_zakaz_otkaz_query();} catch (Exception e) {}}
       String msg = "";
       String b_yes = "";
       String b_no = "";
       if (my_lang == 0)  {msg = "<font color='#A32222'>Вы желаете отказаться от заказа?</font>";b_yes = "Да";b_no = "Нет";}   
       if (my_lang == 1) {msg = "<font color='#A32222'>Ви хочите відмовитися від замовлення?</font>";b_yes = "Так";b_no = "Ні";}  
       if (my_lang == 2) {msg = "<font color='#A32222'>You want to cancel an order?</font>";b_yes = "Yes";b_no = "No";} 
        
       AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
      
       try {alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception e) {}
      
       alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));      
       alertDialog.setButton2 (
          b_yes, new DialogInterface.OnClickListener()
          {
             @Override
             public void onClick(final DialogInterface dialog, final int which) 
             {
                // The server is told first, and the local state is reset afterwards whatever the
                // server replies.
                send_cmd("zakaz_android_otkaz|"+my_id);
                if (my_lang == 0){ b_zakaz.setText("Вызвать такси");}
                if (my_lang == 1){ b_zakaz.setText("Замовити таксі");}
                if (my_lang == 2){ b_zakaz.setText("Order a taxi");}
                zakaz_cancel = 0; 
                // A cancelled Timer cannot be scheduled again, so a new one has to be created
                // before the next order is tracked.
                if (myTimer != null) {myTimer.cancel();}
                map_zakaz.setText("");
                set_map_zakaz_transparent();
                b_pay_now.setVisibility(View.GONE);
                set_zakaz_res_yes();
                if (play_main == true){try {play_zakaz_cancel();} catch (Exception e) {}}
                dialog.cancel();
             }
          });
      
       alertDialog.setButton
       (
          b_no, new DialogInterface.OnClickListener()
          {
             @Override
             public void onClick(final DialogInterface dialog, final int which)
             {
                dialog.cancel();
             }
          });         
      
       alertDialog.show();
       alertDialog.setCanceledOnTouchOutside(false);
    
       try
         {
            TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);
            messageText.setTextSize(alert_size);
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(alert_size);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(alert_size);
         }
       catch (Exception e){}
   }
   
   public void b_zakaz_click(View v)
   {
      // The button label doubles as the order state, so each branch checks the label in all three
      // languages. "Выхожу" and its translations mean the car has arrived, a cancel label means an
      // order is active, and any other label starts a new order.
      if (
            (b_zakaz.getText().toString().indexOf("Выхожу") != -1) 
            || 
            (b_zakaz.getText().toString().indexOf("Виходжу") != -1)
            ||
            (b_zakaz.getText().toString().indexOf("I go out") != -1)
         ) 
      {
          if (my_lang == 0){ b_zakaz.setText("Вызвать такси");}
          if (my_lang == 1){ b_zakaz.setText("Замовити таксі");}
          if (my_lang == 2){ b_zakaz.setText("Order a taxi");}   
          
          set_zakaz_res_yes();
          zakaz_cancel = 0;
          // This tells the server the client is going out to the car. The label goes back to
          // "order" first, so the next tap begins a new order. The purchase prompt follows only
          // while zakaz_pay is 0.
          send_cmd("zakaz_android_client_run|<id>"+my_id+"</id>");
          if (play_main == true){try {play_zakaz_run();} catch (Exception e) {}}
          try {if (zakaz_pay == 0){query_program_buy();}} catch (Exception e) {}
      }
      else
      {
        // No order is active, so the city and address are checked before the confirmation dialog
        // is shown.
        if (
             (b_zakaz.getText().toString().indexOf("Отказаться от заказа") == -1) 
             && 
             (b_zakaz.getText().toString().indexOf("Відмовитися від замовлення") == -1)
             &&
             (b_zakaz.getText().toString().indexOf("Cancel order") == -1)
           )  
        {
            set_zakaz_res_yes();
            if (b_city_list.getText().toString().length() == 0)
            {
              if (my_lang == 0){show_message("Выберите город");}    
              if (my_lang == 1){show_message("Виберіть місто");}  
              if (my_lang == 2){show_message("Select a city");}   
            }
            else
            {
              // A "from" address without a comma is taken as incomplete and is rejected.
              if (b_address_from.getText().toString().indexOf(",") == -1)
              {
                if (my_lang == 0){show_message("Введите Откуда (адрес)");}    
                if (my_lang == 1){show_message("Введіть Звідки (адреса)");}  
                if (my_lang == 2){show_message("Enter the location (address)");}   
              }
              else
              {
                  // Addresses are numbered from 1 in list order. Two entries give address_count 2
                  // and "<address1>…</address1><address2>…</address2>". Both values are rebuilt on
                  // every click, so nothing carries over from an earlier order. An empty list
                  // sends nothing.
                  address_count = 0;
                  zakaz_ars = "";
                  if (ars_list.size() != 0)
                  {
                     for (int i =0;i<ars_list.size();i++)
                     {
                        address_count = address_count + 1;
                        String i_str = Integer.toString(address_count);
                        zakaz_ars = zakaz_ars+"<address"+i_str+">"+ars_list.get(i).toString()+"</address"+i_str+">";
                     }
                     if (connected == true)
                     {
                        String b_yes = "";
                        String b_no = "";
                        String msg = "";
                        if (my_lang == 0){msg = "<font color='#157C09'>Вы подтверждаете свой заказ?</font>";b_yes = "Да";b_no = "Нет";}
                        if (my_lang == 1){msg = "<font color='#157C09'>Ви підтверджуєте своє замовлення?</font>";b_yes = "Так";b_no = "Ні";}
                        if (my_lang == 2){msg = "<font color='#157C09'>You confirm order?</font>";b_yes = "Yes";b_no = "No";}
                      
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
 
                        try {alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} catch (Exception e) {}
 
                        alertDialog.setMessage(Html.fromHtml("<br>"+msg+"<br>"));      
                        // setButton2 fills BUTTON_NEGATIVE and setButton fills BUTTON_POSITIVE, so
                        // the confirming action sits on the negative button. The same layout is
                        // used in every dialog here, including the help dialog.
                        alertDialog.setButton2 (
                           Html.fromHtml(b_yes), new DialogInterface.OnClickListener()
                           {
                              @Override
                              public void onClick(final DialogInterface dialog, final int which) 
                              {
                                 dialog.cancel();
                                 // class, cashless, parameters, waiting time, extra sum, scheduled
                                 // time and card are already whole tags, with empty-tag defaults
                                 // in the fields above. They are appended unchanged. Remark,
                                 // entrance, phone, id and personal are wrapped here instead.
                                 send_cmd(
                                    "new_android_zakaz|"
                                    +"<gps_lat>"+gps_zakaz_lat+"</gps_lat>"
                                    +"<gps_lon>"+gps_zakaz_lon+"</gps_lon>"
                                    +"<city_name>"+b_city_list.getText().toString()+"</city_name>"
                                    +"<address_count>"+Integer.toString(address_count)+"</address_count>"
                                    +zakaz_ars
                                    +zakaz_class
                                    +zakaz_beznal
                                    +zakaz_param
                                    +"<remark>"+zakaz_remark+"</remark>"
                                    +"<podezd>"+zakaz_podezd+"</podezd>"
                                    +zakaz_prostoy
                                    +zakaz_add_summa
                                    +zakaz_time
                                    +zakaz_card
                                    +"<mobil>"+my_mobil+"</mobil>"
                                    +"<id>"+my_id+"</id>"
                                    +"<personal>"+my_personal+"</personal>"
                                 );
                                 if (my_lang == 0){map_zakaz.setText("Идет оформление заказа...");}
                                 if (my_lang == 1){map_zakaz.setText("Триває оформлення замовлення...");}
                                 if (my_lang == 2){map_zakaz.setText("Order's processing...");}
                                 set_map_zakaz_transparent();
                                 // The car-search counters start from zero for the new order
                                 // before the parameters are saved.
                                 z_car_wait = 0;
                                 z_car_find = 0;
                                 save_param();
                              }
                           });

                        alertDialog.setButton
                        (
                           Html.fromHtml(b_no), new DialogInterface.OnClickListener()
                           {
                              @Override
                              public void onClick(final DialogInterface dialog, final int which)
                              {
                                 dialog.cancel();
                              }
                           });         

                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(false);

                        try
                           {
                              TextView messageText = (TextView)alertDialog.findViewById(android.R.id.message);
                              messageText.setGravity(Gravity.CENTER);
                              messageText.setTextSize(alert_size);
                              alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextSize(alert_size);
                              alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextSize(alert_size);
                           }
                        catch (Exception e){}
                     }
                  }
              }
            } 
        }
        else
        {
            if (play_main == true){try {play_zakaz_otkaz_query();} catch (Exception e) {}}
            query_zakaz_cancel();
        } 
      }
   }
   
   public void b_clear_click(View v)
   {
      map_zakaz.setText("");
      set_map_zakaz_transparent();
   }
   
   /**
    * Parameters are saved before leaving so that the second screen sees the current values.
    */
   public void b_show_click(View v)
   {
      save_param();
      Intent intent = new Intent(this, MainActivity2.class);
      startActivity(intent);
   }
   /**
    * Shows the help sections. The chosen section's text is requested from the server and the title
    * changes to a loading notice.
    */
   public void b_help_click(View v)
   {
       save_param();
       AlertDialog.Builder alert = new AlertDialog.Builder(this); 
       alert.setTitle("Выберите раздел справки"); 

       CharSequence[] items = { 
            "Новый маршрут поездки",
            "Постоянные маршруты",
            "Номер телефона пассажира",
            "Стоимость поездки Добавка к тарифу",
            "Предварительный заказ Доп. требования к авто",
            "Звонок дежурному оператору"}; 

       alert.setSingleChoiceItems(items,-1, new DialogInterface.OnClickListener() 
       { 
          public void onClick(DialogInterface dialog, int item) { pos_item = item;} 
       });
       alert.setNegativeButton("Да",new DialogInterface.OnClickListener() 
       { 
         public void onClick(DialogInterface dialog, int id) 
         {
            if (pos_item != -13)
            {
               if (connected)
               {
                  setTitle("Идет загрузка...");
                  send_cmd("get_my_help|"+Integer.toString(pos_item+1));
                  dialog.cancel();
               }
            } 
            else
            {
               dialog.cancel();
               show_message("Вы не выбрали раздел справки.");
            }  
         }
       });
        
       // This is reset each time the dialog is built, so a choice left over from an earlier
       // opening cannot be sent.
       pos_item = -13;
       alert.setPositiveButton("Нет", new DialogInterface.OnClickListener() 
       {
          public void onClick(DialogInterface dialog, int id) 
          {
             dialog.cancel();
          }   
       }); 
       AlertDialog ad = alert.create(); 
       ad.show();  
   }

   private class  MyWebViewClient extends WebViewClient 
   {
      /**
       * This overload is used from API 24 (N) onward, and the String overload below is used on
       * older versions. Both load the link in this same WebView and return true, so the link never
       * opens in an outside browser.
       */
      @TargetApi(Build.VERSION_CODES.N)
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) 
      {
         view.loadUrl(request.getUrl().toString());
         return true; 
      }
      
      
      
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
         view.loadUrl(url); //загружаем кликнутую ссылку в тот же WebView
         return true;
      }
      
      /**
       * While a page loads, the title shows a loading text. onPageFinished puts back the pay
       * label. The catch covers pay buttons that are not yet bound.
       */
      public void onPageStarted(WebView view, String url, Bitmap favicon) 
      {
          super.onPageStarted(view, url, favicon);
          
          try 
          {
             if (my_lang == 0) 
             {
                b_pay_title.setText("Загрузка...");
                b_pay_now.setText("Оплатить картой");
             } 
             if (my_lang == 1) 
             {
                b_pay_title.setText("Завантаження...");
                b_pay_now.setText("Оплатити карткою");
             } 
             if (my_lang == 2) 
             {
                b_pay_title.setText("Loading...");
                b_pay_now.setText("Pay by card");
             } 
          } catch (Exception e){ }    
      }
      
      
      @Override
      public void onPageFinished(WebView view, String url) 
      {
         super.onPageFinished(view, url);
          
         try 
         {
            if (my_lang == 0) 
            {
               b_pay_title.setText("Оплатить картой");
               b_pay_now.setText("Оплатить картой");
            } 
            if (my_lang == 1) 
            {
               b_pay_title.setText("Оплатити карткою");
               b_pay_now.setText("Оплатити карткою");
            } 
            if (my_lang == 2) 
            {
               b_pay_title.setText("Pay by card");
               b_pay_now.setText("Pay by card");
            } 
         } catch (Exception e){ }    
      }
   }

	// Hands each line from the server to the code that handles it; the first matching start wins
	public void get_cmd(String cmd)
	{
		if (cmd.indexOf("settings")==0) {system_xml=cmd; reload_city(); send_cmd_progress("settings");}
		else if ((cmd.indexOf("diag_")==0)||(cmd.indexOf("restore")==0)) send_cmd_progress(cmd);
		else if (cmd.indexOf("play_")==0) {if (play_main) play_list_add(cmd);}
		else if (cmd.indexOf("set_theme")==0) {save_theme(cmd); send_map(cmd);}
		else if (cmd.indexOf("number_list|")==0) number_list(cmd);
		else if (cmd.indexOf("address_from_list|")==0) set_address_from_list(cmd);
		else if (cmd.indexOf("house_from_list|")==0) set_house_from_list(cmd);
		else if (cmd.indexOf("address_ars_list|")==0) set_address_ars_list(cmd);
		else if (cmd.indexOf("house_ars_list|")==0) set_house_ars_list(cmd);
		else if (cmd.indexOf("update")==0) show_set_update(cmd);
		else if (cmd.indexOf("pay_list")==0) {pay_list_xml=cmd; show_pay_list(cmd);}
		else if (cmd.indexOf("pay_now")==0)
		{
			pay_xml=cmd;
			// the mirror of b_pay_title_click: the payment page in place of the order controls
			b_pay_title.setVisibility(View.VISIBLE);
			web.setVisibility(View.VISIBLE);
			b_other.setVisibility(View.GONE);
			b_city_list.setVisibility(View.GONE);
			b_menu.setVisibility(View.GONE);
			b_map_setting.setVisibility(View.GONE);
			mapFragment.getView().setVisibility(View.GONE);
			b_car_class.setVisibility(View.GONE);
			b_car_param.setVisibility(View.GONE);
			b_address_from.setVisibility(View.GONE);
			b_address_to.setVisibility(View.GONE);
			b_center.setVisibility(View.GONE);
			b_add_summa.setVisibility(View.GONE);
			b_zakaz.setVisibility(View.GONE);
			map_zakaz.setVisibility(View.GONE);
			pay_view=true;
			show_pay_now();
		}
		else if (cmd.indexOf("help")==0) start_help(get_xml(cmd,"help"));
		else if (cmd.indexOf("query")==0) user_query(get_xml(cmd,"query"));
		else if (cmd.indexOf("pred_zakaz")==0) pred_program_buy();
		else if (cmd.indexOf("message|")==0) show_msg(cmd.substring(cmd.indexOf("|")+1));
		else if (cmd.indexOf("zakaz_list")==0)
		{
			zakaz_list_id.clear();
			zakaz_list_info.clear();
			zakaz_count=get_xml(cmd,"count");
			try
			{
				for (int i=1;i<=Integer.parseInt(zakaz_count);i++)
				{
					String z=get_xml(cmd,"z"+Integer.toString(i));
					zakaz_list_id.add(get_xml(z,"id"));
					zakaz_list_info.add(get_xml(z,"info"));
				}
			}
			catch (Exception e) {}
			start_zakaz();
		}
		else if (cmd.indexOf("bonus_list")==0)
		{
			bonus_list_info.clear();
			bonus_count=get_xml(cmd,"count");
			try
			{
				for (int i=1;i<=Integer.parseInt(bonus_count);i++) bonus_list_info.add(get_xml(cmd,"b"+Integer.toString(i)));
			}
			catch (Exception e) {}
			start_bonus();
		}
		else if (cmd.indexOf("start_pay")==0) start_pay();
		else if (cmd.indexOf("start_beznal")==0) start_beznal();
		else if (cmd.indexOf("start_register")==0) start_register(cmd);
		else if (cmd.indexOf("call")==0) send_cmd_call(cmd);
		else if (cmd.indexOf("beznal")==0) send_cmd_beznal(cmd);
		else if (cmd.indexOf("promocode")==0) send_cmd_promocode(cmd);
		else if (cmd.indexOf("register")==0) send_cmd_register(cmd);
		else if (cmd.indexOf("entry")==0) send_cmd_entry(cmd);
		else if (cmd.indexOf("ars")==0) send_ars(cmd);
		else if (cmd.indexOf("param")==0) send_zakaz_param(cmd);
		else if (cmd.indexOf("address_from")==0) send_address_from(cmd);
		else if (cmd.indexOf("address_to")==0) send_address_to(cmd);
		else if (cmd.indexOf("login")==0)
		{
			try
			{
				login_message = Login.main_handler.obtainMessage(1, cmd);
				Login.main_handler.sendMessage(login_message);
			}
			catch (Exception e) {}
		}
		else if (cmd.indexOf("zakaz_start")==0) {zakaz_cancel=1; send_map(cmd);}
		else send_map(cmd);
	}


			public class ClientThread implements Runnable{
				/**
				 * A no-argument Handler binds to the Looper of the thread that builds this
				 * ClientThread, so lines read here are handled on that thread.
				 */
				Handler myHandle = new Handler(){
					@Override
					public void handleMessage(Message msg){
						super.handleMessage(msg);
						get_cmd(msg.obj.toString());
					}
				};
		        public void get_data(){
		        	try {
		        		// Alternate between the two servers on each connection attempt
		        		if (server_ip.length() == 0) server_ip = server_ip1;
		        		else
		        			if (server_ip.indexOf(server_ip1) != -1) server_ip = server_ip2;
		        			else server_ip = server_ip1;
		        		
		        		// Progress notices are best effort; a failure there must not stop the
		        		// connection attempt.
		        		try { send_cmd_progress("diag_start"); 	} catch (Exception e) {}
		        			        		
		        		String cyril="Cp1251";
		                server_port = 1313;
		                socket = new Socket();
		                // Gives up after 7000 ms, and the exception starts the recovery in the
		                // catch blocks.
		                socket.connect(new InetSocketAddress(server_ip, server_port), 7000);
		                
		    			connected = true;
		                        		
		                // Both directions use the same charset so text round-trips consistently.
		                buf_out =  new PrintWriter(new OutputStreamWriter(socket.getOutputStream(),Charset.forName(cyril)));
		            	buf_in = new BufferedReader(new InputStreamReader(socket.getInputStream(),Charset.forName(cyril)));
		            	 
		                 String data = "";   
		                 
		                 try { send_cmd_progress("diag_entry");	} catch (Exception e) {}
		                 
		                 
		    			// The loop ends when the server closes the stream or when connected is set
		    			// false elsewhere.
		    			while (connected){
			    			data = buf_in.readLine();

			    			if (data == null) break;
			    			else{	    						
			    				// Each received line goes to the handler as message 1, with the
			    				// line as its obj.
			    				Message msg = myHandle.obtainMessage(1,data);
			    				myHandle.sendMessage(msg);
			    			}
			    		}
						connected = false;
						recovery_count++;
						try {
			    			if (socket != null) {
			    				try {
			    					socket.close();
					    			socket = null;
			    				} catch (Exception e) {}
			    			}
			    			if (buf_out != null)
				    			buf_out = null;
			    			if (buf_in != null)
				    			buf_in = null;
						}
						finally{
							try { send_cmd_progress("diag_error"); } catch (Exception  e) {}
							// With the pause below, about 1.5 s pass between the error and the
							// reconnect notice.
							try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception  e) {}
						}
						
						// recovery_cancel chooses between reconnecting and exiting; the exit path
						// ends the whole process with System.exit(0).
						if (recovery_cancel == false) {
							try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception  e) {}
							try { send_cmd_progress("diag_reconnect"); } catch (Exception  e) {}
							try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception  e) {}
							// Returning lets run() call get_data again, which switches to the
							// other server; no retry nests deeper than the one before.
							return;
						}
						if (recovery_cancel == true) {
							moveTaskToBack(true);
							finish();
							System.exit(0);
						}
						return;
			    		
		            }catch (UnknownHostException e1){
		            	connected = false;
		            	recovery_count++;
		            	try {       
			    			if (socket != null) {
			    				try {
			    					socket.close();
					    			socket = null;
			    				} catch (Exception e) {}
			    			}					    				
			    			if (buf_out != null)
				    			buf_out = null;
			    			if (buf_in != null)
				    			buf_in = null;
						}
						finally{
							try { send_cmd_progress("diag_error"); } catch (Exception  e) {}
							try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception  e) {}
						}
		            	
		            	if (recovery_cancel == false) {
		            		try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception  e) {}	                		
		                	try { send_cmd_progress("diag_reconnect"); } catch (Exception  e) {}
		                	try { TimeUnit.MILLISECONDS.sleep(500); } catch (Exception  e) {}	                	
		            	} else if (recovery_cancel == true) {
		            		moveTaskToBack(true);
							finish();
							System.exit(0);
		            	}
		                
		            }
		        	catch (Exception e){
		        		recovery_count++;
		        		connected = false;
		        		try {      
			    			if (socket != null) {
			    				try {
			    					socket.close();
					    			socket = null;
			    				} catch (Exception e2) {}
			    			}					    				
			    			if (buf_out != null)
				    			buf_out = null;
			    			if (buf_in != null)
				    			buf_in = null;
						}
		        		finally  {
		        			try { send_cmd_progress("diag_error"); } catch (Exception  e1) {}
							// Unexpected failures wait longer, 1000 ms per pause, about 3 s before
							// retrying.
							try { TimeUnit.MILLISECONDS.sleep(1000); } catch (Exception  e1) {}
						}
		        		
		        		if (recovery_cancel == false) {
		        			try { TimeUnit.MILLISECONDS.sleep(1000); } catch (Exception  e1) {}
		                	try { send_cmd_progress("diag_reconnect"); } catch (Exception  e2) {}
		                	try { TimeUnit.MILLISECONDS.sleep(1000); } catch (Exception  e3) {}	                		
		        		} else if (recovery_cancel == true) {
		          			moveTaskToBack(true);
							finish();
							System.exit(0);		        			
		        		}
		        		
		        	}      	
		        }
		        @Override
		    	public void run() {
		            // Each failed connection returns here, and the next try starts from this loop.
		            do get_data(); while (recovery_cancel == false);
		            // Marks the client as disconnected once get_data returns.
		            connected = false;
		        }

			}
}
