/*
 * Wraps raw image bytes and a file name and builds a single multipart part named "files" from
 * them. The bytes are sent as given, and the file name becomes the part's filename.
 */
package com.norverix.mo.comdatalib.request;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SetImageUploadRequest extends ComRequest {

    public byte[] imageByte;
    public String fileName;

    public SetImageUploadRequest(byte[] imageByte, String fileName) {
        this.imageByte = imageByte;
        this.fileName = fileName;
    }


    public MultipartBody.Part getRequestBody() {
        // The media type given here applies to this part's content only, not to the surrounding
        // multipart request.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), imageByte);
        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData("files", fileName, requestFile);
    }
}
