/*
 * Puts an experience's files on local storage and hands them to a listener. loadExperience treats
 * an existing directory under the app files dir as a cache hit and answers at once. On a miss, a
 * DownloadTask streams "<path>.zip" from the server's uploads folder into the files dir and
 * reports progress. unzipExperience then extracts the archive into "<path>" and deletes it. The
 * listener gets the directory and whether it was cached, or an error.
 */
package com.dorreria.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorreria.holaapp.customs.M3Application;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class M3RAManager {

    /**
     * A path such as "demo" is fetched from BASE_URL + "demo.zip".
     */
    private static final String BASE_URL = com.dorreria.holaapp.BuildConfig.SERVER + "/uploads/";

    /**
     * onProgress gets the share of bytes received so far; onCompletion gets either an error with a
     * null file, or a directory with a null error.
     */
    public interface ExperienceInterfaceManager{
        public void onCompletion(Error error, File tempFile, boolean isFileCached);
        public void onProgress( Float progress );
    }

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to get it.
     */
    private static M3RAManager ourInstance = new M3RAManager();

    public static M3RAManager getInstance() {
        return ourInstance;
    }

    private M3RAManager() {
    }


    public void loadExperience( String path, ExperienceInterfaceManager listener ){

        // The unzipped directory is the cache marker: its presence alone means the experience is
        // ready, which is why a failed unzip removes it.
        File filePath = new File( M3Application.getAppContext().getFilesDir(), path );

        // On a hit the listener is called synchronously on the caller's thread with isFileCached
        // true. A null listener still starts the download but gets no reports.
        if( !filePath.exists() )
            new DownloadTask(listener).execute(path);
        else if( listener != null )
            listener.onCompletion( null, filePath, true );

    }

    // Unzips the downloaded "<path>.zip" into "<path>" and removes the archive; on a failure the
    // partly unzipped "<path>" is removed and the error goes on to the caller
    private File unzipExperience( String path ) throws IOException {

        // Stays null when no archive exists, so DownloadTask gets null back and sends no
        // completion.
        File response = null;
        File zipFile = new File( M3Application.getAppContext().getFilesDir(), path + ".zip" );
        if( zipFile.exists() ){

            try {
                response = new File(M3Application.getAppContext().getFilesDir(), path );
                unzip( zipFile, response );
                M3Application.getAppContext().deleteFile( path + ".zip" );
            } catch ( Exception  e) {
                e.printStackTrace();
                deleteItems( response );
                throw e;
            }

        }

        return response;

    }

    public static void unzip(File source, File outputDirectory) throws IOException {
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
        try {
            ZipEntry entry;
            String name;
            File file;
            File d;
            byte[] buffer = new byte[8192];
            // Canonical paths resolve ".." and links, so the check compares real locations: for
            // output "/data/x", an entry "../y" resolves to "/data/y" and is rejected.
            String outputPath = outputDirectory.getCanonicalPath();
            while ((entry = zin.getNextEntry()) != null) {
                name = entry.getName();
                file = new File(outputDirectory, name);
                // reject entries that would be written outside the output directory
                String entryPath = file.getCanonicalPath();
                if (!entryPath.equals(outputPath) && !entryPath.startsWith(outputPath + File.separator)) {
                    throw new IOException("entry outside target directory: " + name);
                }
                // Archives may list files without their folders, so each file's parent is created
                // on demand.
                d = entry.isDirectory() ? file : file.getParentFile();
                if (!d.isDirectory() && !d.mkdirs()) {
                    throw new FileNotFoundException("directory can not be created: " + d.getAbsolutePath() );
                }
                if (entry.isDirectory()) continue;
                FileOutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies one entry before getNextEntry moves on.
                    while ((count = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zin.close();
        }
    }

    /**
     * Removes children first because File.delete fails on a non-empty directory; a failed delete
     * is only logged, so callers are not told.
     */
    public static void deleteItems(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteItems(child);
            }
        }

        boolean deleted = fileOrDirectory.delete();
        if (!deleted) {
            Log.e("ERROR", "File " + fileOrDirectory + "not deleted!");
        }
    }

    /**
     * Runs one download per cache miss. Errors are posted to the main thread straight from the
     * background, and the null result that follows makes onPostExecute skip a second callback.
     */
    private  class  DownloadTask extends AsyncTask<String, Float, File> {

        private  ExperienceInterfaceManager listener;

        private DownloadTask( ExperienceInterfaceManager listener ){
            this.listener = listener;
        }

        @Override
        protected File doInBackground(String... strings) {
            try {
                String filePath = strings[0] + ".zip";
                URL url = new URL( BASE_URL + filePath);
                HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
                FileOutputStream fileOutputStream = M3Application.getAppContext().openFileOutput( filePath, Context.MODE_PRIVATE);

                InputStream inputStream = urlConnection.getInputStream();
                // getContentLength is -1 when the server sends no length, so progress is published
                // only for a known size; 512 of 2048 bytes reports 0.25.
                long fileSize = urlConnection.getContentLength();
                long total = 0;

                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                while ( (bufferLength = inputStream.read(buffer)) != -1 ) {
                    fileOutputStream.write(buffer, 0, bufferLength);
                    total += bufferLength;
                    if( fileSize > 0 )
                        publishProgress( (float)total/fileSize );
                }
                fileOutputStream.flush();

                fileOutputStream.close();
                inputStream.close();

                return unzipExperience( strings[0] );
            } catch (final Exception e) {

                final Error error;
                // A FileNotFoundException, which HttpURLConnection throws for a missing resource
                // such as a 404, gets a fixed user message; other failures are wrapped whole.
                if( e instanceof FileNotFoundException )
                    error = new Error( "No se ha encontrado esta experiencia..." );
                else
                    error = new Error(e);

                if( listener != null ){
                    new Handler( Looper.getMainLooper() ).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompletion( error, null, false );
                        }
                    });
                }

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Float... values) {

            if( listener != null )
                listener.onProgress( values[0] );

        }

        @Override
        protected void onPostExecute(File file) {

            if( listener != null && file != null )
                listener.onCompletion(null, file, false);

        }
    }

}
