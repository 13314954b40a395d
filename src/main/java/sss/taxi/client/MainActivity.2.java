package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;
import java.math.BigDecimal;
import java.util.Vector;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity
{
public static String update_xml="";
public static int alert_size=22;
public static int my_lang=0;
public static String pay_list_xml="";
public static int gps_x=0;
public static int gps_y=0;

public static SharedPreferences settings;

public static MediaPlayer main_player=null;

public static Vector play_list;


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
    System.runFinalizersOnExit(true);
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
  double yTile_new=y/256.0+40959.0+1.0;
  double lon=360.0*xTile_new/n-180.0;
  double ln1_n_new=2.0*yTile_new/n;
  double ln1_new=(1.0-ln1_n_new)*3.141592653589793;
  try
  {
   double t1_c1=Math.exp(ln1_new);
   double lat=(Math.atan(t1_c1)-0.785398163397448)/8.7266462e-07/10000.0;
  } catch(Exception e) {;}
  return lon;
 }

// Map pixel coordinates (zoom 17 tiles, offset by the map origin tile) to latitude
public static double y_to_lat(double x, double y)
 {
  double lat=0.0;
  double n=131072.0;
  double xTile_new=x/256.0+71679.0+1.0;
  double yTile_new=y/256.0+40959.0+1.0;
  double lon=360.0*xTile_new/n-180.0;
  double ln1_n_new=2.0*yTile_new/n;
  double ln1_new=(1.0-ln1_n_new)*3.141592653589793;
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
  double latRad=3.141592653589793*lat/180.0;
  double n=Math.pow(2.0, z);
  double xTile=n*((180.0+lon)/360.0);
  double yTile=(1.0-Math.log(Math.tan(latRad)+1.0/Math.cos(latRad))/3.141592653589793)*n/2.0;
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
  get_xml(xml,"link");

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
    System.runFinalizersOnExit(true);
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
   get_xml(pay_list_xml,"phone");
   get_xml(pay_list_xml,"email");
   get_xml(pay_list_xml,"token");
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

  public static Handler main_handler,msg_handler;
  
  public static Message main_message,msg_message,call_message,beznal_message,promocode_message,
                 register_message,entry_message,ars_message,param_message,
                 address_from_message;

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
  register_message = Register.main_handler.obtainMessage(1,cmd);
  Register.main_handler.sendMessage(register_message);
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

}
