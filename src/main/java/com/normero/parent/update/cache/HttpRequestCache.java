/*
 * Fetches response strings for a URL and parameter map through two cache layers: request first
 * checks the in-memory soft cache, then getResults reads the on-disk file cache, and only when
 * that file is absent does it post over the network via getFromUrl. Both layers are keyed by the
 * string _MakeURL builds from the URL and parameters. A network response is written to the file
 * cache but not to memory, so it reaches memory only on a later file hit. clearCache empties both
 * layers.
 */
package com.normero.parent.update.cache;

import android.content.Context;

import com.normero.android.devlib.exception.MyInvokeException;
import com.normero.android.devlib.exception.MyServerStatusException;
import com.normero.android.devlib.http.HttpInvoker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>
 * Description: 管理文件的下载和更新, 下载统一为UTF-8格式的字符串
 * </p>
 */
public class HttpRequestCache {

    HttpMemoryCache memoryCache = new HttpMemoryCache();
    HttpFileCache fileCache ;
 // 保存Context的引用,用于网络请求
    public Context context;

    public HttpRequestCache(Context context) {
        fileCache = new HttpFileCache(context);
        this.context = context;
    }

	/**
	 * 从申请中取得数据内容
	 */
	public String request(String url, Map<String, String> param)
			throws MyInvokeException, MyServerStatusException, JSONException {
		// This key must match the one getResults builds, which is why both derive it through
		// _MakeURL with the same arguments.
		String cacheUrl = _MakeURL(url, param);
        String result = memoryCache.get(cacheUrl);
        if (result == null) {
			result = this.getResults(url, param);
		}
        return result;
	}
    
    /**
     * 先从文件缓存读取内容,没有缓存时从指定的URL请求并写入文件缓存
     * 
     * @param url
     *            请求的URL资源
     * @param param
     *            请求参数
     * @return 文件中包含的json串
     */
    public String getResults(String url, Map<String, String> param) {
		String cacheUrl = _MakeURL(url, param);
		// A missing cache file is detected below through FileNotFoundException, which switches to
		// the network path.
		File f = this.fileCache.getFile(cacheUrl);
		String resultBase = null;
		try (FileInputStream fs = new FileInputStream(f)) {
            InputStreamReader is = new InputStreamReader(fs, "UTF-8");
            BufferedReader br = new BufferedReader(is);
            resultBase = "";
            String currentLine;
            // readLine drops line breaks, so a multi-line file is joined into one string without
            // separators.
            while ((currentLine = br.readLine()) != null) {
                resultBase += currentLine;
            }
            if (resultBase.length() > 0) {
                this.memoryCache.put(cacheUrl, resultBase);
            } else {
                // An empty cache file is deleted so the next call finds no file and goes to the
                // network instead of returning nothing again.
                f.delete();
				resultBase = null;
			}
        }
		catch (FileNotFoundException e) {
            try {
                // 来自网络的json串
                resultBase = this.getFromUrl(this.context, url, param);
                if (resultBase == null) {
                }
                else if (resultBase.length() > 0) {
                    JSONObject resultJson = new JSONObject(new JSONTokener(resultBase));
                    // optString yields an empty string when the code field is missing, so such
                    // responses are still cached and returned.
                    String stateCode = resultJson.optString("code");
                    // A response whose code is "0" is neither written to the file cache nor
                    // returned; the caller gets null.
                    if (stateCode.equals("0")) {
					resultBase = null;
                    }
				else if (!writeFileWithString(resultBase, f)) {
					resultBase = null;
				}
			}
                else {
                    resultBase = null;
                }
            } catch (Exception error) {
				error.printStackTrace();
				resultBase = null;
			}
        }
		catch (IOException e) {
            resultBase = null;
        }
        return resultBase;
	}


    public String getFromUrl(Context context, String url,
                                  Map<String, String> param)
            throws MyInvokeException, MyServerStatusException {
    	return HttpInvoker.post(context, url, param);
    }

    /**
     * <p>
     * Description: 生成的URL需跟当前URL比对，如相同则读取
     * </p>
     */
    private String _MakeURL(String p_url, Map<String, String> params) {
        if (params == null) {
            return p_url;
        }

        StringBuilder url = new StringBuilder(p_url);
        if (url.indexOf("?") < 0) {
            url.append('?');
        }

        for (String name : params.keySet()) {
            url.append('&');
            url.append(name);
            url.append('=');
            url.append(String.valueOf(params.get(name)));
        }
        return url.toString().replace("?&", "?");
    }

	/**
	 * Returns true only when the whole string was written as UTF-8 and flushed; false if the file
	 * cannot be created or opened.
	 */
	public boolean writeFileWithString(String d, File f) {
		boolean result = false;
		try {
			f.createNewFile();
		} catch (IOException e) {
			return result;
		}
		// createNewFile returns false for a file that already exists, so existence is checked
		// instead, and FileOutputStream then overwrites it.
		if (f.exists()) {
			try (OutputStream fo = new FileOutputStream(f)) {
				OutputStreamWriter writer = new OutputStreamWriter(fo,
						"UTF-8");
				writer.write(d);
				writer.flush();
				writer.close();
				result = true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	return result;
    }

    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }

}
