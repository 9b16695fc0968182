/*
 * Builds the POST request that deletes one cloud save slot at "/storage/deleteStorage". The
 * constructors store the account, game and slot fields; the String and List forms differ only in
 * what the base class receives. generateRequestBody turns the fields into multipart form parts,
 * and generateRequest passes that body to the base class to build the OkHttp Request. The body,
 * and with it the requestId, is rebuilt on every generateRequest call.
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

/**
 * 本类用于删除存档时的网络请求
 */
public class ArchiveDeleteRequest extends BaseArchivePostRequest {
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private Map<String, String> ext;
    private String archiveId;//档位id
    private String archiveName;//档位名称
    private String gameVersion;//游戏版本

    /**
     * The endpoint and probe path are set after the base constructor, so they are the same for
     * both forms. The ext map is kept by reference, so changes to it before the body is built show
     * up in the request.
     */
    public ArchiveDeleteRequest(String requestPath, String gameId, String userId, String accessToken,
                                String channelId, Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(requestPath);
        setRequestPath("/storage/deleteStorage");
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

    public ArchiveDeleteRequest(List<String> requestPathLis, String gameId, String userId, String accessToken,
                                String channelId, Map<String, String> ext, String archiveId, String archiveName, String gameVersion) {
        super(requestPathLis);
        setRequestPath("/storage/deleteStorage");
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
        // Every text field is always sent, with null or "" turned into "". This means the server
        // receives the same set of parts whether or not a value is known.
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

        // ext is sent as one JSON object string, for example {"k":"v"}. If building it throws, the
        // part is left out and the request still goes ahead without it.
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
