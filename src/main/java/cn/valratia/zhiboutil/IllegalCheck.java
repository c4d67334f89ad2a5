/*
 * Downloads the keyword list used for live-stream checks into the app data directory and hands the
 * local copy to AppKernelManager.jkBaseKernel. updateKeywordFile starts an asynchronous download,
 * and both of its callbacks call loadKeywordFile on the same path, so an earlier saved file is
 * still loaded when the download fails.
 */
package cn.valratia.zhiboutil;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.Settings;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 直播非法检查
 */
public class IllegalCheck
{
	/**
	 * Built from Settings.dataDir on the first update and reused afterwards.
	 */
	static String keywordFilePath = null;

	public  static void updateKeywordFile()
	{
		HttpUtils httpUtils = new HttpUtils();
		String keywordFilename = "/Word_410.ucw";
		if(keywordFilePath == null)
		{
			keywordFilePath = Settings.dataDir+keywordFilename;
		}

		// 无论下载成功与否都加载本地关键词文件
		RequestCallBack<File> requestCallBack = new RequestCallBack<File>()
		{

			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				loadKeywordFile(keywordFilePath);

			}

			@Override
			public void onSuccess(ResponseInfo<File> response)
			{
				loadKeywordFile(keywordFilePath);

			}
		};
		httpUtils.download("https://live.dravonia.com/keyword/Word_410.ucw",keywordFilePath, requestCallBack);
	}


	public  static boolean loadKeywordFile(String keywordFilePath)
	{
		File keywordFile = new File(keywordFilePath);
		boolean bLoadSuc = false;
		if(keywordFile.exists())
		{
			AppKernelManager.jkBaseKernel.createInstance();
			int nRet = AppKernelManager.jkBaseKernel.loadInternetFile(keywordFile.getAbsolutePath());
			// Only a return of 0 counts as loaded; a missing file yields false without creating a
			// kernel instance.
			if(nRet == 0)
			{
				bLoadSuc = true;
			}
		}
		return bLoadSuc;
	}

}
