/*
 * Downloads a file from the intent's "url" extra to external storage, shows percentage progress,
 * and on success hands the file to the package installer. AsyncLoader does the HTTP transfer on a
 * worker thread and publishes percentages. onProgressUpdate forwards them through handler, which
 * updates the bar and label. onPostExecute closes the screen, then either starts the install
 * (result 1) or shows a failure toast. onDestroy cancels a running task.
 */
package com.briravio;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briravio.common.PrintDebugMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 说明：更新下载页
 */
public class UpdateActivity extends BaseActivity {
	private String localAdd;
	private ProgressBar mProgressBar;
	private TextView mTvProgress;
	private Message msg;
	/**
	 * The last percentage shown, written by handler on the main thread.
	 */
	int count;
	AsyncLoader task;
	private Handler handler= new Handler(){
		public void handleMessage(Message msg){
			// msg.obj carries the Integer percentage, which is parsed back from its string form.
			count= Integer.parseInt(msg.obj.toString());
			mProgressBar.setProgress(count);
			mTvProgress.setText("下载中..."+count+"%");PrintDebugMsg.println("cyrr--->"+count);}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Touches outside this window do not dismiss it, so the download cannot be abandoned that
		// way.
		this.setFinishOnTouchOutside(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update);
		iniView();
	}

	@Override
	public void iniView() {
		
		// This must stay the same path that doInBackground writes to, because openFile installs
		// from localAdd.
		localAdd=Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Kehu51.apk";
		mProgressBar= (ProgressBar) findViewById(R.id.progressBar);
		mTvProgress= (TextView) findViewById(R.id.tvProgress);
		// The "DownloadApk" argument reaches doInBackground as params, which the method never
		// reads.
		task= (AsyncLoader) new AsyncLoader().execute("DownloadApk");
	}
	
	
	private void openFile(File f){
		Intent intent= new Intent();
		// The installer is started in its own task, and this activity has already called finish()
		// by this point.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type="application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(f), type);
		startActivity(intent);
	}
	//判断SD卡是否存在
	private boolean ExistSDCard(){
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			return true;
		}else return false;
	}
	
	class AsyncLoader extends AsyncTask<String, Integer, Integer>{

		@Override
		protected Integer doInBackground(String... params) {
			try {
				if(ExistSDCard()){
					HttpClient client= new DefaultHttpClient();
					HttpGet get= new HttpGet(getIntent().getStringExtra("url"));
					HttpResponse response= client.execute(get);
					if(response.getStatusLine().getStatusCode()==200){
						HttpEntity entity= response.getEntity();
						InputStream is= entity.getContent();
						try {
						// getContentLength is negative when the length is unknown; then the check
						// below skips every progress update.
						long total= entity.getContentLength();
				        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Kehu51.apk"); 
				        if(!file.exists()){
				        	System.out.println("FileCreated");
				        	file.createNewFile();
				        }
				        // The default FileOutputStream truncates an existing file, so an earlier
				        // download is overwritten rather than appended to.
				        FileOutputStream fos = new FileOutputStream(file);
				        try {
				        byte[] buf = new byte[1024];  
				        int ch = -1;  
				        int count = 0; 
				        while( (ch = is.read(buf)) != -1){  
				        	fos.write(buf, 0, ch);
				        	fos.flush();
				        	count += ch;
				        	if (total > 0) {
				        		// The float cast avoids integer division. Example: 512000 of
				        		// 2048000 bytes gives 0.25 × 100 = 25; without the cast the result
				        		// would stay 0 until the end.
				        		int percentage = (int) (((float) count / total) * 100) ;
				        		publishProgress(percentage);
				        	}
				        }  
						} finally {
							fos.close();
						}
						// The finally blocks close both streams before this value is returned.
						return 1;
						} finally {
							is.close();
						}
					}else return 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			PrintDebugMsg.println(values[0]+"<--");
			Log.i("update", values[0]+"<--");
			msg= new Message();
			msg.obj=values[0];
			handler.sendMessage(msg);
			
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:{
				// After cancel(true) this callback is not invoked, so a screen destroyed
				// mid-download does not start the installer.
				finish();
				//执行安装
				openFile(new File(localAdd));
				break;
			}
			default:
				Toast.makeText(UpdateActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) also interrupts the worker thread, which can break a blocking read and end
		// doInBackground with -1.
		if(task!=null&&task.getStatus()==AsyncTask.Status.RUNNING){
			task.cancel(true);
		}
	}
	

}
