package com.gardafen.jandar.cometolife;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.ironsource.mobilcore.MobileCore;
import com.gardafen.jandar.cricapp.R;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.startapp.android.publish.StartAppSDK;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashScreen extends Activity {
	private boolean awazTVWorking = false;
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (awazTVWorking) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			progressDialog = ProgressDialog.show(SplashScreen.this, "", "Loading...", true);
			progressDialog.setCancelable(false);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.splash_screen);
			setTitle(getResources().getString(R.string.app_name));
		}
	
		Global.tabsList = new ArrayList<Tabs>();
		Global.channelMapList = new HashMap<String, List<Channel>>();
		Global.channelIconList = new HashMap<String, Bitmap>();
		Global.configParamsM = new HashMap<String, String>();
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	
		if (hasConnection()) {
			loadAppConfigs();
		} else {
			showInternetError();
		}
	}
	
	private void loadAppConfigs() {
        ParseQuery<ParseObject> configParamsQry = ParseQuery.getQuery("app_config_params");
        configParamsQry.whereEqualTo("active", true);
        configParamsQry.whereDoesNotExist("app_tabs_list");
        
        ParseQuery<ParseObject> appTabsQry = ParseQuery.getQuery("app_config_params");
        appTabsQry.whereEqualTo("param_id", getResources().getString(R.string.app_unique_id));
        
        List<ParseQuery<ParseObject>> allQueries = new ArrayList<ParseQuery<ParseObject>>();
        allQueries.add(configParamsQry);
        allQueries.add(appTabsQry);
        
        ParseQuery<ParseObject> mainQuery = ParseQuery.or(allQueries);
        mainQuery.include("app_tabs_list");
        mainQuery.setLimit(1000);
        
    	mainQuery.findInBackground(new FindCallback<ParseObject>() {
    		public void done(List<ParseObject> configParams, ParseException e) {
                if (e == null) {
                    Log.d("SplashScreen", "Config Params Retrieved: " + configParams.size());
                    
                    for (int i = 0; i < configParams.size(); i++) {
                    	if (configParams.get(i).getList("app_tabs_list") != null 
                    			&& configParams.get(i).getString("param_id") != null
                    			&& configParams.get(i).getString("param_id").trim().equalsIgnoreCase(getResources().getString(R.string.app_unique_id))) {
                    		List<ParseObject> list = configParams.get(i).getList("app_tabs_list");
                    		
                    		for (ParseObject tabsObjPtr : list) {
		                    	try {
		    						Tabs tab = new Tabs();
		    						tab.setTabName(tabsObjPtr.getString("tabName"));
		    						tab.setTabClass(tabsObjPtr.getString("tabClass"));
		    						
		    						if (tabsObjPtr.getParseFile("loadChnlJar") != null) {
		    							try (FileOutputStream writeStream = openFileOutput(tab.getTabClass(), Context.MODE_PRIVATE)) {
		    								writeStream.write(tabsObjPtr.getParseFile("loadChnlJar").getData());
		    							} catch (Exception ex) {
		    								Log.d("SplashScreen", "Error while writing file: " + ex.getMessage());
		    							}
		    						}
		    						
		    						Global.tabsList.add(tab);
		                    	} catch (Exception ex) {
		                        	Log.d("SplashScreen", "Error: " + ex.getMessage());
		                        }
                    		}
                    		
                    		Global.configParamsM.put(Global.ADD_DISPLAY_PATTERN, configParams.get(i).getString("param_value"));
                			
                    		if (awazTVWorking && configParams.get(i).getString("param_value") != null && !configParams.get(i).getString("param_value").contains("awaztvplaying")) {
                    			SharedPreferences sharedPref = SplashScreen.this.getPreferences(Context.MODE_PRIVATE);
                    			SharedPreferences.Editor editor = sharedPref.edit();
                    			editor.putBoolean(getString(R.string.awaz_tv_working), false);
                    			editor.commit();
	                        }
                    	} else {
	                        Global.configParamsM.put(configParams.get(i).getString("param_id"), configParams.get(i).getString("param_value"));
                    	}
                    }
                                
                    if (progressDialog != null && progressDialog.isShowing()) {
                    	progressDialog.dismiss();
                    }
                	
                	if (awazTVWorking) {
                		Global.AWAZ_TV_PLAYING = true;
                		Intent intnt = new Intent(SplashScreen.this, AwazActivity.class);
                        startActivity(intnt);
                        finish();
                	} else {
                	    Global.AWAZ_TV_PLAYING = false;
                		initializeAdUnits();
	                	Intent intnt = new Intent(SplashScreen.this, ListViewActivity.class);
	                    startActivity(intnt);
	                    finish();
                	}
                } else {
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(SplashScreen.this);
                    localBuilder.setTitle("Server not responding!");
                    localBuilder.setMessage("Server is not responding due to heavy load. Please retry after few seconds.")
                      .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int which) {
                        	  finish();
                          }
                      });
                    localBuilder.create().show();
                }
    	    }
    	});
    }
    
    public boolean hasConnection() { 
        ConnectivityManager cm = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }
    
    private void initializeAdUnits() {
    	try {
    		StartAppSDK.init(SplashScreen.this, Global.configParamsM.get(getResources().getString(R.string.startapp_developerid)), Global.configParamsM.get(getResources().getString(R.string.startapp_appid)), false);
			MobileCore.init(SplashScreen.this, Global.configParamsM.get(getResources().getString(R.string.mobilecore_intersetitial)), MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.INTERSTITIAL, MobileCore.AD_UNITS.NATIVE_ADS);
  	    } catch (Exception ex) {
  	    	Log.d("SplashScreen" , ex.getMessage());
  	    }
    }
    
    private void showInternetError() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Internet Connection Error!");
        builder.setMessage("Something went wrong with your internet connection. Please check your settings and try again.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	finish();
            }
         });
         builder.show();
    }
}
