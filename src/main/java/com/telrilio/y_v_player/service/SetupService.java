/*
 * Background setup job that runs on the IntentService worker thread. It first pre-generates a
 * thumbnail for each video MediaStore lists on external storage and caches it as a PNG in the
 * app's private covers directory. It then reloads the app-wide favorites map from the provider and
 * trims the last-viewed history. The static sIsRunning flag marks a pass in progress for
 * isRunning() callers and is cleared at the end of the pass and in onDestroy. Thumbnails that
 * could not be made are recorded in the failed-images map from MyImageUtil, so later passes skip
 * them.
 */
package com.telrilio.y_v_player.service;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;

import com.telrilio.y_v_player.app.MyApp;
import com.telrilio.y_v_player.db.MyProvider;
import com.telrilio.y_v_player.utils.MyImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SetupService extends IntentService {

    public static final String ACTION_SCAN_DONE = "com.endcodedev.tri_music.service.ACTION_SCAN_DONE";

    public static final String ACTION_SCAN_ABORT = "com.endcodedev.tri_music.service.ACTION_SCAN_ABORT";

    public static final String BROADCAST_MAIN = "com.endcodedev.tri_music.service.BROADCAST_MAIN";

    private static final String TAG = SetupService.class.getSimpleName();

    private MyImageUtil mMyImageUtil;

    /**
     * Keyed by thumbnail filename, with mObject as a dummy value because ConcurrentHashMap rejects
     * null values.
     */
    private ConcurrentHashMap<String, Object> mFailedImages;

    private Object mObject = new Object();

    private File mCacheDir;

    /**
     * Static, so it outlives any single service instance; read through isRunning().
     */
    private static AtomicBoolean sIsRunning = new AtomicBoolean();


    public SetupService() {
        super("SetupService");
    }

    public SetupService(String name) {
        super("SetupService");
    }

    @Override
    public void onDestroy() {
        sIsRunning.set(false);
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        mFailedImages = mMyImageUtil.getFailedImages();
        // getDir creates the private covers directory if it is absent, so thumbnails can be
        // written without a separate mkdirs call.
        mCacheDir = getDir("covers", Context.MODE_PRIVATE);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Requests arriving while a pass is marked running are dropped, not queued for another
        // pass.
        if(!sIsRunning.get()) {
            sIsRunning.set(true);
            // Each of the three steps has its own try block, so a failure in thumbnail generation
            // or in a provider query does not stop the later steps.
            try{
                initThumbsVideo();
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                ContentResolver cr = getContentResolver();
                Cursor c = cr.query(MyProvider.FAVORITE_URI, new String[]{"track_id", "type"}, null, null, null);
                MyApp myApp = MyApp.getInstance();
                // Cleared before refilling, so favorites removed from the provider also vanish
                // from memory; if the query returns null, the map is left empty.
                myApp.clearFavoriteMap();
                if (c != null && c.moveToFirst())
                    do {
                        String trackId = c.getString(c.getColumnIndex("track_id"));
                        String type = c.getString(c.getColumnIndex("type"));
                        myApp.addToFavoriteMap(trackId, type);
                    } while (c.moveToNext());
                if (c != null)
                    c.close();
            }catch(Exception e){
                e.printStackTrace();
            }
            try{
                ContentResolver cr = getContentResolver();
                Cursor c = cr.query(MyProvider.LAST_VIEW_URI, new String[] {"_id"}, null, null,  null);
                // Example: with 101 history rows the delete runs with no selection, asking the
                // provider to remove every row; with 100 or fewer rows nothing is deleted.
                if(c != null && c.getCount() > 100)
                    cr.delete(MyProvider.LAST_VIEW_URI, null, null);
                if (c != null)
                    c.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            // Reached even after step failures, because each step catches its own exceptions.
            sIsRunning.set(false);
        }
    }

    private void initThumbsVideo(){
        String[] proj = {
                MediaStore.Video.Media.DATA
        };
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    initThumbVideo(videoPath);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private void initThumbVideo(String videoPath){
        String filename = MyImageUtil.getVideoFilename(videoPath);
        // Videos whose thumbnail failed earlier are skipped, so ThumbnailUtils is not rerun on
        // files it already could not handle.
        if(mFailedImages.containsKey(filename))
            Log.i("initThumb()", "fail");
        else {
            File file = new File(mCacheDir, filename);
            // An existing cache file is reused unchanged; thumbnails are only generated when the
            // file is missing.
            if (!file.exists()) {
                Bitmap bmpThumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                if (bmpThumb == null)
                    mFailedImages.put(filename, mObject);
                else {
                    Log.i("initThumb()", "cahce data\n" + file.getAbsolutePath());
                    SetupService.cacheData(bmpThumb, file);
                }
            }
            else
                Log.i("initThumb()", "exist");
        }
    }

    public static void cacheData(Bitmap bmp, File file) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; the whole image is encoded
        // to memory before the file is opened.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bitmapdata);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Write errors are only printed, and the stream is still flushed and closed whenever
            // it was opened.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public File getFileInternal(String filename){
        // Resolves a name in the app's files directory, not in the covers directory used for
        // thumbnails.
        return getBaseContext().getFileStreamPath(filename);
    }

    public static Bitmap retrieveData(File file) {
        // Returns null for a missing file; BitmapFactory.decodeFile also returns null when the
        // data cannot be decoded. Decoding uses the shared cache options from MyImageUtil.
        return !file.exists() ? null : BitmapFactory.decodeFile(file.getAbsolutePath(), MyImageUtil.sBitmapOptionsCache);
    }

    public static boolean isRunning(){ return sIsRunning.get(); }
}
