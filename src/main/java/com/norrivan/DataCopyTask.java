/*
 * Background thread that prepares app data when it runs. It first copies the xx_copy asset into
 * the app's data directory, unzips it there and deletes the zip. It then reads the decoded xx_data
 * asset as JSON and copies each asset folder listed under xxdata into the JSON's copy_path. It
 * stores the result under the "copied" preference and then sends message 1 to InjectActivity's
 * static handler.
 */
package com.norrivan;

import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 資料複製執行緒
 */
class DataCopyTask extends Thread {
	final InjectActivity activity;
	private final SharedPreferences preferences;
	DataCopyTask(InjectActivity activity,SharedPreferences preferences) {
		this.activity = activity;
		this.preferences = preferences;
	}
	
	@Override
	public void run(){
		boolean ok = false;
		boolean unzipped = false;
		// Parent of the files directory, which is the app's own data directory.
		String dataRoot = activity.getFilesDir().getParent();
		//把xx_copy複製到機器裏面，解壓
		try{
			// With cutPath false, the asset lands at exactly dataRoot/xx_copy, the path checked
			// below. A missing asset fails inside copyAssetFile, so exists() is false and
			// unzipping is skipped.
			AssetUtils.copyAssets(activity,AssetUtils.COPY_FILE_NAME, dataRoot, false);
			File copyFile = new File(dataRoot + "/" + AssetUtils.COPY_FILE_NAME);
			if(copyFile.exists()){
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(copyFile));
				ZipInputStream zis = new ZipInputStream(bis);
				ZipEntry entry = null;
				byte[] buf = new byte[2048];
				while((entry = zis.getNextEntry()) != null){
					//檔案要放置的地方
					File outputFile = new File(dataRoot + "/" + entry.getName());
					if(entry.isDirectory()){
						//忽略目錄
						continue;
					}else{
						// 建立整個路徑後再刪掉最後一層，留下上層目錄
						outputFile.mkdirs();
						if(outputFile.exists()){
							outputFile.delete();
						}
						AssetUtils.log(outputFile.toString());
						outputFile.createNewFile();
						FileOutputStream fos = new FileOutputStream(outputFile.toString());
						BufferedOutputStream bos = new BufferedOutputStream(fos);
						int index = 0;
						while((index = zis.read(buf, 0, buf.length)) != -1){
							bos.write(buf, 0, index);
						}
						bos.flush();
						bos.close();
					}
				}
				// Reached only if every entry was written without an exception.
				unzipped = true;
				zis.close();
				copyFile.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Decoded by default; null when the asset is absent or unreadable.
		byte[] data = AssetUtils.readAsset(activity,"xx_data");
		if(data != null){
			try{
				AssetUtils.log("xx_data = " + new String(data, "UTF-8"));
				JSONObject rootObject = new JSONObject(new String(data,"UTF-8"));
				String copyPath = rootObject.getString("copy_path");
				File copyPathFile = new File(copyPath);
				copyPathFile.mkdirs();
				JSONArray dataArray = rootObject.getJSONArray("data_list");
				for(int i=0;i<dataArray.length();i++){
					JSONObject object = dataArray.getJSONObject(i);
					String dataName = object.getString("data");
					//全部都複製出來
					AssetUtils.copyAssets(activity,"xxdata" + "/" + dataName,copyPath, true);
				}
				ok = true;
			}catch(JSONException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}
		}else{
			// Without xx_data, success depends only on whether the zip was unpacked.
			ok = unzipped;
		}
		// commit() writes synchronously, so the flag is already stored before the handler is
		// notified.
		preferences.edit().putBoolean("copied", ok).commit();
		InjectActivity.handler.sendEmptyMessage(1);
	}
	

}
