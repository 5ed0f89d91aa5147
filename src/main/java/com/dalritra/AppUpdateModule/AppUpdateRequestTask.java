/*
 * Checks a remote XML update list against the files already on the device and decides whether a
 * download pass is needed. doInBackground fetches and parses the feed at urls[0] into UpdateData
 * items through SAXParserHandler and picks up the feed's file-set number. onPostExecute then drops
 * entries cancelled by a same-named delete entry and checks each remaining item's hash and size.
 * It either hands the list to UpdateFileTask or stores the file-set number and reports
 * RESULT_NOTHING_TO_UPDATE. isError and fileSetNo are written on the background thread and read
 * afterwards in onPostExecute.
 */
package com.dalritra.AppUpdateModule;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.funtero.FunteroMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.seltetec.mist.R;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class AppUpdateRequestTask extends AsyncTask<String, Integer, List<UpdateData>>{
	public interface IListener // 응답 리스너 
	{
		/**
		 * From this class, code is RESULT_ERROR_EXCEPTION or RESULT_NOTHING_TO_UPDATE, and fileSet
		 * is the file-set number known at that point.
		 */
		void onUpdateResult(int code, int fileSet);
		
		boolean isPaused();
	}
	
	/**
	 * Codes passed to onUpdateResult; negative values mean the update did not happen.
	 */
	public static final int RESULT_UPDATE_COMPLETE      = 0;
	public static final int RESULT_NOTHING_TO_UPDATE    = 1;
	public static final int RESULT_ERROR_EXCEPTION      = -1;
	public static final int RESULT_INSUFFICIENT_SPACE   = -2;

	/**
	 * Used both as the bar's maximum and as the number of publishProgress steps, so the bar runs
	 * from 0 to 9999.
	 */
	private final int CHECK_TIME	= 10000; // 체크 progress Bar 값.
		
	/**
	 * Set when any item still needs downloading; it chooses between starting UpdateFileTask and
	 * finishing here.
	 */
	private boolean flag = false;		// 파일 비교  체크.
	private boolean isError = false;	// the check itself failed
	
	private Activity mainActivity;
	private List<UpdateData> UpdateMessage;
	
	SAXParserHandler saxParserHandler;
	
	private int fileSetNo = 0;
	
	private ProgressBar progressbar;
	private TextView textview;
	
	private IListener resultListener;
	public AppUpdateRequestTask(Activity main, ProgressBar progbar, TextView txt, IListener listener) {
		this.mainActivity = main;
		this.progressbar = progbar;
		this.textview = txt;
		this.resultListener = listener;
		
		assert(this.resultListener != null);
	}
	
	protected void initializeProgressCount() {
		progressbar.setMax(CHECK_TIME);
		progressbar.setProgress(0);
	}
	
	@Override
	protected List<UpdateData> doInBackground(String... urls) {	
		List<UpdateData> messages = new ArrayList<UpdateData>();
		
		// Read before the try block so that a failed fetch still reports the stored file-set
		// number.
		fileSetNo = SharedPreferenceManager.prefManager.getappversionPref("fileSetVersion");
		

		try {
			initializeProgressCount();
			
		    URL FeedUrl = new URL(urls[0]);
				
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    spf.setNamespaceAware(true);
		    SAXParser sp = spf.newSAXParser();
		    XMLReader xr = sp.getXMLReader();
		        
		    saxParserHandler = new SAXParserHandler(messages);
		    xr.setContentHandler(saxParserHandler);
		    
		    // Do not resolve external entities.
		    xr.setEntityResolver(new EntityResolver() {
		    	@Override
		    	public InputSource resolveEntity(String publicId, String systemId) {
		    		return new InputSource(new StringReader(""));
		    	}
		    });
		        
		    xr.parse(new InputSource(FeedUrl.openStream()));
		    
		    // Steps 0 to CHECK_TIME-1 are published, so the value CHECK_TIME itself is never sent.
		    for(int i = 0; i < CHECK_TIME; i++) {
				publishProgress(i);
		    }
		    
			if (saxParserHandler != null) {
				// startDocument sets errCode to 1, and an ERRCODE element may overwrite it; only
				// with 1 is the feed's FileSetNo adopted, otherwise the stored number is kept.
				if( saxParserHandler.getErrCode() == 1) {
					fileSetNo = saxParserHandler.getFileSetNo();
				}
			}
	
		    
		} catch (IOException e) {
			e.printStackTrace();
			isError = true;
		} catch (Exception e ) {
			e.printStackTrace();
			isError = true;
		}
		
		
		return messages;
	}
	
	@Override
	protected void onPostExecute(List<UpdateData> messages) {
		// On failure the listener gets the stored file-set number and no files are examined.
		if (isError) {
			resultListener.onUpdateResult(AppUpdateRequestTask.RESULT_ERROR_EXCEPTION, fileSetNo);
			return;
		}
		UpdateMessage = messages;
		flag = false;
		// Each pass removes at most one entry that a delete entry cancels, then restarts because
		// the list has changed; the loop ends when a full pass removes nothing. Example: [A add,
		// B, A delete] becomes [B, A delete] after two passes.
		do {
			boolean isDeleteMsg = false;
			
			ListIterator<UpdateData> iterator = messages.listIterator();
			while(iterator.hasNext()) {
				UpdateData item = iterator.next();
				
				if (OrganizeUpdateMsg(messages, item)) {
					isDeleteMsg = true;
					break;
				}
			}
			
			if (isDeleteMsg) {
				continue;
			}
			else {
				break;
			}
			
		} while(true);

		
		
		// No early exit, because IsNeedUpdate also deletes files and sets each item's flag, which
		// UpdateFileTask receives with the list.
		ListIterator<UpdateData> iterator = messages.listIterator();
		while(iterator.hasNext()) {
			UpdateData item = iterator.next();

			if (IsNeedUpdate(item)) {
				flag = true;
			}
		}
		
		if(flag) { // 업데이트 해야 하는 리소스가 존재하면..
			UpdateFileTask updateFileTask = new UpdateFileTask(mainActivity, progressbar, textview, resultListener, fileSetNo);
			updateFileTask.execute(UpdateMessage);
		}
		else { // 업데이트 할 필요가 없으면...
			textview.setText("Complete Check.");
			
			// The file-set number is saved here only when nothing needs downloading.
			SharedPreferenceManager.prefManager.setappversioinPref("fileSetVersion", fileSetNo);
			
			if (resultListener != null) {
				resultListener.onUpdateResult(AppUpdateRequestTask.RESULT_NOTHING_TO_UPDATE, fileSetNo);
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		progressbar.setVisibility(View.INVISIBLE);
		textview.setText(R.string.update_check);
		
		super.onPreExecute();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values[0] == CHECK_TIME) {
		}
		progressbar.setProgress(values[0]);
	}
	
	
	
	
	/**
	 * An item needs an update if its local hash differs or, when the hash matches, its size
	 * differs. Delete items instead remove the local file and never need an update.
	 */
	private boolean IsNeedUpdate(UpdateData item) {
		boolean isUpdate = false;
		
		String hashCode = GetHashCode(item);
		
		if( !hashCode.equals(item.getHashCode()) || !cheackFileSize(item)) {
			isUpdate = true;
		}
		
	    // 삭제 요구 처리 !!
	    if (item.IsDelete()) {		// 삭제 작업 수행.
	    	String dirPath = FunteroMain.getDocumentPath(mainActivity);
			String f_name = getFileRealName(item);
			String path = UpdateFileTask.makeFilePath(dirPath, f_name);
			
	    	// The name comes from the feed's Opt and FileName attributes, so a file is removed
	    	// only if its canonical path lies inside the document directory.
	    	if (isInsideDirectory(dirPath, path)) {
	    		File fin = new File(path);
	    		fin.delete();
	    	}
	    	
	    	item.setIsNeedUpdate(false);
	    	isUpdate = false;
	    }
	    else {		// 새롭게 받아내야 하는지 ...
		    if (isUpdate) {
		    	item.setIsNeedUpdate(true);
		    	isUpdate = item.isNeedUpdate();
		    }
		    else {
		        
		    	// 현재 정상적인지를 검사...
		    	isUpdate = item.isNeedUpdate();	// 이 값으로 동작이 결정됨.
		    }
	    }
		
		return isUpdate;
	}
	
	/**
	 * Removes the first non-delete entry whose name matches deleteKeyItem case-insensitively and
	 * returns true. The caller must stop iterating right after a true result, because the list has
	 * changed under its iterator.
	 */
	private boolean OrganizeUpdateMsg(List<UpdateData> messages, UpdateData deleteKeyItem) {
		boolean ret = false;
		if(deleteKeyItem.IsDelete()) {
			ListIterator<UpdateData> iterator = messages.listIterator();
			while(iterator.hasNext()) {
				UpdateData item = iterator.next();
				if(item.getFileName().compareToIgnoreCase(deleteKeyItem.getFileName()) == 0 && !item.IsDelete()) {
					messages.remove(item);
					ret = true;
					break;
					
				}
			}
		}
		return (ret);
	}
	
	/**
	 * Hashes only 8 bytes read from the item's offset. The MD5 digest of 16 bytes becomes 32
	 * lower-case hex characters. Any I/O failure, including a missing file, returns an empty
	 * string.
	 */
	public String GetHashCode(UpdateData item) {
		String hashCode = "";
		
		try {
			byte[] buffer = new byte[8];
			StringBuffer sb = new StringBuffer();
			
			String dirPath = FunteroMain.getDocumentPath(mainActivity);
			String f_name = getFileRealName(item);
			String path = UpdateFileTask.makeFilePath(dirPath, f_name);
			
			File fin = new File(path);
			FileInputStream fis = new FileInputStream(fin);
			
			fis.skip(item.getFileOffset());
			fis.read(buffer, 0, 8);
			
			try {
				MessageDigest di = MessageDigest.getInstance("MD5");
				byte[] hashedCode = di.digest(buffer);
				
				for(int i = 0; i < hashedCode.length; i++)
					sb.append(String.format("%02x", hashedCode[i] & 0xFF));
				
				hashCode = sb.toString();
			} catch (NoSuchAlgorithmException e) {
				
			}
			fis.close();
		} catch (IOException e) {
		}
		
		return hashCode;
	}
	
	/**
	 * Compares available() with the expected size; a missing file gives false. On a mismatch it
	 * deletes, through the context, the plain FileName rather than the Opt-prefixed path read
	 * above.
	 */
	public boolean cheackFileSize(UpdateData item){
		boolean ret = false;

		try {
			String dirPath = FunteroMain.getDocumentPath(mainActivity);
			String f_name = getFileRealName(item);
			String path = UpdateFileTask.makeFilePath(dirPath, f_name);
			
	    	File fin = new File(path);
			FileInputStream fis = new FileInputStream(fin);
			int fileSize = fis.available();

			if(item.getFileSize() == fileSize) {
				ret = true;
			}
			else {
				mainActivity.getApplicationContext().deleteFile(item.getFileName());
			}
			fis.close();
		} catch (IOException e) { }
		
		return ret;
	}
	
	/**
	 * Canonical paths resolve ".." and links. The trailing separator keeps base /docs from
	 * accepting /docs2/x.
	 */
	private static boolean isInsideDirectory(String dirPath, String path) {
		try {
			String base = new File(dirPath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * A non-empty Opt becomes a subfolder: Opt "img" with FileName "a.png" gives "img/a.png".
	 */
	private String getFileRealName(UpdateData item) {
		String tName = item.getFileName();
		
		if (item.GetOpt().length() > 0) {
			tName = item.GetOpt() + "/" + item.getFileName();
		}
		
		return tName;
	}
}
