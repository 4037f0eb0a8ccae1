/*
 * Reads a whole file into memory in the constructor and serves it as a Retrofit TypedOutput with a
 * caller-given name and fixed type video/mp4.
 */
package com.dorreria.holaapp.Utils.VVNetwork;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import retrofit.mime.TypedOutput;

public class TypedVideo implements TypedOutput {

    private byte[] bytes;
    private String filename;

    public TypedVideo(String filename, File file) throws IOException {
        this.filename = filename;
        this.bytes = toByteArray(file);
    }

    @Override
    public String fileName() {
        return filename;
    }

    @Override
    public String mimeType() {
        return "video/mp4";
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }

    private byte[] toByteArray(File file) throws IOException {
        byte buffer[] = null;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {

            buffer = new byte[(int) raf.length()];
            raf.read(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrowing the caught Exception fits the throws IOException clause because Java's
            // precise rethrow sees only IOException from the try body; try-with-resources closes
            // the file first.
            throw e;
        }

        return buffer;
    }
}
