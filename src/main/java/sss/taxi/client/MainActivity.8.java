package sss.taxi.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {
GoogleMap map;
SupportMapFragment mapFragment;

public static AutoCompleteTextView b_car_class;
public static AutoCompleteTextView b_car_param;
public static Button b_address_from;
public static Button b_address_to;
public static Button b_pay_title;
public static Button b_map_setting;
public static Button b_center;
public static Button b_other;
public static Button b_zakaz;
public static TextView map_zakaz;
public static AutoCompleteTextView b_add_summa;
public static BitmapDescriptor car;
public static BitmapDescriptor car_plus;
public static BitmapDescriptor car_minus;
public static BitmapDescriptor taxi;
public static BitmapDescriptor map_client;
public static Marker marker_client;
public static WebView web;
public static AutoCompleteTextView b_menu;
public static AutoCompleteTextView b_city_list;

public static String theme_menu_background_color="#6B83A3";
public static String theme_menu_font_color="#ffffff";

public static String[] p_class_list;
public static String[] p_param_list;
public static boolean[] p_param_check_list;

public static boolean map_active=false;
public static double my_lat=0;
public static double my_lon=0;
public static String gps_zakaz_lat="";
public static String gps_zakaz_lon="";

public static double lat_center=0;
public static double lon_center=0;

public static boolean popup_active=false;
public static int my_lang=0;
public static boolean lock_oplata=false;

public static String zakaz_param="";
public static String zakaz_class="";
public static String zakaz_beznal="<beznal></beznal>";
public static String zakaz_card="<card></card>";
public static int zakaz_pay=0;
public static String zakaz_time="<pred_time></pred_time>";

public static String zakaz_class_active="";
public static String my_id="";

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
		ArrayAdapter<String> adapter5 = new ArrayAdapter<String>(this,R.layout.simple_list_item_1 ,p_class_list)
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
  adapter5.getFilter().filter(null); 
  b_car_class.setThreshold(1);
  b_car_class.setAdapter(adapter5);		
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
 boolean click = false;
	   String selected; 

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
	ArrayAdapter<String> adapter6 = new ArrayAdapter<String>(this,R.layout.simple_list_item_checked, p_param_list)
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
        
	adapter6.getFilter().filter(null); 
	b_car_param.setThreshold(1);
	b_car_param.setAdapter(adapter6);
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
	boolean click = false;
	String selected; 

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
	// 0x00000008 equals View.GONE, so the pay title and web view leave the layout while the order
	// controls are shown again.
	b_pay_title.setVisibility(0x00000008);
	web.setVisibility(0x00000008);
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
  options.draggable(true);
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
lat_now=lat_now/size;
lon_now=lon_now/size;

lat_center=lat_now;
lon_center=lon_now;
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
}
