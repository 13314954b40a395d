package sss.taxi.client;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {
	public static Button b_address_from, b_address_to, b_pay_title, b_pay_now, b_zakaz;
	public static AutoCompleteTextView b_menu, b_city_list, b_car_param;
	public static String address_list[];

	public static ArrayAdapter<String> adapter_menu;
	
	public static String theme_menu_background_color = "#6B83A3",  theme_menu_font_color = "#ffffff";
	public static String theme_button_zakaz_yes_background_color = "#4CA909",  theme_button_zakaz_yes_font_color = "#ffffff";
	public static String theme_button_zakaz_no_background_color = "#DD3700",  theme_button_zakaz_no_font_color = "#ffffff";
	
	// register
	public static boolean client_register = false;
	public static String client_balance = "";
	
	public static String system_xml = "";
	public static int my_lang = 0;
	public static String my_firma = "My Taxi";
	public static String firma_name = " Такси";
	
	public static int zakaz_cancel = 0;
	

	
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

		String[] del_msg = new String[del_i];
		int n = 0, k = 0;

		// Only text followed by a '~' becomes an entry, and any text after the last '~' is
		// dropped. For "id|a~b~c", del_msg is ["a", "b"]. An input with no '~' gives an empty
		// list.
		for (i = 0; i < xml_str.length(); i++) {
			ch = xml_str.charAt(i);
			if (ch == '~') {
				del_msg[k] = xml_str.substring(n, i);
				n = i + 1;
				k++;
			}
		}

		ArrayAdapter<String> adapter;

		
		adapter = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_1, del_msg) {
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
	    if (Build.VERSION.SDK_INT > 16) {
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
	    if (Build.VERSION.SDK_INT > 16) {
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
	
}
