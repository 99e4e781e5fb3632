/*
 * Posts an image to the upload endpoint as two parameters: the file's name and its whole content
 * encoded as Base64. The file is read from the stored path only when the parameters are built, not
 * at construction.
 */
package com.norlevik.hdms.app.network.request.livestreaming;

import android.util.Base64;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * 上传图片：文件名和 Base64 编码的内容；读不出的文件不带内容
 */
public class UploadImageFileRequest extends HttpRequest {

    private String path;

    static final String url = "/m/ajax/uploadImage.cobo";

    public UploadImageFileRequest(String path) {
        this.path = path;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // Creating a File does not touch the disk, so a missing path is only noticed by the read
        // below.
        File file = new File(path);
        params.put("fileName", file.getName());
        try {
            // readAllBytes loads the whole file into memory, and NO_WRAP gives one line with no
            // line breaks; for example, a 3-byte file becomes 4 Base64 characters.
            params.put("file", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
        } catch (IOException e) {
            // When the read fails, the stack trace is printed and the method returns normally, so
            // the request still carries fileName but no file key.
            e.printStackTrace();
        }
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> params) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }
}
