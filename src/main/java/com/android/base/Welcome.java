/*
 * Shows a splash screen, makes sure the local folder holds config.xml and its images, and then
 * opens Portal. onCreate reads the stored version and update timestamp from the configinfo
 * preferences and copies the bundled raw files on first run. It then paints the load image from
 * the local config and starts LoadRunnable on a background thread. That thread downloads a newer
 * config and its images when the remote timestamp is later, sends the device id and screen size to
 * two server pages, and then posts 21 messages to the handler; the last message starts Portal.
 */
package com.android.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import com.android.base.config.Config;
import com.android.base.pojo.FileVo;
import com.android.base.pojo.MenuVo;
import com.android.base.util.DomXML;
import com.android.base.util.FileUtils;
import com.android.base.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Welcome extends Activity {
	private static final String TAG = "Welcome";

	/**
	 * Screen size in pixels, stored as strings in onCreate so the background thread can append it
	 * to a request URL.
	 */
	private String width;
	private String height;
	
	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity,
	 * and handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				// Only the final message (arg1 20) does anything; the isFinishing check keeps
				// Portal from opening after the user has left through the back dialog.
				if (msg.arg1 == 20 && !Welcome.this.isFinishing()){
					Intent intent = new Intent(Welcome.this, Portal.class);
					Welcome.this.startActivity(intent);
					Welcome.this.finish();
				}
			}
		}
	};
	
	private String imei = "";
	/**
	 * -1 means nothing is stored yet, and 0 is stored after the bundled files are copied; later
	 * values come from the remote version list.
	 */
	private int version = -1;
	/**
	 * Kept in yyyy-MM-dd HH:mm:ss form because Utils.compareDates parses it against the remote
	 * update value.
	 */
	private String update = "2012-02-27 14:38:50";
    @Override  
    public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.load);
        
        SharedPreferences preferences = getSharedPreferences("configinfo", Activity.MODE_PRIVATE);
        // When no version is stored, falls back to -1 and the default timestamp, which triggers
        // the first-run copy below.
        if(preferences.contains("version"))   {
        	version = preferences.getInt("version", 0);
        	update = preferences.getString("update", "2012-02-27 14:38:50");
        }else{
        	version = -1;
         	update = "2012-02-27 14:38:50";                    	
        }
        // If any copy fails, nothing is stored and version stays -1, so the next launch copies
        // again.
        if(-1 == version && copyFile()){
        	SharedPreferences sp = getSharedPreferences("configinfo", Activity.MODE_PRIVATE);
    		SharedPreferences.Editor ed = sp.edit();
    		ed.putInt("version", 0);
    		ed.putString("update", "2012-02-27 14:38:50");
    		version = 0;
    		update = "2012-02-27 14:38:50";
    		ed.commit();
        }
     
		// With several load entries the last one sets the background; with none the layout keeps
		// its default.
		List<MenuVo> listLoad = DomXML.localDOM("load", "load"); 
		for (MenuVo menuVoLoad : listLoad) {
			Drawable d = Drawable.createFromPath(Utils.getLocalPath(menuVoLoad.getMenuImage()));
			linearLayout.setBackgroundDrawable(d);
		} 

		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();

		this.width = String.valueOf(getWindowManager().getDefaultDisplay().getWidth());
		this.height = String.valueOf(getWindowManager().getDefaultDisplay().getHeight());
		
		// Started last, so imei, width, height, version and update are all set before the thread
		// reads them.
		new Thread(new LoadRunnable()).start();
    }

	/**
	 * Sends a GET and ignores the body; only a non-200 status or an exception prints a message,
	 * and the connection manager is shut down on every path.
	 */
	public void requestPath(String path){
		HttpGet get = new HttpGet(path);
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(get);
			int code = response.getStatusLine().getStatusCode();
			if(code != 200){
				System.out.println("暂时不能访问");
			}
		} catch (ClientProtocolException e) {
			System.out.println("暂时不能访问");
		} catch (IOException e) {	
			System.out.println("暂时不能访问");
		}
		client.getConnectionManager().shutdown();
	}
	/**
	 * Returns false if any file reports a positive error code or an exception leaves the loop;
	 * after a per-file failure the remaining files are still tried.
	 */
	private boolean copyFile(){
		FileUtils.makedirs(Config.CONF_LOCAL_PATH);		
		List<FileVo> fileList = new ArrayList<FileVo>(); 
		fileList.add(new FileVo(R.raw.config, "config.xml"));
		fileList.add(new FileVo(R.raw.load, "load.png"));
		fileList.add(new FileVo(R.raw.barback, "barback.png"));
		fileList.add(new FileVo(R.raw.barbutback, "barbutback.png"));
		fileList.add(new FileVo(R.raw.place, "place.png"));
		fileList.add(new FileVo(R.raw.movie, "movie.png"));
		fileList.add(new FileVo(R.raw.news, "news.png"));
		fileList.add(new FileVo(R.raw.order, "order.png"));
		
		fileList.add(new FileVo(R.raw.menu1, "menu1.png"));
		fileList.add(new FileVo(R.raw.menu2, "menu2.png"));
		fileList.add(new FileVo(R.raw.menu3, "menu3.png"));
		fileList.add(new FileVo(R.raw.menu4, "menu4.png"));
		fileList.add(new FileVo(R.raw.menu5, "menu5.png"));
		fileList.add(new FileVo(R.raw.menu6, "menu6.png"));
		
		int resFlag = 0;
		boolean copied = true;
		try {
			for (FileVo fileVo : fileList) {
				File file = new File(Config.CONF_LOCAL_PATH + fileVo.getFileName());
				// Deleted first because FileUtils.copyFile writes nothing and returns -1 when the
				// target already exists.
				if(file.exists()){
					file.delete();
				}
				if(!file.exists()){
					resFlag = FileUtils.copyFile(getResources().openRawResource(fileVo.getrFile()), fileVo.getFileName());
					// Only positive codes (1 for IOException, 2 for other exceptions) count as
					// failure.
					if(resFlag > 0){
						System.out.println(fileVo.getFileName() + " copy failed");
						copied = false;
					}else{
						System.out.println(fileVo.getFileName() + " copy success");
					}
				}
			}
		} catch (Exception e) {
			copied = false;
		}
		return copied;
	}
 	
	/**
	 * Cancelling only dismisses the dialog, and the splash countdown keeps running.
	 */
	@Override
	public void onBackPressed() {
		new AlertDialog.Builder(this)
		.setTitle("退出提示")
		.setMessage("确认退出系统吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()  {
			public void onClick(DialogInterface dialog, int which)  {
				Welcome.this.finish();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener()  {
			@Override
			public void onClick(DialogInterface dialog, int which)  {
				dialog.dismiss();
			}
		})
		.show();
	}
	
	/**
	 * An active network that reports itself available gives true; no active network gives false.
	 */
	public boolean isNetworkConnected(Context context) {  
        ConnectivityManager cm = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo network = cm.getActiveNetworkInfo();  
        if (network != null) {  
            return network.isAvailable();  
        }  
        return false;  
    }
	
	class LoadRunnable implements Runnable{
		
		public void run(){
			int resFlag = 0;
			// If the folder cannot be created, the update check is skipped, but the reports and
			// the countdown still run.
			boolean flag = FileUtils.makedirs(Config.CONF_LOCAL_PATH);
			if(flag){
				// A network or parse failure gives an empty list, so no update happens.
				List<MenuVo> listVerHttp = DomXML.httpDOM("version", "ver"); 
				System.out.println("listVer:"+listVerHttp.size());
				for (MenuVo menuVoVer : listVerHttp) {
					System.out.println("---"+update+"----" +menuVoVer.getMenuName()+"=======>"+Utils.compareDates(update, menuVoVer.getMenuName()));
					// Negative means the stored timestamp is earlier than the remote one. A parse
					// failure returns 0 and counts as up to date. The update field is never
					// changed, so every entry is compared with the value loaded in onCreate.
					if(Utils.compareDates(update, menuVoVer.getMenuName()) < 0){
						
						// config.xml is downloaded first so the localDOM calls below list the
						// images named by the new file.
						resFlag = FileUtils.getResources(Config.HTTP_XML_URL);
						if(resFlag == 0){
							List<MenuVo> listBar = DomXML.localDOM("bar_info", "bar"); 
							// Image download results are not checked, so the new version is stored
							// even if some images failed.
							for (MenuVo menuVoBar : listBar) {
								FileUtils.getResources(menuVoBar.getMenuImage());
							}
							List<MenuVo> listMenu = DomXML.localDOM("menu_info", "menu"); 
							for (MenuVo menuVoMenu : listMenu) {
								FileUtils.getResources(menuVoMenu.getMenuImage());
							}
							List<MenuVo> listLoad = DomXML.localDOM("load", "load"); 
							for (MenuVo menuVoLoad : listLoad) {
								FileUtils.getResources(menuVoLoad.getMenuImage());
							} 
							List<MenuVo> listBack = DomXML.localDOM("bar_backimg", "bar_back"); 
							for (MenuVo menuVoBack : listBack) {
								FileUtils.getResources(menuVoBack.getMenuImage());
								FileUtils.getResources(menuVoBack.getMenuUrl());
							}
							// The remote code and timestamp are stored only after the config
							// download succeeds, so a failed download is retried on the next
							// launch.
							SharedPreferences sp = getSharedPreferences("configinfo", Activity.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putInt("version", menuVoVer.getMenuCode());
				    		ed.putString("update", menuVoVer.getMenuName());
				    		ed.commit();
						}else{
							// Writes back the current values so the stored pair stays as it was.
							SharedPreferences sp = getSharedPreferences("configinfo", Activity.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
				    		ed.putInt("version", version);
				    		ed.putString("update", update);
				    		ed.commit();
						}
					}else{
						SharedPreferences sp = getSharedPreferences("configinfo", Activity.MODE_PRIVATE);
						SharedPreferences.Editor ed = sp.edit();
			    		ed.putInt("version", version);
			    		ed.putString("update", update);
			    		ed.commit();
					}
					
				}
			}
			
			Welcome.this.requestPath("http://portal.example/movie_proj/getDev.jsp?dev=" + imei);
			Welcome.this.requestPath("http://portal.example/movie_proj/getHeight.jsp?width=" + width + "&height=" + height);
			int i = 0;	
			// Sends arg1 0 to 20 at 100 ms spacing, so Portal opens about 2.1 seconds after the
			// downloads and reports finish.
			while(i<=20){
				try {
					Thread.sleep(100);
					Message msg = handler.obtainMessage();
					msg.arg1 = i;
					msg.sendToTarget();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				i++;
			}
			
		}
	}
	
}
