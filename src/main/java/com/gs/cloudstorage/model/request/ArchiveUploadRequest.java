/*
 * Builds the multipart POST body that sends a zipped save archive and its metadata to the upload
 * endpoint. Both constructors hand their host or host list to the base class, set the same request
 * path and probe path, and store every argument unchanged. generateRequest then builds the body
 * from those fields and passes it to the inherited request builder. Text fields that are null or
 * empty go out as empty strings, while the slot and MD5 are passed as given. The optional ext map
 * is sent as one JSON form field.
 */
package com.gs.cloudstorage.model.request;

import android.text.TextUtils;

import com.gs.cloudstorage.CSConfig;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ArchiveUploadRequest extends BaseArchivePostRequest {
    private String gameId;
    private String userId;
    private String accessToken;
    private String channelId;
    private Map<String, String> ext;

    private String archiveName;
    private String archiveDesc;
    private long archiveTime;
    private long archiveSize;
    private String archiveSlot;

    private String gameVersion;

    private File archiveZip;
    private String archiveMD5;

    public ArchiveUploadRequest(String host, String gameId, String userId, String accessToken, String channelId,
                                Map<String, String> ext, String archiveName, String archiveDesc, long archiveTime,
                                long archiveSize, String archiveSlot, String gameVersion, File archiveZip,
                                String archiveMD5) {
        super(host);

        // The same path and probe path are set in the list-of-hosts constructor below, so a change
        // here has to be made in both places.
        setRequestPath("/storage/mult/upload");
        setProbePath(CSConfig.probePath);

        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;

        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.archiveSlot = archiveSlot;

        this.gameVersion = gameVersion;

        this.archiveZip = archiveZip;
        this.archiveMD5 = archiveMD5;
    }

    public ArchiveUploadRequest(List<String> hosts, String gameId, String userId, String accessToken, String channelId,
                                Map<String, String> ext, String archiveName, String archiveDesc, long archiveTime,
                                long archiveSize, String archiveSlot, String gameVersion, File archiveZip,
                                String archiveMD5) {
        super(hosts);

        setRequestPath("/storage/mult/upload");
        setProbePath(CSConfig.probePath);

        this.gameId = gameId;
        this.userId = userId;
        this.accessToken = accessToken;
        this.channelId = channelId;
        this.ext = ext;

        this.archiveName = archiveName;
        this.archiveDesc = archiveDesc;
        this.archiveTime = archiveTime;
        this.archiveSize = archiveSize;
        this.archiveSlot = archiveSlot;

        this.gameVersion = gameVersion;

        this.archiveZip = archiveZip;
        this.archiveMD5 = archiveMD5;
    }

    @Override
    public RequestBody generateRequestBody() {
        // lang comes from the device locale through generateLang. archiveTime and archiveSize are
        // sent as decimal text, so a size of 2048 becomes "2048". The file part is named after
        // archiveName and typed application/zip, so the server sees whatever file name the caller
        // passed; the upload task passes "archive.zip".
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("lang", generateLang())
                .addFormDataPart("requestId", UUID.randomUUID().toString())
                .addFormDataPart("gameId", TextUtils.isEmpty(gameId) ? "" : gameId)
                .addFormDataPart("userId", TextUtils.isEmpty(userId) ? "" : userId)
                .addFormDataPart("accessToken", TextUtils.isEmpty(accessToken) ? "" : accessToken)
                .addFormDataPart("channelId", TextUtils.isEmpty(channelId) ? "" : channelId)

                .addFormDataPart("archiveName", TextUtils.isEmpty(archiveName) ? "" : archiveName)
                .addFormDataPart("archiveDesc", TextUtils.isEmpty(archiveDesc) ? "" : archiveDesc)
                .addFormDataPart("archiveTime", String.valueOf(archiveTime))
                .addFormDataPart("archiveSize", String.valueOf(archiveSize))
                .addFormDataPart("archiveSlot", archiveSlot)

                .addFormDataPart("multipartFile", archiveName,
                        RequestBody.create(MediaType.parse("application/zip"), archiveZip))
                .addFormDataPart("archiveMd5", archiveMD5)

                .addFormDataPart("gameVersion", !TextUtils.isEmpty(gameVersion) ? gameVersion : "");

        // ext is optional. When it is null, no ext part is added. If the JSON conversion throws,
        // the part is dropped and the body is still built without it.
        if (ext != null)
            try {
                builder.addFormDataPart("ext", new JSONObject(ext).toString());
            } catch (Exception e) {

            }

        return builder.build();
    }

    /**
     * A new body is built on every call, so each request carries a newly drawn random requestId.
     */
    public Request generateRequest() {
        return super.generateRequest(generateRequestBody());
    }

}
