package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.SupportMapFragment;
import java.util.Timer;
import java.util.Vector;

/**
 * All widgets and state here are static fields, so they are shared by every instance of this
 * activity and outlive it. my_lang picks the strings: 0 gives Russian, 1 Ukrainian, 2 English. Any
 * other value leaves the message and button texts empty.
 */
@SuppressLint("NewApi") public class MainActivity extends FragmentActivity {

    public static Vector ars_list;
    public static AutoCompleteTextView b_add_summa; // Кнопка добавить к заказу сумму
    public static Button b_address_from;
    public static Button b_address_to;
    public static AutoCompleteTextView b_car_class;
    public static AutoCompleteTextView b_car_param;
    public static Button b_center;
    public static AutoCompleteTextView b_city_list;
    public static Button b_map_setting;
    public static AutoCompleteTextView b_menu;
    public static Button b_other;
    public static Button b_pay_now;
    public static Button b_pay_title;
    public static Button b_zakaz;              // Кнопка Заказать
    public static TextView map_zakaz;
    public static Timer myTimer;
    public static String[] p_city_list;
    public static Thread start_prog;
    public static WebView web;
    public static boolean popup_active = false;
    public static boolean play_main = false;
    /**
     * Passed to setTextSize(float), whose default unit is sp, so 22 means 22sp.
     */
    public static int alert_size = 22;    // размер шрифта в диалоговых окнах
    public static int my_lang = 0;   // 0 - рус, 1- укр, 2- англ
    public static boolean pay_view = false;
    public static int address_active = 0;
    public static String zakaz_city = "";
    public static String zakaz_podezd = "";
    public static String zakaz_remark = "";
    public static int zakaz_cancel = 0;
    public static String my_id = "";      // Для заказов
    public static boolean gps_setting_open = false;
    public static boolean connected = false;
    public static int z_car_wait = 0;
    public static boolean my_gps_position = false;
    SupportMapFragment mapFragment;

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
							System.runFinalizersOnExit(true);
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
							System.runFinalizersOnExit(true);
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
			start_prog.destroy();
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
                startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT_SETTINGS));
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
	 * network returns false.
	 */
	public boolean isOnline2() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		//читаем состояние мобильной сети
		NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netInfo.getState() == NetworkInfo.State.CONNECTED) { //Mobile connected
			return true;
		} else {
			//читаем состояние в WiFi сети
			netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netInfo.getState() == NetworkInfo.State.CONNECTED) { //WiFi connected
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
    
    
}
