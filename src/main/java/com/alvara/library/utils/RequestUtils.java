/*
 * Wraps a file as a multipart form part named partName, using the file's name as the filename and
 * a MIME type guessed from its extension.
 */
package com.alvara.library.utils;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestUtils {

    /**
     * 上传文件的表单项，类型按文件名猜
     */
    public static MultipartBody.Part getMultipartBody(File file, String partName) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // An extension with no known type gives null, so the generic binary type is used instead.
        if (type == null) {
            type = "application/octet-stream";
        }
        RequestBody body = RequestBody.create(MediaType.parse(type), file);
        return MultipartBody.Part.createFormData(partName, file.getName(), body);
    }
}
