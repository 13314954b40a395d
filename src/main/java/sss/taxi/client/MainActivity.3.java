package sss.taxi.client;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity {

	public static String[] p_city_list;
	public static String[] p_class_list;
	public static String[] p_class_list_ru;
	public static String[] p_class_list_ua;
	public static String[] p_class_list_en;

	public static String[] p_param_list;
	public static String[] p_param_list_ru;
	public static String[] p_param_list_ua;
	public static String[] p_param_list_en;
	public static boolean[] p_param_check_list;
	public static String system_xml="";

	/**
	 * 0 selects the ru text, 1 the ua text and 2 the en text in reload_city.
	 */
	public static int my_lang=0;

	public static String zakaz_city="";
	public static String zakaz_param="";
	public static String zakaz_class="";
	public static String zakaz_beznal="<beznal></beznal>";
	public static String zakaz_class_active="";
	public static String mobil_mts="";
	public static String mobil_kievstar="";
	public static String mobil_life="";

	public static Message address_to_message;
	
	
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
		        	if(my_lang==0);
		        	if(my_lang==1);
		        	if(my_lang==2);
		        }
		    }
		}
		catch (Exception e) {};
		
		// This method always returns true, including when an exception was swallowed.
		return true;
    }

	
	public ActivityManager task;
	
	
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
    		int l_city=city_count;
    		for(int i=0;i<l_city;i++)
    		{
				str=get_xml(system_xml,"city"+Integer.toString(i+1));
				m=get_xml(str,"city_name");
    			// This is a prefix match and the last matching city wins. An empty zakaz_city
    			// matches every name, so the last city is picked.
    			if(m.indexOf(zakaz_city)==0)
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
    				// This is substring containment, not equality. An empty class name is found in
    				// any non-empty active class.
    				if(zakaz_class_active.indexOf(p_class_list[i])!=-1)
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
        		int limit_param=param_count;
        		for(int i2=3;i2<limit_param;i2++)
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
        			int limit_pl=p_param_list.length;
        			// The search starts at 1 because index 0 (pay from balance) is set from
        			// zakaz_beznal above. A saved value checks every entry that contains it as a
        			// substring, so one value can check several entries.
        			for(int i=1;i<limit_pl;i++)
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
	
	
}
