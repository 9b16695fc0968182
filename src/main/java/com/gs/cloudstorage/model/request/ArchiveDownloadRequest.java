/*
 * Builds the POST request that fetches one cloud save slot from "/storage/downloadStorage". It
 * carries the same identity, slot and version fields as the delete request, and only the endpoint
 * differs. The constructors store the fields, generateRequestBody encodes them as multipart form
 * parts, and generateRequest wraps a freshly built body through the base class.
 */
package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.gs.cloudstorage.CSConfig;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ArchiveDownloadRequest extends BaseArchivePostRequest {
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private Map<String, String> ext;
    private String archiveId;//档位id
    private String archiveName;//档位名称
    private String gameVersion;//游戏版本

    /**
     * Sets the fixed download endpoint and the CSConfig probe path once the base class holds
     * requestPath.
     */
    public ArchiveDownloadRequest(String requestPath, String gameId, String userId, String accessToken,
                                  String channelId, Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(requestPath);
        setRequestPath("/storage/downloadStorage");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveId = archiveId;
        this.archiveName = archiveName;
        this.gameVersion = gameVersion;
    }

    /**
     * Differs from the single-path form only in giving the base class a list of paths.
     */
    public ArchiveDownloadRequest(List<String> requestPathLis, String gameId, String userId, String accessToken,
                                  String channelId, Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(requestPathLis);
        setRequestPath("/storage/downloadStorage");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.archiveId = archiveId;
        this.archiveName = archiveName;
        this.gameVersion = gameVersion;
    }

    @Override
    public RequestBody generateRequestBody() {
        // A fresh UUID requestId is made per body. Each missing text value is sent as "" so that
        // every part is present.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("lang", generateLang())
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId",
                        TextUtils.isEmpty(gameId)?"":gameId)
                .addFormDataPart("userId",
                        TextUtils.isEmpty(userId)?"":userId)
                .addFormDataPart("accessToken",
                        TextUtils.isEmpty(accessToken)?"":accessToken)
                .addFormDataPart("channelId",
                        TextUtils.isEmpty(channelId)?"":channelId)
                .addFormDataPart("archiveId",
                        TextUtils.isEmpty(archiveId)?"":archiveId)
                .addFormDataPart("archiveName",
                        TextUtils.isEmpty(archiveName)?"":archiveName)
                .addFormDataPart("gameVersion",
                        TextUtils.isEmpty(gameVersion)?"":gameVersion);

        // A null ext sends no "ext" part. A map that fails JSON conversion is dropped the same
        // way, with no error reported.
        if (ext != null) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                builder.addFormDataPart("ext", jsonObject.toString());
            } catch (Exception e) {
            }
        }

        return builder.build();
    }

    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }
}
