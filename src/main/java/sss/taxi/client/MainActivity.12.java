package sss.taxi.client;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity{

	public static int server_port;
	
	public static boolean connected = false;
	public static Socket socket = null;
	public static String server_ip1 = "203.0.113.10";
	public static String server_ip2 = "203.0.113.20";
	/**
	 * Empty means no attempt yet, so the first attempt uses server_ip1.
	 */
	public static String server_ip = "";
	public static PrintWriter buf_out;
	public static BufferedReader buf_in ;
	
	public static int recovery_count = 0;
	public static boolean recovery_cancel = false;

			public class ClientThread implements Runnable{
				/**
				 * A no-argument Handler binds to the Looper of the thread that builds this
				 * ClientThread, so lines read here are handled on that thread.
				 */
				Handler myHandle = new Handler(){
					@Override
					public void handleMessage(Message msg){
						super.handleMessage(msg);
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
							// Retry by calling get_data again; that call switches to the other
							// server. Each retry nests one call deeper, and the return stops the
							// rest of this method running after it unwinds.
							get_data();
							return;
						}
						if (recovery_cancel == true) {
							moveTaskToBack(true);
							finish();
							System.runFinalizersOnExit(true);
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
		                	get_data();
		            	} else if (recovery_cancel == true) {
		            		moveTaskToBack(true);
							finish();
							System.runFinalizersOnExit(true);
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
		                	get_data();		        			
		        		} else if (recovery_cancel == true) {
		          			moveTaskToBack(true);
							finish();
							System.runFinalizersOnExit(true);
							System.exit(0);		        			
		        		}
		        		
		        	}      	
		        }
		        @Override
		    	public void run() {
		            get_data();
		            // Marks the client as disconnected once get_data returns.
		            connected = false;
		            if (recovery_cancel == false) {}
		        }

			}

}
