package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

/**
 * NewApi lint warnings are suppressed, so calls above the minimum SDK depend on the Build.VERSION
 * checks in the methods.
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {

    /**
     * Parsed with Color.parseColor, so these must be in #RRGGBB or #AARRGGBB form.
     */
    public static String theme_control_background_color = "#6B83A3";
    public static String theme_control_font_color = "#ffffff";
	
    public static String g_address = "";
    public static String g_city = "";
    public static String g_cmd = "";
    
    /**
     * Alpha for the order panel background, from 0 to 255.
     */
    public static int map_alpha = 220;

    /**
     * State is kept in static fields, so it is shared with other classes and outlives a single
     * activity instance.
     */
    public static Button b_zakaz;
    public static Button b_address_from;
    public static AutoCompleteTextView b_city_list;
    public static Vector ars_list;

    public static boolean address_from_manual = false;
    /**
     * Passed to setTextSize, so the value is in scaled pixels.
     */
    public static int alert_size = 22;
    /**
     * 0, 1 and 2 pick the Russian, Ukrainian and English texts. Any other value leaves the
     * messages and button labels empty.
     */
    public static int my_lang = 0;
    public static String zakaz_city = "";

    public static String server_ip1 = "203.0.113.1";
    public static String server_ip2 = "203.0.113.2";

    public static String my_id = "";

    /**
     * While true, start_program does not start another network thread.
     */
    public static boolean connected = false;

    public static double gps_dist = 0;
    public static double gps_speed = 0;
    public static int gps_direction = 0;
    public static double lat_pos = 0;
    public static double lon_pos = 0;
    public static double lat1 = 0;
    public static double lon1 = 0;
    public static double lat2 = 0;
    public static double lon2 = 0;

    public static double dist_all = 0;
    public static double gps_km = 0;
    public static double gps_km_dal = 0;
    public static double gps_km_temp = 0;
    public static double gps_summa = 0;
    /**
     * An int, which the fare divides by 60 with integer division.
     */
    public static int gps_prostoy = 0;

    public static double gps_posadka = 0;
    public static double gps_podacha = 0;
    public static Boolean gps_manual = true;

    public static double gps_coef = 1;

    public static double gps_km_min = 0;
    public static double gps_summa_min = 0;
    public static double gps_prostoy_min = 0;

    public static double gps_km_one_summa = 0;
    public static double gps_km_dal_one_summa = 0;
    public static double gps_prostoy_one_summa = 0;

    public static int gps_x = 0;
    public static int gps_y = 0;

    public static LocationManager LM;
    public static SharedPreferences settings;

    public static TextView map_zakaz;
    public static Thread start_prog;
    
    public static boolean Permission_GPS = false;
    public static boolean Permission_Phone = false;
    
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
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    LM = (LocationManager) getSystemService(LOCATION_SERVICE);
                    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    String provider = LocationManager.GPS_PROVIDER;
                    // Zero minimum time and distance deliver every fix the provider produces.
                    locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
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
                            // set. The first fix only fills lat1/lon1. Later fixes move lat2/lon2
                            // into lat1/lon1 before storing the new position.
                            if ((lat1 > 0) && (lon1 > 0)) {
                                lat1 = lat2;
                                lon1 = lon2;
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
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                String provider = LocationManager.GPS_PROVIDER;
                // This listener repeats the one registered for API 23 and above. Any change to the
                // fare or the map messages has to be made in both.
                locationManager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location loc) {
                            if ((loc.getBearing() > 0) || (loc.getBearing() < 0)) {
                                gps_direction = roundUp(loc.getBearing(), 0).intValue();
                            }

                            lat_pos = loc.getLatitude();
                            lon_pos = loc.getLongitude();

                            if ((lat1 > 0) && (lon1 > 0)) {
                                lat1 = lat2;
                                lon1 = lon2;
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
        // A failure to start the thread is swallowed, and the language branches below show
        // nothing.
        try {
            if (connected == false) {
                start_prog = new Thread(new ClientThread());
                start_prog.start();
                Log.d("START_NETWORK_PROG","START_PROGRAM");
            }
        } catch(Exception e) {
            if (my_lang==0) {
            }
            if (my_lang==1) {
            }
            if (my_lang==2) {
            }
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
                                System.runFinalizersOnExit(true);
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
                map_zakaz.setText(Html.fromHtml(get_xml(Map.g_cmd, "info")));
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
        if (Build.VERSION.SDK_INT > 16) {
            b_zakaz.setBackground(b_zakaz_gd);
        }else{
            b_zakaz.setBackgroundDrawable(b_zakaz_gd);
        }
        b_zakaz.setTextColor(Color.parseColor(theme_control_font_color));
        b_zakaz.setHintTextColor(Color.parseColor(theme_control_font_color));
    }
}
