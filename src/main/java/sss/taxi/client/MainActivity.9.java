package sss.taxi.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Main screen: the order form, the map with client and car markers, and two handlers that turn
 * server and service text commands into screen updates. Most state is kept in static fields and
 * shared across the app.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {
	public static RelativeLayout main_background; 
	public static boolean Permission_GPS = false;
	public static boolean Permission_Phone = false;
	
	public static String theme_xml = "";
	public static String theme_menu_background_color = "#6B83A3";   //Цвет фона меню
	public static String theme_menu_font_color = "#ffffff";		     //Цвет шрифта меню
	public static String theme_main_background_color = "#e2edf6";    //Цвет фона приложения
	public static String theme_main_font_color = "#5a6679";		     //Цвет шрифта приложения	
	public static String theme_control_background_color = "#6B83A3"; //Цвет фона Заголовоков, элементов управления
	public static String theme_control_font_color = "#ffffff";		 //Цвет шрифта  Заголовоков, элементов управления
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
	public static boolean map_active = false;
	//--------- GPS location ----------------------------
	SupportMapFragment mapFragment;
	GoogleMap map;
	public static double my_lat = 0;
	public static double my_lon = 0;
	public static double car_lat = 0;
	public static double car_lon = 0;
	public static boolean car_find = false;
	public static BitmapDescriptor map_client;
	public static BitmapDescriptor car;
	public static BitmapDescriptor car_plus;
	public static BitmapDescriptor car_minus;
	public static BitmapDescriptor taxi;
	public static double gps_dist = 0;
	/**
	 * -1 is never a rounded distance, so the first fix always differs from it.
	 */
	public static double map_coef =-1;
	public static String gps_zakaz_lat = "";
	public static String gps_zakaz_lon = "";
	public static LatLngBounds.Builder latLngBuilder;
	/**
	 * This is true while a dropdown opened by touch is showing, and false again after an item is
	 * picked.
	 */
	public static boolean popup_active = false;
	
	public static int page_from = 0;  //0 - Настройки
	public static String my_login = "";
	public static String my_pass = "";
	public static boolean client_manual_autologin = false;
	public static boolean client_register = false;
	public static boolean client_entry_sms = false;
	
	public static boolean address_from_manual = false; //Для контроля, обработан ли адрес после ручного ввода
	public static boolean play_main = false; //Настройка музыка при заказе
	public static boolean play_summa = false; //Настройка изменение стоимости сигнал
	public static boolean play_vibrate = false; //Настройка вибрация
	
	public static int my_lang = 0; //Язык окна приложения: 0 - русский, 1 - украинский, 2 - английский
	public static boolean my_portrait = true; //Ориентация экрана
	public static boolean my_rating = true; //Работать с рейтингом водителей?
	public static String my_firma = "My Taxi";
	public static String my_personal = "";
	public static Button diag_title, b_address_from, b_address_to, b_center, b_other, b_zakaz, b_map_setting, b_pay_title, b_pay_now;
	public static AutoCompleteTextView b_city_list, b_menu,b_add_summa,b_car_class, b_car_param;
	public static ArrayAdapter <String> adapter_menu;
	/**
	 * While set, entry 0 of the parameter list cannot stay checked.
	 */
	public static boolean lock_oplata = false;  //Запрет оплаты
	public static int recovery_count = 0;  //Число попыток восстановления интернет связи
	public static String my_mobil = "";
	public static String firma_name = " Такси";
	/**
	 * These hold XML fragments that are put into order requests as they are. An empty tag pair
	 * means the value is not set.
	 */
	public static String zakaz_city = "",zakaz_podezd = "", zakaz_remark = "", zakaz_param ="",  zakaz_class ="", zakaz_beznal = "<beznal></beznal>",
					 zakaz_card = "<card></card>", zakaz_time = "<pred_time></pred_time>", zakaz_class_active = "" , zakaz_prostoy = "<prostoy>0</prostoy>" ,
					 zakaz_add_summa = "<add_summa></add_summa>"; 
	public static int zakaz_pay = 0; //0 - Без оплаты картой, 1 - Оплата картой
			 
	public static Vector zakaz_list_id,zakaz_list_info;
	public static Vector bonus_list_info;
	/**
	 * This is parallel to p_param_check_list: entry i there is the check state of entry i here.
	 */
	public static String[] p_class_list, p_param_list; //Списки класс, параметров авто
	public static boolean[] p_param_check_list; //Список состояний параметров авто
	
	
	public static TextView map_zakaz; //Панель информации о заказе
	public static WebView web;
	public static String my_server = "";
	public static String my_id = "";
	/**
	 * Only the cancel label is restored from this flag.
	 */
	public static int zakaz_cancel = 0; //0 - состояние контроля отмены заказа при нажатии кнопки Выход, 1 - активен контроль
	public static String gps_city ="", gps_address ="";
	public static boolean my_gps_position = false, my_gps_address = false;
	public static String gps_zakaz_status = "";  //Статус заказа
	public static Toast ast_msg = null;
	public ActivityManager task;
	public static Vector ars_list;
	public static Vector play_list;
    public static Context my_context;
    public static MediaPlayer main_player;
    public static SharedPreferences settings;
    public static Timer play_timer;
    public static Timer myTimer;
	public static Vibrator vibr;
    
	
	public static String cmd;
	public static Message login_message;
	
	/**
	 * Both are created on the main thread in onCreate, and each message carries its command text
	 * in obj.
	 */
	public static Handler msg_handler, main_handler;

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
       if (Build.VERSION.SDK_INT > 9) {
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
       ArrayAdapter <String> adapter12 = new ArrayAdapter<String>(this, R.layout.simple_list_item_4, summa_list){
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
		b_add_summa.setAdapter(adapter12);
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
				String selected;
				boolean click = false;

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
				ArrayAdapter <String> adapter5 = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, p_class_list){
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
        		adapter5.getFilter().filter(null);	              			
				b_car_class.setThreshold(1);   	   
				b_car_class.setAdapter(adapter5);

				b_car_class.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						   popup_active = true;
							popup_active = true;
							// The dropdown is three quarters of the screen width. On a 1080 px
							// screen this is 1080 - 270 = 810 px.
							b_car_class.setDropDownWidth(getResources().getDisplayMetrics().widthPixels - (getResources().getDisplayMetrics().widthPixels/4));					    	
							b_car_class.showDropDown();
					   return false;
							}
				});	   	          
				
				b_car_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						String selected;
						boolean click = false;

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
			ArrayAdapter <String> adapter6 = new ArrayAdapter<String>(this, R.layout.simple_list_item_checked, p_param_list){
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
		
    		adapter6.getFilter().filter(null);			
			b_car_param.setThreshold(1);
			b_car_param.setAdapter(adapter6);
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
				String selected;
				boolean click = false;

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
 		     // each tick passes the same entry again until that happens.
 		     if (play_list.size() != 0){
 		     send_cmd_progress(play_list.get(0).toString());
 		     };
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
 		                    int height = getResources().getDisplayMetrics().heightPixels;
 		        			 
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
    	String selected;
    	boolean click = false;
    		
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
	       		    String cmd2 = "";
	            	login_message = Login.main_handler.obtainMessage(1, cmd2);            	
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
      	     String selected;
      	     boolean click = false;
      	      
        	     @Override
        	     public void onItemClick(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        	    	 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        	    	 imm.hideSoftInputFromWindow(b_city_list.getWindowToken(), 0);	 
        	    	 zakaz_city = b_city_list.getText().toString();
        	    	 if (zakaz_city.length() == 0)
        	   	  			{
        	    	 	}
        	    	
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
      	} catch (Exception error) {}	  
          
 		// From API 23 on, location and phone permissions must both be granted at runtime before
 		// start_program runs. Otherwise they are requested with request code 1, and start_program
 		// is not called here.
 		if (Build.VERSION.SDK_INT >= 23) {    
 			if (  (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == 0)&&
 				  (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == 0)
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
   
	
	 }
