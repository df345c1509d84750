/*
 * Checks that a download which finds a partial file on disk asks only for the missing bytes and
 * leaves the whole file under its final name.
 */
package com.zenvinor.gamecenter.download;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.zenvinor.gamecenter.AppTest;
import com.zenvinor.gamecenter.base.BaseApplication;
import com.zenvinor.gamecenter.bean.DownloadInfo;

public class DownloadManagerTest extends AppTest {

	@Test
	public void resumesFromThePartialFileWithARangeRequest() throws Exception {
		freshDownloads();
		String url = BaseApplication.BASE_URL + "files/game2.apk";
		byte[] served = served(url);
		File dir = new File(DownloadUtils.getDownloadPath());
		// Seeds the first 100 served bytes as the partial copy, so the request must start at byte
		// 100 and a 206 partial reply is expected.
		Files.write(new File(dir, "game2.apk.download").toPath(), Arrays.copyOf(served, 100));

		DownloadInfo info = new DownloadInfo();
		info.app_id = "2";
		info.appDownloadUrl = url;
		info.fileName = "game2.apk";
		info.fileDir = dir.getPath() + "/";
		DownloadUtils.addDownloadTask(info);
		waitFor(() -> DownloadUtils.getDownloadCount() == 0);

		assertTrue(serverLog().contains("files/game2.apk bytes=100- -> 206"));
		assertArrayEquals(served, Files.readAllBytes(new File(dir, "game2.apk").toPath()));
		assertFalse(new File(dir, "game2.apk.download").exists());
	}
}
