package com.normero.parent.downLoad.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 在后台线程中下载文件, 结果交给FileHttpResponseHandler
 */
public class AsyncHttpClient {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	/** 各Context发起的下载 */
	private static final Map<Context, List<Future<?>>> REQUESTS = new WeakHashMap<Context, List<Future<?>>>();

	public void download(String url, FileHttpResponseHandler handler) {
		download(null, url, handler);
	}

	/**
	 * 以GET下载url, context用于cancelRequests
	 */
	public void download(Context context, final String url, final FileHttpResponseHandler handler) {
		Future<?> future = EXECUTOR.submit(() -> handler.download(url));
		if (context == null) {
			return;
		}
		synchronized (REQUESTS) {
			List<Future<?>> list = REQUESTS.get(context);
			if (list == null) {
				list = new ArrayList<Future<?>>();
				REQUESTS.put(context, list);
			}
			list.add(future);
		}
	}

	/**
	 * 取消context的下载; mayInterruptIfRunning为true时正在进行的下载也停止(之后不再回调)
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		List<Future<?>> list;
		synchronized (REQUESTS) {
			list = REQUESTS.remove(context);
		}
		if (list != null) {
			for (Future<?> future : list) {
				future.cancel(mayInterruptIfRunning);
			}
		}
	}
}
