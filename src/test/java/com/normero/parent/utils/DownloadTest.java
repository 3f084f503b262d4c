/*
 * Checks that a download barred from overwriting leaves an existing file alone and cleans up after
 * itself. It also checks that the same handler, allowed to overwrite, replaces the file. The test
 * plants a file where DownloadUtil saves the portal's /res/sound.wav, runs DownloadUtil twice,
 * then drives FileHttpResponseHandler directly in both modes.
 */
package com.normero.parent.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;

import com.normero.android.devlib.exception.FileAlreadyExistException;
import com.normero.android.devlib.utils.ExternalOverFroyoUtils;
import com.normero.parent.AppTest;
import com.normero.parent.downLoad.http.AsyncHttpClient;
import com.normero.parent.downLoad.http.FileHttpResponseHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DownloadTest extends AppTest {

	@Test
	public void aDownloadThatMayNotOverwriteLeavesAnExistingFile() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		String url = portal.url() + "/res/sound.wav";
		// The file sits under the voice cache directory at the path DownloadUtil is given below,
		// so the download targets this same file.
		File sound = new File(ExternalOverFroyoUtils.getDiskCacheDir(app, DownloadUtil.VOICE_DIR_NAME), "res/sound.wav");
		sound.getParentFile().mkdirs();
		Files.write(sound.toPath(), "old".getBytes(StandardCharsets.UTF_8));

		// The sound download of DownloadUtil (as PlayVoiceThread starts it) may not overwrite.
		ProgressDialog dialog = new ProgressDialog(app);
		dialog.show();
		DownloadUtil download = new DownloadUtil(app, dialog, "/res/sound.wav");
		download.doDownLoad(url);
		// The dialog is dismissed when the download ends, even on failure, so its closing is the
		// signal to check the file.
		waitFor(() -> !dialog.isShowing());
		assertEquals("old", new String(Files.readAllBytes(sound.toPath()), StandardCharsets.UTF_8));
		// No partial .tmp file may be left beside the kept one.
		assertFalse(new File(sound.getPath() + ".tmp").exists());
		// Started again, it fails again and again dismisses its dialog.
		dialog.show();
		download.doDownLoad(url);
		waitFor(() -> !dialog.isShowing());

		// Its handler fails with FileAlreadyExistException; one that may overwrite replaces the file.
		Throwable[] failure = new Throwable[1];
		new AsyncHttpClient().download(url, new FileHttpResponseHandler(sound.getPath()) {
			@Override
			public void onFailure(Throwable error) {
				failure[0] = error;
			}
		});
		waitFor(() -> failure[0] != null);
		assertTrue(failure[0] instanceof FileAlreadyExistException);
		String[] saved = new String[1];
		new AsyncHttpClient().download(url, new FileHttpResponseHandler(sound.getPath(), true) {
			@Override
			public void onSuccess(String content) {
				saved[0] = content;
			}
		});
		waitFor(() -> saved[0] != null);
		// On success the handler reports the saved file's absolute path, and the file's bytes now
		// match the portal's resource.
		assertEquals(sound.getAbsolutePath(), saved[0]);
		assertArrayEquals(getClass().getResourceAsStream("/portal/res/sound.wav").readAllBytes(), Files.readAllBytes(sound.toPath()));
	}
}
