/*
 * Downloads one URL in parallel parts on its own thread. run reads the content length, splits it
 * into threadNum blocks of blockSize bytes, and starts one FileDownloadThread per block, all given
 * the same file filePath/fileName. It then polls the part threads until each reports completion,
 * renames the file to the name Utils.getFileName derives from the URL, and posts
 * MSG_DOWNLOAD_COMPLATE to mHandler. A missing length, a malformed URL or an IOException posts
 * MSG_DOWNLOAD_FAIL instead, and the messages carry only their what code.
 */
package com.tortelix.ad.util.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tortelix.ad.ads.MediaAD;
import com.tortelix.jhsdk.utils.HttpsURLConnectionHelp;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class VideoDownloadTask extends Thread{
	private static final String TAG = "VideoDownloadTask";
	/**
	 * @param downloadUrl  下载文件的http路径
	 * @param threadNum  获取用于下载的线程数
	 * @param filePath  保存文件路径的目录
	 * @param fileName  保存文件的名称
	 * @param mHandler  接收下载结果消息
	 */
	private int blockSize;
	/**
	 * Number of part threads and the divisor for blockSize; it must be positive.
	 */
	private int threadNum;
	private String downloadUrl;
	private String filePath;
	private String fileName;
	private Handler mHandler;
	public VideoDownloadTask(String downloadUrl, int threadNum,
			String filePath, String fileName,Handler mHandler) {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		this.filePath = filePath;
		this.fileName = fileName;
		this.mHandler = mHandler;
	}
	private boolean isStop = false;
	@Override
	public void run() {
        FileDownloadThread[] threads = new FileDownloadThread[threadNum];
        try{
        	URL url = null;
        	URLConnection con = null;
        	// The prefix test is case-sensitive, so only URLs starting with lowercase "https" go
        	// through HttpsURLConnectionHelp.
        	if(downloadUrl.startsWith("https")){
        		con = HttpsURLConnectionHelp.getHttpsConnection(downloadUrl);
        	}else{
        		url = new URL(downloadUrl);
        		//打开网络连接
         	   	con = url.openConnection();
        	}
     	   Log.d(TAG,"download file http path:" + downloadUrl);
     	   //请求不压缩的数据，以便获取真实文件大小
     	   con.setRequestProperty("Accept-Encoding", "identity");
     	   // getContentLength returns -1 when the server sends no length, which the check below
     	   // treats as failure. The connection is used only for this length and is closed at once,
     	   // and the cast assumes an http or https URL.
     	   int fileSize = con.getContentLength();//根据响应获取文件大小
     	   ((HttpURLConnection) con).disconnect();
    	   if (fileSize <= 0) {
    		   Log.i(TAG,"读取文件失败");
    		   Message msg = mHandler.obtainMessage();
    		   msg.what = MediaAD.MSG_DOWNLOAD_FAIL;
    		   mHandler.sendMessage(msg);
    		   return ;
    	   }
        	// 计算每个线程需要下载的数据块大小
    	   blockSize = (fileSize % threadNum) == 0 ? fileSize/ threadNum : fileSize / threadNum + 1;
        	
    	   // Block size is rounded up so the blocks cover the whole file: 1000 bytes over 3
    	   // threads gives 334, covering 1002. A threadNum of 0 throws ArithmeticException in that
    	   // division, which neither catch handles, so no message is sent.
    	   Log.d(TAG,"fileSize:"+ fileSize +"  blockSize:" + blockSize);
    	   File fileParents = new File(filePath);
    	   if (!fileParents.exists()) {
    		   fileParents.mkdirs();
    	   }
    	   File file = new File(fileParents, fileName);
    	   // Each part gets the same file, the same blockSize and a 1-based index i + 1.
    	   for (int i = 0; i < threads.length; i++) {
    		   //启动线程，分别下载自己需要下载的部分
    		   threads[i] = new FileDownloadThread(downloadUrl, file, blockSize, (i + 1));
    		   threads[i].setName("Thread:" + i);
    		   threads[i].start();
    	   }
    	   boolean isfinished = false;
    	   int downloadedAllSize = 0;
    	   // Spins without sleeping, re-summing getDownloadLength on each pass, and leaves only
    	   // when every part reports isCompleted; downloadedAllSize is used only for the final
    	   // log.
    	   while (!isfinished) {
    		   isfinished = true;
    		   // 当前所有线程下载总量
    		   downloadedAllSize = 0;
    		   for (int i = 0; i < threads.length; i++) {
    			   downloadedAllSize += threads[i].getDownloadLength();
    			   if (!threads[i].isCompleted()) {
    				   isfinished = false;
    			   }
    		   }
    	   }
    	   // The completion message is sent whether or not renameTo succeeds.
    	   file.renameTo(new File(file.getParentFile()+File.separator+Utils.getFileName(downloadUrl)));
    	   //通知下载完成
    	   Message msg = mHandler.obtainMessage();
    	   msg.what = MediaAD.MSG_DOWNLOAD_COMPLATE;
    	   mHandler.sendMessage(msg);
    	   Log.d(TAG," all of downloadSize:"+ downloadedAllSize);
        }catch (MalformedURLException e) {
        	e.printStackTrace();
        	Message msg = mHandler.obtainMessage();
        	msg.what = MediaAD.MSG_DOWNLOAD_FAIL;
        	mHandler.sendMessage(msg);
        }catch (IOException e){
        	e.printStackTrace();
        	Message msg = mHandler.obtainMessage();
        	msg.what = MediaAD.MSG_DOWNLOAD_FAIL;
        	mHandler.sendMessage(msg);
        }
	}

}
