/*
 * Forwards device helpers (choosing an image with optional crop, saving an image, watching for
 * screenshots, installing an APK and copying to the clipboard) to static helper classes, and reads
 * one string from the application's manifest meta-data. No state besides the id is kept, so calls
 * may come in any order.
 */
package com.norrono.unitysdk.plugins;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.norrono.unitysdk.base.IPlugin;
import com.norrono.unitysdk.base.UnityPlayerActivityWrapper;
import com.norrono.unitysdk.plugins.func.ChooseImageFunc;
import com.norrono.unitysdk.plugins.func.ClipboardFunc;
import com.norrono.unitysdk.plugins.func.InstallApkFunc;
import com.norrono.unitysdk.plugins.func.ObserverShot;
import com.norrono.unitysdk.plugins.func.SaveImageFunc;

public class FuncPlugin implements IPlugin {
	private String id;

	public FuncPlugin() {
	}

	@Override
	public void initialize() {
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	public void chooseImage(int chooseHash, boolean isCrop) {
		ChooseImageFunc.apply(chooseHash, isCrop);
	}

	public void saveImage(String path){
		SaveImageFunc.apply(path);
	}
	
	public void observerShot(int callback, boolean start)
	{
		ObserverShot.apply(callback, start);
	}

	public void installApk(String path) {
		InstallApkFunc.apply(path);
	}

	public void copyTextToClipboard(String str)
	{
		ClipboardFunc.copyTextToClipboard(str);
	}

	/**
	 * Looks up the manifest meta-data under key. The literal text "null" comes back only when the
	 * package lookup fails, while an absent key yields what Bundle.getString gives for a missing
	 * mapping, which is null.
	 */
	public String  getXmlData(String key)
	{
		String channelId="null";
		Application context = UnityPlayerActivityWrapper.getContext().getApplication();

		try
		{
			ApplicationInfo items =  context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channelId = items.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return channelId;
	}
}
