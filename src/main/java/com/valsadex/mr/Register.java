/*
 * Keeps a small address book of users on external storage and hands the chosen phone number to the
 * Video screen as a login ID. onCreate reads the saved settings first, because the language
 * setting picks the layout. It then makes sure the JSON user file exists and parses it into five
 * parallel lists; a spinner shows the names. Register, search, delete, call, load-default and
 * login buttons all work on those lists and on the text fields. Register and delete rewrite the
 * whole file, and each user also gets a directory named after the phone number.
 */
package com.valsadex.mr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.ulike.mr.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity{

/**
 * The five lists are parallel: index i of each list belongs to the same user. The spinner adapter
 * wraps name_list itself, so every add or remove must touch all five lists at the same index.
 */
private List<String> phone_list;
private List<String> name_list;
private List<String> address_list;
private List<String> date_list;
private List<String> detail_list;
public EditText phone;
public EditText uname;
public EditText address;
public EditText date;
public EditText detail;

private Spinner mSpinner1;
private ArrayAdapter<String> adapter_name;

  private RadioButton radioBtn1;
  private RadioButton radioBtn2;
  ArrayList<String> strlist =  new ArrayList<String>();
  ArrayList<User>   users =  new ArrayList<User>();
  /**
   * Defaults to the phone number of the built-in default user, which delete refuses to remove.
   */
  String currentID = "10000";
  /**
   * The settings fields are filled by ReadConfig. currentlanguage picks the layout: 0, 1 and 2
   * have their own layouts, and any other value uses the last one.
   */
  int currentlanguage = 0;
  int currentresolution = 0;
  String currentip = "192.168.1.1";
  int currenvideo = 0;
  int currentvideoformat = 0;
  int currentworkmode = 0;
  String g_male = "0";
  /**
   * Holds the index last chosen through the spinner or through search.
   */
  int g_currentcount = 0;
  
  int screen_width,screen_height;

  /**
   * Number of user records. parseJson and getcurrentjson set it from the file's "count" value,
   * register adds one and delete subtracts one. getJSONObject writes exactly this many entries, so
   * it must not exceed the list sizes.
   */
  private int mCount;

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // The no-title feature must be requested before setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Keeps the display on while this screen is visible.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    
    DisplayMetrics metric = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metric);
    
    // Height pixels go into screen_width and width pixels into screen_height. The two values are
    // only passed on to Video as "width" and "high".
    screen_width = metric.heightPixels;
    screen_height = metric.widthPixels;
    Log.e("iMVR", "screen_width1:"+screen_width);
    Log.e("iMVR", "screen_height1:"+screen_height);

    // Must run before setContentView because currentlanguage chooses the layout. With nothing
    // saved, the language defaults to 1, which selects the second layout.
    ReadConfig();
    if(currentlanguage == 0)
        setContentView(R.layout.register);
    else if(currentlanguage == 1)
        setContentView(R.layout.registercn);
    else if(currentlanguage == 2)
        setContentView(R.layout.registerj);
    else
        setContentView(R.layout.registerk);
    
    phone=(EditText)findViewById(R.id.phone);
    uname=(EditText)findViewById(R.id.uname);
    address=(EditText)findViewById(R.id.address);
    date=(EditText)findViewById(R.id.date);
    detail=(EditText)findViewById(R.id.detail);
    
    mSpinner1 = (Spinner)findViewById(R.id.Spinner);
    // The lists must exist before parseJson appends to them and builds the adapter over name_list.
    phone_list = new ArrayList<String>();
    name_list  = new ArrayList<String>();
    address_list  = new ArrayList<String>();
    date_list  = new ArrayList<String>();
    detail_list  = new ArrayList<String>();
    
    // Numeric input type, so the phone field offers a number keypad.
    phone.setInputType(InputType.TYPE_CLASS_NUMBER);
    
    Button registerbtn = (Button) findViewById(R.id.registerbtn);
    Button delbtn = (Button) findViewById(R.id.delbtn);
    Button loginbtn = (Button) findViewById(R.id.loginbtn);
    Button callbtn = (Button) findViewById(R.id.callbtn);
    Button defaultbtn =(Button) findViewById(R.id.loaddefaultbtn);
    Button searchbtn = (Button) findViewById(R.id.searchbtn);
    File file = new File(Environment.getExternalStorageDirectory()+"/ulikenew.txt");
    if (!file.getParentFile().exists()){  
        file.getParentFile().mkdirs();
    }

    // On first run this writes the default single user, so the parse below finds count 1 and one
    // record.
    if(!file.exists())
    	writeJSONObjectToSdCard(createJSONObject());

    String path = Environment.getExternalStorageDirectory()+"/ulikenew.txt";
    // readJson returns an empty string if the file cannot be read. parseJson then fails to parse,
    // leaves the lists empty, and still attaches the adapter.
    String strResult= readJson(path);
    parseJson(strResult);

     registerbtn.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {

						String phoneNumber = phone.getText().toString().trim();
        // Registration needs a non-blank phone number (checked after trimming) and a non-empty
        // name (checked untrimmed).
        if(phoneNumber.equals("") | uname.getText().toString().equals(""))
           return;

		// The untrimmed phone text is what gets stored, while the directory below uses the trimmed
		// text.
		phone_list.add(phone.getText().toString());
		name_list.add(uname.getText().toString());
		adapter_name.notifyDataSetChanged();
		address_list.add(address.getText().toString());
		date_list.add(date.getText().toString());
		detail_list.add(detail.getText().toString());
		// The count is raised before selecting the new last entry. For example, with 2 records
		// mCount becomes 3 and updateEdits(2) shows the new user.
		mCount += 1;
		updateEdits(mCount - 1);

		            // Rewrites the whole file from the first mCount entries of the lists.
		            SaveConfigure();

		            // getSDPath returns "" when storage is not mounted, so the path then becomes
		            // "/" plus the phone number.
		            String tmppath = getSDPath()+"/"+phoneNumber;
		            File destDir = new File(tmppath);
		            if (!destDir.exists()) {
		            	destDir.mkdirs();
		            }
		}
     });

     delbtn.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {
    	 ShowDelUserHintDialog();
        }
     });

     defaultbtn.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
           loaddefaultdlg();
         }
        });

     callbtn.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {        	   
    	   // ACTION_CALL places the call directly rather than opening the dialer, so it needs the
    	   // CALL_PHONE permission.
    	   Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone.getText().toString()));
    	   startActivity(intent);
       }
     });
     
     searchbtn.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {        	   
      	   String numid = phone.getText().toString();
           String path = Environment.getExternalStorageDirectory()+"/ulikenew.txt";
           // Search reads the file from disk, not the lists. The returned index is the record's
           // position in the file, and it matches the list index only while the file and the lists
           // agree.
           String strResult= readJson(path);
           int currenid = getcurrentjson(strResult,numid);
  		if(currenid == -1)
  		{
                  Toast toast = Toast.makeText(getApplicationContext(),"No user!",Toast.LENGTH_LONG);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
  		}
  		else 
  		{
     			// Moving the spinner also fires onItemSelected, which fills the fields a second
     			// time with the same record.
     			updateEdits(currenid);
     			g_currentcount = currenid;
  		}
         }
     });

     loginbtn.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {

				// The trimmed phone text becomes the ID even when it is empty, and SaveID stores
				// it for later use.
				currentID = phone.getText().toString().trim();
				SaveID();

        String tmppath = getSDPath()+"/"+phone.getText().toString().trim();
        File destDir = new File(tmppath);
        if (!destDir.exists()) {
       	 destDir.mkdirs();
        }

    	// Settings are reread so that the IP and video type passed to Video reflect any saved
    	// change.
    	ReadConfig();
        Intent intent = new Intent();
        intent.setClass(Register.this, Video.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",1);
        bundle.putString("IP",currentip);
        // The port is always the fixed string "40003".
        bundle.putString("PORT","40003");
        bundle.putInt("CHANNELS",currenvideo);
        bundle.putString("ID",currentID);
        bundle.putInt("width", screen_width);
        bundle.putInt("high", screen_height);
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing removes this screen, so going back from Video does not return here.
        Register.this.finish();
     }
   });
     mSpinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				// Fires on user picks and also after every setSelection call, so the fields always
				// follow the spinner.
				g_currentcount = position;
				fillEdits(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
  }
  
	//通过用户的电话号码找到者用户在json中的id
	private int getcurrentjson(String strResult,String numid )
	{
			try {
				// Side effect: this overwrites mCount with the file's "count" value on every
				// search.
				mCount = new JSONObject(strResult).getInt("count");
				Log.e("iMVR", "count:"+mCount);
				JSONArray jsonObjs = new JSONObject(strResult).getJSONArray("User");
				for (int i = 0; i < jsonObjs.length(); i++) 
				{
					JSONObject userObject = jsonObjs.getJSONObject(i);
					String phone = userObject.getString("phone");
					// Exact string match against the untrimmed phone field. The first matching
					// record wins, and -1 below means no match or a parse error.
					if(phone.equals(numid)) {return i;}
				}
			} 
			
			catch (JSONException e) 
			{
				System.out.println("Jsons parse error !");
				e.printStackTrace();
			}
			return -1;
	}

  private void loaddefaultdlg()
  {
		 AlertDialog.Builder normalDia = new AlertDialog.Builder(this); 
		 normalDia.setIcon(R.drawable.icon); 
		 normalDia.setTitle(""); 
	     normalDia.setMessage("loaddefault?"); 
	     normalDia.setPositiveButton("Yes",new DialogInterface.OnClickListener() {  
	                 @Override  
	                 public void onClick(DialogInterface dialog, int which) { 
	     	
			    		// Deleting the file means the next onCreate recreates it with only the
			    		// default user.
			    		String tmppath = Environment.getExternalStorageDirectory()+"/ulikenew.txt";
			            File destDir = new File(tmppath);
			            deleteFile(destDir);
			            
			            Intent intent = new Intent();
			            intent.setClass(Register.this, ACTACRE.class);
			            startActivity(intent);
			            finish();
	    	 }});  
	  
	     normalDia.setNegativeButton("No",new DialogInterface.OnClickListener() {  
	         @Override  
	         public void onClick(DialogInterface dialog, int which) {  
	         }});  
	
	     Dialog normal = normalDia.create(); 
		normal.show(); 
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
      // Back and Home both return to ACTACRE and are consumed.
      if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME))
    {
      Intent intent = new Intent();
      intent.setClass(this, ACTACRE.class);
      startActivity(intent);
      finish();
    }
    else
    {
      // Other keys get default handling. Back and Home fall through to return true, which consumes
      // the event.
      return super.onKeyDown(keyCode, event);
    }
    return true;
  }

public String getSDPath()
{
    File sdDir = null;
    // External storage counts as present only when its state is exactly MEDIA_MOUNTED.
    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    if (sdCardExist) {
        sdDir = Environment.getExternalStorageDirectory();
    }
    // Returns "" rather than null when storage is not mounted, so callers build paths from the
    // root "/".
    return sdDir == null ? "" : sdDir.toString();
}

  private boolean SaveID()
  {
      // commit writes synchronously.
      SharedPreferences sharedata = getSharedPreferences("ulikeid", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedata.edit();
      // The ID is kept in its own preferences file, separate from the settings read by ReadConfig.
      editor.putString("ID", currentID);
      editor.commit();
      return true;  
  }  
  
  private boolean ReadConfig()
  {
        SharedPreferences sharedata = getSharedPreferences("ulikeconfig", Context.MODE_PRIVATE);

        // Each getter falls back to the default shown when the key is missing. The format type
        // defaults to 1, and the other integers default to 0 except the language.
        currentip = sharedata.getString("netip",  "192.168.1.1");
        currenvideo = sharedata.getInt("videotype", 0);
        currentvideoformat = sharedata.getInt("formattype", 1);
        currentlanguage = sharedata.getInt("languagetype", 1);
        currentresolution = sharedata.getInt("resolution",0);
        currentworkmode = sharedata.getInt("workmode",0);
        
        return true;
  }
  
  private boolean SaveConfigure()
  {
      // getJSONObject returns null when mCount is below 1.
      writeJSONObjectToSdCard(getJSONObject(mCount));
	  return true;  
  }

	/**
	 * Clamps the index to the last entry, for example mCount 3 with index 3 selects 2; when the
	 * list is empty it clears the fields.
	 */
	private void updateEdits(int index)
	{
	   	if( index < mCount )
	   	{
	   		mSpinner1.setSelection(index);
	        fillEdits(index);
	   	}
	    else
	    {
	    	if(mCount > 0)
	    	{
	    		mSpinner1.setSelection(mCount-1);
	            fillEdits(mCount-1);
	    	}
	    	else
	    	{
	    		mCount = 0;				
	    	    // Index -1 tells fillEdits to blank every field.
	    	    fillEdits(-1);
	    	}
	    }
	}

	private void fillEdits(int index)
    {
    	// A non-negative index must be below the size of every list; any negative index clears the
    	// fields.
    	if(index>=0)
        {
	     	phone.setText(phone_list.get(index));
	    	uname.setText(name_list.get(index));
			address.setText(address_list.get(index));
			date.setText(date_list.get(index));
			detail.setText(detail_list.get(index));
        }
        else
        {
        	phone.setText("");
	    	uname.setText("");
	    	address.setText("");
			date.setText("");
			detail.setText("");
        }
    }
  
	/**
	 * Appends to the lists without clearing them, and mCount comes from "count", not the array
	 * length. adapter_name is created even if parsing fails, over the lists read so far.
	 */
	private void parseJson(String strResult)
	{
		try {
			// mCount comes from the stored "count", so a count that disagrees with the array
			// length carries into later saves.
			mCount = new JSONObject(strResult).getInt("count");
			Log.e("iMVR", "count:"+mCount);
			JSONArray jsonObjs = new JSONObject(strResult).getJSONArray("User");
			for (int i = 0; i < jsonObjs.length(); i++) 
			{
				JSONObject userObject = jsonObjs.getJSONObject(i);
				String phone = userObject.getString("phone");
				String name = userObject.getString("name");
				String address = userObject.getString("address");
				String date = userObject.getString("date");
				String detail = userObject.getString("detail");
				phone_list.add(phone);
				name_list.add(name);
				address_list.add(address);
				date_list.add(date);
				detail_list.add(detail);
			}
		} 
		catch (JSONException e) 
		{
			System.out.println("Jsons parse error !");
			e.printStackTrace();
		}
		// Built over name_list itself, so later changes to that list show up after
		// notifyDataSetChanged.
		adapter_name = new ArrayAdapter<String>(this,
				  android.R.layout.simple_spinner_item, 
				  name_list);
		adapter_name.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner1.setAdapter(adapter_name);
	}

	public static String readJson(String path) 
	{
	File file = new File(path);
	BufferedReader reader = null;
	StringBuffer data = new StringBuffer();
	try {
	reader = new BufferedReader(new FileReader(file));
	String line = null;
	
	// 一次读入一行，直到读入null为文件结束
	while ((line = reader.readLine()) != null) {
	
	// Line breaks are dropped as lines are appended.
	data.append(line);
	}
	
	} catch (FileNotFoundException e) {
	// On a missing file or read error, whatever was read so far is returned, which is "" if
	// nothing was read.
	e.printStackTrace();
	} catch (IOException e) {
	e.printStackTrace();
	} finally {
	if (reader != null) {
	try {
	reader.close();
	} catch (IOException e) {
	e.printStackTrace();
	}
	}
	}
	
	return data.toString();
	}
	
	/**
	 * Writes text followed by a line separator, replacing any existing content.
	 */
	public void writeFile(String filePath, String text) throws IOException 
	{        
		FileWriter fw = new FileWriter(filePath); 
		PrintWriter out = new PrintWriter(fw); 
		out.write(text);        
		out.println();       
		fw.close();         
		out.close(); 
	} 
           
	private JSONObject getJSONObject(int count) 
	{
		Log.e("iMVR", "count:"+count);
		// Below 1 there is nothing to write, and the method returns null instead of an empty
		// object.
		if(count<1) 
			return null;

		JSONObject book = new JSONObject();
		JSONArray userlist = new JSONArray();

		try {
			// Reads indices 0 to count-1 from all five lists, so count must not exceed any list's
			// size.
			for(int i=0;i<count;i++)
			{
		 		JSONObject	oneUser = new JSONObject();
		 		oneUser.put("phone",phone_list.get(i));
		 		oneUser.put("name",name_list.get(i));
		 		oneUser.put("address",address_list.get(i));
		 		oneUser.put("date",date_list.get(i));
		 		oneUser.put("detail",detail_list.get(i));
		 		userlist.put(oneUser);

			}
			book.put("count", count);
       		book.put("User", userlist);
       		
	 	}
		catch (JSONException e) {
      		e.printStackTrace();
      	}

		return book;
	}

	//create default user!!
	private JSONObject createJSONObject() 
	{
	 	// The default record has phone "10000", name "test", empty address, date and detail
	 	// fields, and count 1.
	 	JSONObject book = new JSONObject();
	 	JSONArray userlist = new JSONArray();

	 	try {
	 		JSONObject	oneUser = new JSONObject();
	 		oneUser.put("phone","10000");
	 		oneUser.put("name","test");
	 		oneUser.put("address","");
	 		oneUser.put("date","");
	 		oneUser.put("detail","");
	 		userlist.put(oneUser);
	 		
	 		book.put("count", 1);
	   		book.put("User", userlist);
		 	}
	 	catch (JSONException e) {
	   		e.printStackTrace();
	   	}

		return book;
	}
	
	private void writeJSONObjectToSdCard(JSONObject book) 
	{
	File file = new File(Environment.getExternalStorageDirectory()+"/ulikenew.txt");
	if (!file.getParentFile().exists()) 
	{  
		file.getParentFile().mkdirs();
	}
	
	Log.e("iMVR", "file:"+file);
	PrintStream outputStream = null;
	try 
	{
		// FileOutputStream truncates the file, so the whole user set is replaced on each write.
		outputStream = new PrintStream(new FileOutputStream(file));


	// The JSON is written on a single line with no trailing newline.
	outputStream.print(book.toString());

	}
	catch (FileNotFoundException e) {
		e.printStackTrace();
		// Only a failure to open the file is reported to the user with a toast.
		Toast.makeText(getApplicationContext(),"save user failed!",Toast.LENGTH_LONG).show();
	} finally {
	if(outputStream != null) {
	outputStream.close();
	}
	}
	}

  private void ShowDelUserHintDialog()
  {
		 AlertDialog.Builder normalDia = new AlertDialog.Builder(this); 
		 normalDia.setIcon(R.drawable.icon); 
		 normalDia.setTitle(""); 
	     normalDia.setMessage("Delete User?"); 
	     normalDia.setPositiveButton("Yes",new DialogInterface.OnClickListener() {  
	                 @Override  
	                 public void onClick(DialogInterface dialog, int which) {

	                	currentID = phone.getText().toString().trim();
	                	// The default user's phone "10000" can never be deleted here.
	                	if(currentID.equals("10000"))
	          			{
	                        Toast toast = Toast.makeText(getApplicationContext(),"delete user invalid",Toast.LENGTH_LONG);
	                        toast.setGravity(Gravity.CENTER, 0, 0);
	                        toast.show();
	          			}
	                	else
	                	{
	     				// Stores the phone number being deleted as the saved ID.
	     				SaveID();
	     			
	     			    String tmppath = getSDPath()+"/"+phone.getText().toString().trim();
	     			    File destDir = new File(tmppath);
	     			    // deleteFile returns false only when the per-user directory does not
	     			    // exist, so a record is removed only if its directory was there.
	     			    if(deleteFile(destDir))
	     			    {
	       					  Toast toast = Toast.makeText(getApplicationContext(),"delete user successful!",Toast.LENGTH_LONG);
	       					  toast.setGravity(Gravity.CENTER, 0, 0);
	       					  toast.show();
	     				
	       					  String name = uname.getText().toString();
	       					  int i;
	       					  // Looks the record up by the name field. If the name is not in the
	       					  // adapter, the method returns with the directory already deleted and
	       					  // the lists unchanged.
	       					  for(i=0;i<adapter_name.getCount();i++)
	           				   {
	           					  if(name.equals(adapter_name.getItem(i)))
	           					     break;
	           					}
	       					  if(i >= adapter_name.getCount()) return;
	       					
	       					// getPosition returns the first entry equal to the name, so with
	       					// duplicate names the earliest one is removed.
	       					int position = adapter_name.getPosition(uname.getText().toString());
	       					phone_list.remove(position);
	       					name_list.remove(position);
	       					adapter_name.notifyDataSetChanged();
	       					address_list.remove(position);
	       					date_list.remove(position);
	       					detail_list.remove(position);	
	       	                // For example, deleting index 2 of 3 records gives mCount 2, and
	       	                // updateEdits(2) clamps to index 1.
	       	                mCount -=1;
	       	                updateEdits(position);
	       	             
	       			        SaveConfigure();
	     			    }
	     	            else 
	     	            {
	     	    		    Toast toast = Toast.makeText(getApplicationContext(),"no user",Toast.LENGTH_LONG);
	     	    		    toast.setGravity(Gravity.CENTER, 0, 0);
	     	    		    toast.show();
	     	            }
	                	}
	             
	    	 }});  
	  
	     normalDia.setNegativeButton("No",new DialogInterface.OnClickListener() {  
	         @Override  
	         public void onClick(DialogInterface dialog, int which) { 
	         
	         }});  
	     Dialog normal = normalDia.create();
		 normal.show();
  }
  
  /**
   * Deletes a file or a whole directory tree depth-first. Children are removed before their
   * directory, because a non-empty directory cannot be deleted.
   */
  public boolean deleteFile(File file)
  {
      //判断文件是否存在，不存在返回
      if(!file.exists())
      {
          return false;
      }
      //判断是否是文件,删除并返回删除结果
      if(file.isFile())
      {
          // Deletes a plain file; the delete after the if/else then runs on a path that may
          // already be gone.
          file.delete();
      }
      else 
      {
          if(file.isDirectory())
        	     //递归查找目录下的文件
	          {
	              File[] files = file.listFiles();
	              for(int i=0;i<files.length;i++)
	              {
	                  deleteFile(files[i]);
	              }
	          }
      }
      file.delete();
      // Returns true whenever the path existed, whatever the individual delete calls reported.
      return true;
   }

}
