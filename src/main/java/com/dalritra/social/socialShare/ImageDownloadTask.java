/*
 * Downloads one image over HTTP on a background thread, decodes it to a Bitmap and reports the
 * outcome to a listener on the UI thread. createTask builds a task, start runs it with the stored
 * URL, and cancelForced interrupts it. The static helpers write a bitmap as a JPEG into the public
 * Pictures directory and return its file URI, as FacebookShare does after a successful download.
 */
package com.dalritra.social.socialShare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap>{
	private String url;
	private ImageDownloadListener mListener;
	public final static String TAG = "ImageDownloadTask";
	
	int dest_width=0, dest_height=0;
	Bitmap destBitmap = null;
	int mCallbackPeer = 0;

	public ImageDownloadTask(String inUrl, ImageDownloadListener inListener) {
		super();
		url = inUrl;
		mListener = inListener;
	}
	
	static ImageDownloadTask createTask(String inUrl, ImageDownloadListener inListener)
	{
		Log.d(TAG, "createTask :"+inUrl);

		return new ImageDownloadTask(inUrl, inListener);
	}

	public void start()
	{
		Log.d(TAG, "start :"+url);

		// AsyncTask allows execute only once per instance, so a second start throws
		// IllegalStateException; create a new task instead.
		execute(url);
	}

	public void cancelForced()
	{
		Log.d(TAG, "cancelForced :"+url);

		// cancel(true) interrupts the background thread, and AsyncTask then runs onCancelled in
		// place of onPostExecute.
		cancel(true);
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		return downloadBitmap(params[0]);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// When this branch runs, the cleared bitmap falls into the else branch, so the listener
		// gets onDownloadCancelled and then onDownloadFail.
		if (isCancelled()){
			bitmap = null;
			onCancelled();
		}

		if(bitmap != null){
			destBitmap = bitmap;
			if (mListener != null)
				mListener.onDownloadSuccess(bitmap);
		}
		else{
			if (mListener != null)
				mListener.onDownloadFail();
		}
	}
    
    protected void onCancelled(){
        Log.d(TAG, "onCancelled :");
        
        if(mListener != null)
			mListener.onDownloadCancelled();
    }

	/**
	 * Returns null on a non-200 status, any exception, a missing entity or data BitmapFactory
	 * cannot decode; the client is closed on every path.
	 */
	protected Bitmap downloadBitmap(final String url)  {
		// initialize
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		final HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);
			final int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode != HttpStatus.SC_OK) {
				Log.d(TAG, "Error :"+statusCode+"while downloading Form "+url);
				return null;
			}

			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = null;
				try {
					inputStream = entity.getContent();

					// decode image as Bitmap
					return BitmapFactory.decodeStream(inputStream);

				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// Consuming the entity releases the underlying connection even when decoding
					// returned early.
					entity.consumeContent();
				}
			}
		}
		catch (Exception e) {
			// Aborting frees the connection held by the failed request before the client closes.
			getRequest.abort();
			Log.d(TAG, "Error :while downloading Form "+url);

		} finally {
			if (client != null) {
				client.close();
			}
		}

		return null;
	}
    
    /**
     * Returns null for a null bitmap or when saving fails.
     */
    public static Uri getBitmapFileUri(Bitmap bitmap) {
        Uri image_uri = null;
        
        if (bitmap != null) {
            File img_file = saveBitmap(bitmap);
            if (img_file != null) {
                image_uri = Uri.fromFile(img_file);
            }
        }
        
        return image_uri;
        
    }
    
    public static File saveBitmap(Bitmap bitmap) {
        
        File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The file name is fixed, so each save overwrites the previous image.
        File imagePath = new File(savePath, "screenshot_seltetec.jpg");
        
        if ( !savePath.exists() ) {
            savePath.mkdir();
        }
        
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG quality; a false return gives a null path, but the
            // stream is still closed.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                imagePath = null;
            fos.close();
        }
        catch (Exception e) {
            Log.e("Debug", e.getMessage());
            imagePath = null;
        }
        
        return imagePath;
    }
}
