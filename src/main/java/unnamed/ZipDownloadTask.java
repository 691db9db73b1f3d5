/*
 * Downloads one archive in the background to the app's zipped folder, unpacks it into the files
 * directory, and reports the result to a Handler on the main thread. download runs inside
 * doInBackground and leaves its outcome in what. onPostExecute then sends that code together with
 * the archive's index.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ZipDownloadTask extends AsyncTask<Object, Integer, Void> {
  
	private String fileName;
	private String baseUrl;
	private String filesDir;
	/**
	 * Result code sent to the handler: it stays 7002 on success and becomes 7001 if the download
	 * or the unpacking fails.
	 */
	private int what = 7002;
	private int index;
	private Handler handler;

	@Override
	protected final Void doInBackground(Object... query) {
		return download();
	}
	
	@Override
	protected final void onPostExecute(Void result) {
		// Send message back to handler when process is finished
		Message msg = Message.obtain();
		msg.what = what;
	    // arg1 is the index given by the caller, for example 3 for the fourth archive started by
	    // downloadAssets.
	    msg.arg1 = index;
		this.handler.sendMessage(msg);
	    super.onPostExecute(result);
	}

	public ZipDownloadTask(Context context, Handler handler, String fileName, String baseUrl, int index) {
		super();
		this.index = index;
		this.handler = handler;
		this.baseUrl = baseUrl;
		this.fileName = fileName;
		// The path is resolved here, when the task is created, so doInBackground needs no Context.
		this.filesDir = context.getFilesDir().getAbsolutePath();
	}
	
	private Void download() {
		
		try {
			URL url = new URL(baseUrl + fileName);
			
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			InputStream is = con.getInputStream();
			
			File dir = new File(this.filesDir + File.separator + "zipped/");
			dir.mkdirs();
			String fullName = this.filesDir + File.separator + "zipped/" + this.fileName;
			File file = new File(fullName);
			// An existing file with the same name is overwritten, because FileOutputStream
			// truncates it.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(fullName);
			
			// set the buffersize
			int buffersize = 16 * 1024;
			byte[] buffer = new byte[buffersize];
			int len = 0;
			while((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			// unpack the archive, then flush and close streams
			if (!AdUtils.unzipArchive(fullName, this.filesDir + File.separator)) {
				this.what = 7001;
			}
	  
			// FileOutputStream has no buffer of its own, so the bytes written above were already
			// in the file when it was unpacked; this flush adds nothing.
			fos.flush();
			fos.close();
			is.close();			
		} catch (Exception e) {
			this.what = 7001;
		}

		return null;
	}

}
