package sss.taxi.client;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import java.util.Timer;
import java.util.Vector;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity
{
   public static Button b_zakaz;
   public static AutoCompleteTextView b_city_list;
   public static Button b_address_from;
   public static String gps_zakaz_lat = "";
   public static String gps_zakaz_lon = "";
   public static TextView map_zakaz;
   public static Vector ars_list;
   public static boolean play_main = false; 
   /**
    * The text size in sp that is applied to the message and both buttons of each dialog.
    */
   public static int alert_size = 22;
   /**
    * Only 0, 1 and 2 select a text set. Any other value leaves messages and button texts empty.
    */
   public static int my_lang = 0;
   public static String my_personal = "";
   public static String my_mobil = "";
   public static int address_count = 0;
   public static String zakaz_ars = "";
   public static String zakaz_podezd = "";
   public static String zakaz_remark = "";
   public static String zakaz_param = "";
   public static String zakaz_class = "";
   /**
    * These defaults are empty XML tags and prostoy defaults to 0, so an order built without these
    * options still carries every tag.
    */
   public static String zakaz_beznal = "<beznal></beznal>";
   public static String zakaz_card = "<card></card>";
   public static int zakaz_pay = 0;
   public static String zakaz_time = "<pred_time></pred_time>";
   public static String zakaz_prostoy = "<prostoy>0</prostoy>";
   public static String zakaz_add_summa = "<add_summa></add_summa>";
   public static Button b_pay_title;
   public static Button b_pay_now;
   
   public static int zakaz_cancel = 0;
   public static String my_id = "";
   public static boolean connected = false;
   public static Timer myTimer;
   
   public static int z_car_find = 0;
   public static int z_car_wait = 0;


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
                System.runFinalizersOnExit(true);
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
                myTimer.cancel();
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
                     else
                     {
                        if (my_lang == 0) {}  
                        if (my_lang == 1) {}
                        if (my_lang == 2) {}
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
   
   public static Integer pos_item; 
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
}
