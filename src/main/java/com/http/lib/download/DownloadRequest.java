package com.http.lib.download;

import java.util.HashMap;
import java.util.Map;

/** What to download (url) and where (filePath/fileName), under the caller's task id. */
public class DownloadRequest implements Cloneable {
    public String url;
    public String fileName;
    public String filePath;
    public long taskId;
    public Map<String, String> headers;
    public boolean isBackground;

    @Override
    public DownloadRequest clone() {
        try {
            DownloadRequest copy = (DownloadRequest) super.clone();
            if (headers != null) {
                copy.headers = new HashMap<>(headers);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
