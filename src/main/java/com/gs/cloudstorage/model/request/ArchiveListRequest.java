/*
 * Builds the POST request that lists a user's cloud save slots at "/storage/mult/list". The
 * constructors store the identity, version and ext values and set the endpoint and probe path.
 * generateRequestBody encodes them as multipart form parts together with fixed paging values, and
 * generateRequest wraps the result through the base class.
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

public class ArchiveListRequest extends BaseArchivePostRequest{
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private Map<String, String> ext;
    private String gameVersion;//游戏版本
    private String pageNo;
    private String pageSize;

    public ArchiveListRequest(String requestPath, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String gameVersion) {
        super(requestPath);
        setRequestPath("/storage/mult/list");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.gameVersion = gameVersion;
    }

    /**
     * Same as the single-path constructor, except that the base class receives a list of paths.
     */
    public ArchiveListRequest(List<String> requestPathLis, String gameId, String userId, String accessToken, String channelId, Map<String, String> ext, String gameVersion) {
        super(requestPathLis);
        setRequestPath("/storage/mult/list");
        setProbePath(CSConfig.probePath);
        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;
        this.gameVersion = gameVersion;
    }

    @Override
    public RequestBody generateRequestBody() {
        // Paging is fixed to page "1" with size "2", which asks for at most the two slots that
        // traceManagementShow reads by index. Null or empty text values are sent as "".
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
                .addFormDataPart("gameVersion",
                        TextUtils.isEmpty(gameVersion)?"":gameVersion)
                .addFormDataPart("pageSize","2")
                .addFormDataPart("pageNo","1");

        // ext becomes one JSON string part. A conversion error drops the part silently.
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
