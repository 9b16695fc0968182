package com.http.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.http.lib.HttpClientUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditorDownloaderTest {

    @Test
    public void downloadWritesTheFile() throws Exception {
        HttpClientUtils.getInstance().init(RuntimeEnvironment.getApplication());
        byte[] content = new byte[70_000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(content)));
        server.start();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");

        DownloadRequest request = new DownloadRequest();
        request.url = server.url("/files/save.zip").toString();
        request.filePath = dir.getPath();
        request.fileName = "save.zip";
        request.taskId = 42;
        final List<String> finished = new ArrayList<>();
        EditorDownloader.addTask(request, new SimpleDownloadObserver() {
            @Override
            public void onFinish(long taskId, String path, String fileName) {
                finished.add(taskId + " " + path + " " + fileName);
            }

            @Override
            public void onLoading(long taskId, float speed, long totalSize, long loadedSize, int percent) {
            }

            @Override
            public void onError(long taskId, String errorMsg, long totalSize, long loadedSize) {
                finished.add("error " + errorMsg);
            }
        });
        EditorDownloader.startTask(42);

        long end = System.currentTimeMillis() + 15000;
        while (finished.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.shutdown();

        assertEquals("42 " + dir.getPath() + " save.zip", finished.get(0));
        File file = new File(dir, "save.zip");
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        assertFalse(new File(dir, "save.zip.temp.42").exists());
    }
}
