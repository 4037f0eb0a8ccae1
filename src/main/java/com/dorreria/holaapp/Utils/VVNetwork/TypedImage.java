/*
 * Exposes an in-memory byte array as a Retrofit TypedOutput: length() reports the array length and
 * writeTo sends the whole array in one write, so the data is held rather than streamed.
 */
package com.dorreria.holaapp.Utils.VVNetwork;

import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedOutput;

public class TypedImage implements TypedOutput {
    private byte[] imageData;
    private String fileName;
    private String mimeType;

    /**
     * Defaults to name image.jpeg and type image/jpeg, which the two-argument constructor also
     * keeps.
     */
    public TypedImage(byte[] imageData) {
        this(imageData, "image.jpeg", "image/jpeg");
    }

    public TypedImage(byte[] imageData, String fileName) {
        this(imageData, fileName, "image/jpeg");
    }

    public TypedImage(byte[] imageData, String fileName, String mimeType) {
        this.imageData = imageData;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return imageData.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(imageData);
    }
}
