/*
 * Keeps app-wide settings in one shared instance, reached through the static prefManager, which
 * createInstance must set up before any other class uses it. Three preference files hold the
 * installed app version with the file-set number, per-file version numbers, and the list of the
 * last downloaded files. On creation it compares the installed versionName, taken as an integer,
 * with the stored one. It also loads the saved download list into UpdatedFileList.
 */
package com.dalritra.AppUpdateModule;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class SharedPreferenceManager {
	public static SharedPreferenceManager prefManager = null;
	
	public String PATH_FILES = "";
	public String PATH_LIB = "";
	
	private Activity mainActivity;
	private SharedPreferences appversionPref;
	private SharedPreferences.Editor appversionEditor;
    private SharedPreferences versionPref;
    private SharedPreferences.Editor versionEditor;
    private SharedPreferences downloadFileListPref; 
    private SharedPreferences.Editor downloadFileListEditor;
    
    // Variables
    public PackageInfo packageInfo = null;
    public List<UpdateData> UpdatedFileList = null;

	
	public SharedPreferenceManager(Activity mainactivity) {
		this.mainActivity = mainactivity;
		
		// Both paths are built from the package name under the app's private data directory.
		PATH_FILES = "/data/data/" + mainactivity.getApplicationContext().getPackageName() + "/files/";
		PATH_LIB = "/data/data/" + mainactivity.getApplicationContext().getPackageName() + "/lib/";
	}
	
	/**
	 * Replaces any previous instance; the preference files are opened before prefManager is used
	 * again.
	 */
	public static void createInstance(Activity mainactivity) {
		prefManager = new SharedPreferenceManager(mainactivity);
		
		prefManager.initSharedPreference();
	}
	
	/**
	 * The editors are kept for the instance's lifetime and committed after every write.
	 */
	private void initSharedPreference() {
		appversionPref = mainActivity.getSharedPreferences("appVersion", Activity.MODE_PRIVATE);
        appversionEditor = appversionPref.edit();

        versionPref = mainActivity.getSharedPreferences("LibraryUpdateVersion", Activity.MODE_PRIVATE);
        versionEditor = versionPref.edit();
     
        downloadFileListPref = mainActivity.getSharedPreferences("DownloadFileList", Activity.MODE_PRIVATE);
        downloadFileListEditor = downloadFileListPref.edit();
        
        setSharedPreferences(PATH_LIB);

	}
	
	/**
	 * A stored appversion of 0, which is the getter's default, means first run: it records the
	 * current version and resets fileSetVersion to 0. Otherwise it loads the saved download list
	 * and raises the stored version when the installed one is higher, keeping fileSetVersion. For
	 * example, 123 stored and 130 installed stores 130.
	 */
	private void setSharedPreferences(String path) {
		
		PackageManager pm = mainActivity.getPackageManager();
		PackageInfo packageInfo = null; 
		
		try {
			packageInfo = pm.getPackageInfo(mainActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		
		int curversion = convertIntegerAppVersion(packageInfo.versionName);
		int saveversion = getappversionPref("appversion");
		
		   if(saveversion == 0 ){ // appversion Passage...
	        	setappversioinPref("appversion", curversion); 
	        	setappversioinPref("fileSetVersion", 0);
	         }
	         else {
	        	// set UpdatedFileList from downloadFileListPref
	        	UpdatedFileList = getDownloadFileList();
	        	
				if(saveversion == 0 ){ // appversion Passage...
		        	setappversioinPref("appversion", curversion); 
		        	setappversioinPref("fileSetVersion", 0);
		         }
		        else if( saveversion < curversion){
		        	setappversioinPref("appversion", curversion); // appversion Up....
		        }
	         }

	}
	
	/**
	 * Gives every .so file in the directory except libARMPlugin.so a version of 100.
	 */
	private void setSOfiles(String path) {
		File file = new File(path);
		File[] fList = file.listFiles();
		
		for( int i=0; i<fList.length; i++){
				String fileName = fList[i].getName();
				
				if( !fileName.equals("libARMPlugin.so")) {
					if(searchingfiles(fileName, "so")) {
						setversioinPref(fileName, 100);
					}
				}
		}
		
	}
	
	/**
	 * Gives every .png at the root of the assets a version of 100.
	 */
	private void setPNGfiles() {
		String[] strList = null;
		AssetManager assetManager = mainActivity.getAssets();
		
        try {
			strList = assetManager.list("");
		} catch (IOException e) {
			e.printStackTrace();
		}
        
		for( int i=0; i<strList.length; i++){
			String fileName = strList[i];
			
			if(searchingfiles(fileName, "png")) {
				 setversioinPref(fileName, 100);
			}
		}
	}
	
	/**
	 * Compares the text after the last dot. A name without a dot is compared whole, so "png" also
	 * matches "png".
	 */
	private boolean searchingfiles(String filename, String fileextension) {
		int index = filename.lastIndexOf(".");
		String fileExtension = filename.substring(index+1);
		
		return fileExtension.equals(fileextension);
	}
	
	public Map<String, ?> getAllversionPref() {
		return versionPref.getAll();
	}

	public int getversionPref(String filename) {
		// An unknown file reads as 100, the same value the setup methods write.
		return versionPref.getInt(filename, 100); 
	}
	
	public void setversioinPref(String filename, int value) {
		versionEditor.putInt(filename, value);
		versionEditor.commit();
	}
	
	public void setappversioinPref(String key, int value) {
		appversionEditor.putInt(key, value);
		appversionEditor.commit();
	}
	
	public int getappversionPref(String key) {		
		return appversionPref.getInt(key, 0);
	}
	
	/**
	 * Clears and rewrites the whole list in a single commit under indexed keys such as fileName_0
	 * and size_0. Only name, hash, size, offset, key and opt are kept.
	 */
	public void setDownloadFileList(List<UpdateData> UpdatedItems) {
		int listSize = UpdatedItems.size();	

		downloadFileListEditor.clear();
		downloadFileListEditor.putInt("listSize", listSize);
		
		ListIterator<UpdateData> iterator = UpdatedItems.listIterator();
		int i=0;
		while(iterator.hasNext()) {
			UpdateData ud = iterator.next();
			downloadFileListEditor.putString("fileName_"+i, ud.getFileName());
			downloadFileListEditor.putString("hashCode_"+i, ud.getHashCode());
			downloadFileListEditor.putInt("size_"+i, ud.getFileSize());
			downloadFileListEditor.putInt("offset_"+i, ud.getFileOffset());
			downloadFileListEditor.putString("key_"+i, ud.getKey());
			
			downloadFileListEditor.putString("opt_" + i, ud.GetOpt());
			
			i++;
		}
		
		downloadFileListEditor.commit();
	}
	
	/**
	 * Reads entries 0 to listSize-1 back. Missing keys give the string "null", size 0 and offset
	 * 4; all other UpdateData fields keep their defaults.
	 */
	public List<UpdateData> getDownloadFileList() {
		List<UpdateData> list = new ArrayList<UpdateData>();
		int listSize = downloadFileListPref.getInt("listSize", 0);
		
		for(int i=0; i<listSize; i++){
			UpdateData ud = new UpdateData();
			ud.setFileName(downloadFileListPref.getString("fileName_"+i, "null"));
			ud.setHashCode(downloadFileListPref.getString("hashCode_"+i, "null"));
			ud.setFileSize(downloadFileListPref.getInt("size_"+i, 0));
			ud.setFileOffset(downloadFileListPref.getInt("offset_"+i, 4));
			ud.setKey(downloadFileListPref.getString("key_"+i, "null"));

			ud.SetOpt(downloadFileListPref.getString("opt_" + i, "null"));
			
			list.add(ud);
		}
		
		return list;
	}
	
	
	/**
	 * Joins the first three dot-separated parts as digits: "1.2.3" gives 123 and "1.10.0" gives
	 * 1100. Fewer than three parts throws an exception.
	 */
	private int convertIntegerAppVersion(String version){
		String[] version_split = version.split("\\.");
		String temp = version_split[0] + version_split[1] + version_split[2];
		return Integer.parseInt(temp);
	}
	
}
