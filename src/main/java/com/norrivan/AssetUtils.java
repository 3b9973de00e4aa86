/*
 * Static helpers for an Android app that read app meta-data, copy asset trees to disk, read assets
 * with optional pairwise decoding and open URLs. copyAssets walks the asset tree recursively,
 * creating directories and passing each leaf to copyAssetFile; both strip an optional xxdata
 * prefix from target paths in the same way. readAsset reads an asset in 1024-byte chunks and can
 * pass each chunk through decode. The only shared state is the debug flag, which controls whether
 * log prints anything.
 */
package com.norrivan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtils {
	/**
	 * Starts false, so log stays silent until setDebug(true) is called.
	 */
	private static boolean debug = false;
	/**
	 * 檔案複製用的Zip檔名(放在assets目錄內名字
	 */
	public static final String COPY_FILE_NAME = "xx_copy";
	
	/**
	 * 取得網頁顯示的名稱
	 * @param context
	 * @return
	 */
	public static String getWebLabel(Context context){
		String label = null;
		ApplicationInfo appInfo = context.getApplicationInfo();
		try{
			// A missing meta-data bundle or key ends in null or a caught exception, either way
			// leaving label null so the app's own label is used below.
			label = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("xx_web_label");
			
		}catch(Exception e){
			e.printStackTrace();
		}
		if(label == null){
			try{
				//預設
				label = context.getResources().getString(appInfo.labelRes);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Null only when both the meta-data lookup and the label resource lookup fail.
		return label;
	}
	
	
	public static void copyAssets(Context context, String path,String destination,boolean cutPath) {
		// The trailing slash lets destination be joined directly with an asset path below.
		if(!destination.endsWith("/")){
			destination += "/";
		}
		new File(destination).mkdirs();
		AssetManager assetManager = context.getAssets();
		try {
			String[] files = assetManager.list(path);
			// An asset path that lists no children is treated as a file, so an empty asset
			// directory also goes to copyAssetFile.
			if(files.length == 0){
				//這就是檔案了
				copyAssetFile(context,path, destination,cutPath);
			}else{
				//這是目錄
				String resultDestination = destination + path;
				//剪掉xxdata的路徑
				if(cutPath && path.startsWith("xxdata")){
					// With cutPath, "xxdata/maps/a" and destination "/d/" give "/d/maps/a":
					// indexOf is 0 because of the startsWith check, and the 7 characters of
					// "xxdata/" are skipped.
					resultDestination = destination + path.substring(path.indexOf("xxdata") + "xxdata".length() + "/".length());
				}
				new File(resultDestination).mkdirs();
				for (int i = 0; i < files.length; i++) {
					String fileName = files[i];
					// Each recursive call gets the original destination, not resultDestination,
					// because target paths are rebuilt from the full asset path.
					copyAssets(context,path + "/" + fileName, destination,cutPath);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void log(String message){
		if(debug){
			Log.e("xx.inject",message);
		}
	}

	public static void setDebug(boolean debug) {
		AssetUtils.debug = debug;
	}
	
	public static byte[] readAsset(Context context,String assetName){
		return readAsset(context, assetName, true);
	}

	public static byte[] readAsset(Context context,String assetName,boolean decode){
		byte[] data = null;
		try{
			AssetManager assetManager = context.getAssets();
			InputStream is = assetManager.open(assetName);
			if(is != null){
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int size;
				while((size = is.read(buffer)) != -1){
					byte[] chunk;
					// Each chunk is decoded separately and comes back about half as long, so size
					// must be replaced before the write.
					if(decode){
						chunk = decode(buffer,size);
						size = chunk.length;
					}else{
						chunk = buffer;
					}
					baos.write(chunk, 0, size);
				}
				data = baos.toByteArray();
				is.close();
			}
		}catch(Exception e){
			
		}
		// Null when the asset cannot be opened or read; any exception is silently discarded.
		return data;
	}
	
	public static byte[] decode(byte[] buffer,int size){
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Every pair of input bytes becomes one byte, and an odd trailing byte is dropped. For
			// example, bytes 121 and 125 give n1 = 121-'x' = 1 and n2 = 125-'z' = 3, so the value
			// is 0x13.
			for(int i=0;i<size-1;i+=2){
				byte n1 = (byte)(buffer[i] - 'x');
				byte n2 = (byte)(buffer[i+1] - 'z');
				byte value = (byte)((n1 << 4) + (n2 & 0x0F));
				baos.write(value);
			}
			baos.flush();
			buffer = baos.toByteArray();
			baos.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		// If writing fails, the caller gets the original undecoded buffer back.
		return buffer;
	}
	 
  /**
   * 取channel ID
   * @param context Context
   * @return channel ID
   */
  public static String getChannelId(Context context) {
		String channelId = "000000";
	  try{
		  ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
		  context.getPackageName(), PackageManager.GET_META_DATA);
		  // Pads to six digits, so 42 becomes "000042". If the bundle is missing, the caught
		  // exception leaves "000000".
		  channelId = String.format("%06d", appInfo.metaData.getInt("xx_channel_id"));
	  }catch(Exception e){
		  e.printStackTrace();
	  }
	  return channelId;
  }
  
  public static void openUrl(Context context,String href) {
	  Uri uri = Uri.parse(href);
	  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	  context.startActivity(intent);
  }
  
  private static void copyAssetFile(Context context, String path,String destination,boolean cutPath) {
		AssetManager assetManager = context.getAssets();
			try {
				InputStream is = assetManager.open(path);
				//剪掉xxdata的路徑
				String dest = destination;
				// Same prefix stripping as in copyAssets; without cutPath, the full asset path is
				// appended to destination.
				if(cutPath && path.startsWith("xxdata")){
					dest = destination + path.substring(path.indexOf("xxdata") + "xxdata".length() + "/".length());
				}else{
					dest = destination + path;
				}
				OutputStream os = new FileOutputStream(dest);
				byte[] buffer = new byte[1024];
				int size;
				while ((size = is.read(buffer)) != -1) {
					os.write(buffer, 0, size);
				}
				is.close();
				os.flush();
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
