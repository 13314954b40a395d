package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * Order state and the lists parsed from system_xml live in static fields, which the methods below
 * read and rewrite.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {

	public static Button b_address_from,b_address_to;
	public static String[] address_list;

	public static int address_active=0;

	public static String my_number1="",my_number2="",my_number3="";

	public static Toast ast_msg=null;
	public static String system_xml="";
	public static int my_lang=0;
	public static String my_mobil="";
	public static String my_login="";
	public static String my_pass="";

	public static String mobil_mts="";
	public static String mobil_kievstar="";
	public static String mobil_life="";


	public static String[] p_city_list;

	public static String[] p_class_list;
	public static String[] p_class_list_ru;
	public static String[] p_class_list_ua;
	public static String[] p_class_list_en;

	public static String[] p_param_list;
	public static boolean[] p_param_check_list;

	public static String[] p_param_list_ru;
	public static String[] p_param_list_ua;
	public static String[] p_param_list_en;

	//zakaz param
	public static String zakaz_city="";
	public static String zakaz_podezd="";
	public static String zakaz_remark="";
	public static String zakaz_param="";
	public static String zakaz_class="";
	public static String zakaz_beznal="<beznal></beznal>";
	public static String zakaz_class_active="";


	public static AutoCompleteTextView b_city_list;

	public static String theme_menu_background_color ="#6B83A3";
	public static String theme_menu_font_color ="#ffffff";

	public static Socket socket=null;
	public static PrintWriter buf_out;
	public static int alert_size=22;
	public static   SharedPreferences settings;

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
				// A city matches when its name starts with zakaz_city, and the last match wins, so
				// an empty zakaz_city selects the last city. Without city_count, id_city stays 0
				// and "city0" is looked up.
				if (city_name.indexOf(zakaz_city)==0) id_city=i+1;
			}

		}

		my_city=get_xml(system_xml,"city"+Integer.toString(id_city));
		mobil_mts=get_xml(system_xml,"mts");
		mobil_kievstar=get_xml(system_xml,"kievstar");
		mobil_life=get_xml(system_xml,"life");

		int cl=2;
		int pm=2;
		//set class
		str=get_xml(my_city,"class_count");
		if (str.length()!=0)
		{
			int class_count=0;
			class_count=Integer.valueOf(str);
			cl=class_count;

			p_class_list=null;
			p_class_list_ru=null;
			p_class_list_ua=null;
			p_class_list_en=null;

			p_class_list =new String[cl];
			p_class_list_ru =new String[cl];
			p_class_list_ua =new String[cl];
			p_class_list_en =new String[cl];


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

				// This is a substring test: the active class counts as found if it contains this
				// class name.
				if (zakaz_class_active.length()>0) if (zakaz_class_active.indexOf(p_class_list[i])!=-1) find_class=true;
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
			pm=param_count;

			p_param_list=null;
			p_param_list_ru=null;
			p_param_list_ua=null;
			p_param_list_en=null;

			p_param_list=new  String[pm];
			p_param_list_ru=new  String[pm];
			p_param_list_ua=new  String[pm];
			p_param_list_en=new  String[pm];

			p_param_check_list =null;
			p_param_check_list =new  boolean[pm];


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
			// param_count 4, pm is 7 and slots 3 to 6 read p_ru1 to p_ru4.
			for (int i=3;i<pm;i++)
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
		// This local settings hides the static field. Mode 0 opens the file as private to the app.
		SharedPreferences settings = getSharedPreferences("My_Setting_File", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("mobil", my_mobil);
		editor.commit();
	}

	public void save_param()
	{
		SharedPreferences settings = getSharedPreferences("My_Setting_File", 0);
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

		ArrayAdapter<String> adapter13 = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,address_list)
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
		 AddressFrom.address_from.setAdapter(adapter13);}
		else
		{AddressTo.address_from.setThreshold(1);
		 AddressTo.address_from.setAdapter(adapter13);}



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

		ArrayAdapter<String> adapter13 = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,address_list)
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
		 AddressFrom.house_from.setAdapter(adapter13);}
		else
		{AddressTo.house_from.setThreshold(1);
		 AddressTo.house_from.setAdapter(adapter13);}


	}

	public void load_city_list()
	{
		try
	    {
	       SharedPreferences settings = getSharedPreferences("My_Setting_File", 0);
	       String city_default=settings.getString("b_city_list","");

	       // The saved city wins; otherwise the first entry of p_city_list is used. zakaz_city
	       // always mirrors the field text. A null or empty p_city_list throws into the catch
	       // below, leaving the adapter unset.
	       if (city_default.length()!=0)      {b_city_list.setText(city_default);zakaz_city=b_city_list.getText().toString();}
	       else {String city_default1=p_city_list[0];b_city_list.setText(city_default1);zakaz_city=b_city_list.getText().toString();}


	       ArrayAdapter<String> adapter13 = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,p_city_list)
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
	  		adapter13.getFilter().filter(null);
	  		b_city_list.setThreshold(1);
	  		b_city_list.setAdapter(adapter13);
	    }
	    catch (Exception e) {}
	}

	public void reload_city_adapter()
	{
		try
	    {


	       ArrayAdapter<String> adapter13 = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,p_city_list)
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
	  		adapter13.getFilter().filter(null);
	  		b_city_list.setThreshold(1);
	  		b_city_list.setAdapter(adapter13);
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

		ArrayAdapter<String> adapter13 = new ArrayAdapter<String>(MainActivity.this,R.layout.simple_list_item_1,a_list)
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
		AddressArs.address_ars.setAdapter(adapter13);

	}
}
