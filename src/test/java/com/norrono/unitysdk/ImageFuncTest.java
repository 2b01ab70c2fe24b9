/*
 * Plays the game's part for FuncPlugin's picture functions: choosing from the album or the camera,
 * cropping, saving to the gallery and watching for screenshots. Every step Android would do for
 * the user is done here through shadows: dialog clicks, activity results, permission answers and
 * media-store changes. Each outcome is read from toasts, started intents and files, or from the
 * messages UnityTestBase records as "lua id data" and "release id".
 */
package com.norrono.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.norrono.unitysdk.cropImage.CropImage;
import com.norrono.unitysdk.plugins.FuncPlugin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics give Bitmap real pixels, so compress writes a PNG that the code under test can
 * decode again.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFuncTest extends UnityTestBase {

    /**
     * Writes a 40 by 20 pixel PNG into the app's files directory and returns that file.
     */
    private File picture(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void albumPictureIsCroppedAndSavedAsMyIcon() throws Exception {
        FuncPlugin func = plugin("FuncPlugin");
        // With true, this test expects the album result to be sent on to CropImage.
        func.chooseImage(21, true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 0 of the chooser is the album; the camera tests click item 1.
        shadowOf(dialog).clickOnItem(0);
        // The pick intent is looked for only after 60 ms of main-looper time have passed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture("album.png"))));
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
        // The crop request asks for an aspect ratio whose x part is 3.
        assertEquals(3, cropIntent.getIntExtra("aspectX", 0));

        // setup runs CropImage through create, start and resume; with no user input, it is
        // expected to have set RESULT_OK by then.
        ActivityController<CropImage> crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup();
        assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        shadowOf(activity).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop.get()).getResultIntent());

        // Message id 21 is the methodId given to chooseImage, and the data is the name of the
        // saved file.
        assertEquals("lua 21 MyIcon.png", awaitMessage("lua 21 "));
        assertTrue(new File(activity.getExternalFilesDir(""), "MyIcon.png").exists());
    }

    /** Chooses the camera and answers its permissions as Android 13 does: write storage is always denied. */
    private void chooseCameraAndAnswer(int methodId, int cameraAnswer) {
        FuncPlugin func = plugin("FuncPlugin");
        func.chooseImage(methodId, false);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        // Whatever permissions were asked, only CAMERA gets cameraAnswer and every other one gets
        // -1 (denied). For example, if CAMERA and WRITE_EXTERNAL_STORAGE were asked and
        // cameraAnswer is 0, the answers are {0, -1}.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            answers[i] = Manifest.permission.CAMERA.equals(asked[i]) ? cameraAnswer : -1;
        }
        controller.get().onRequestPermissionsResult(2019040905, asked, answers);
    }

    @Test
    public void cameraNeedsPermissionAndOpensOnceTheCameraIsAllowed() {
        chooseCameraAndAnswer(22, -1);
        assertEquals("需要授权相机和存储权限", ShadowToast.getTextOfLatestToast());
        // A denied camera must send no message at all to the game.
        assertTrue(received.isEmpty());

        // Granting the camera alone, with storage still denied, must be enough to start the
        // capture intent.
        chooseCameraAndAnswer(24, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void anAlbumFileThatIsNoPictureSendsNothing() throws Exception {
        FuncPlugin func = plugin("FuncPlugin");
        func.chooseImage(25, false);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File notes = new File(activity.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("no picture".getBytes());
        }
        // A text file given as the album result must not produce any message for id 25.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertTrue(received.stream().noneMatch(m -> m.startsWith("lua 25")));
    }

    @Test
    public void imageIsSavedToTheGalleryOnceWriteIsGranted() throws Exception {
        FuncPlugin func = plugin("FuncPlugin");
        File source = picture("share.png");
        func.saveImage(source.getPath());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;

        // The grant is made in the app as well as in the result array, so both say the same thing.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.get().onRequestPermissionsResult(2020051101, asked, new int[]{0});
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "htxy").listFiles();
        assertEquals(1, saved.length);
        // The saved copy must have the same byte length as the source.
        assertEquals(source.length(), saved[0].length());
    }

    /**
     * The media store of the device: its newest picture is a screenshot. Like Android 11 and later,
     * it refuses a limit inside the sort order.
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if (sort != null && sort.toLowerCase().contains("limit")) {
                throw new IllegalArgumentException("Invalid token limit");
            }
            // The row has one cell per requested column: the screenshot path first, then the
            // current time in seconds in every other cell. The projection must therefore name at
            // least one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            row[0] = "/sdcard/Pictures/Screenshots/Screenshot_1.png";
            for (int i = 1; i < row.length; i++) {
                row[i] = System.currentTimeMillis() / 1000;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void screenshotIsReportedWhileWatching() throws Exception {
        // Registered under the media store's authority, so queries made by the code under test
        // reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FuncPlugin func = plugin("FuncPlugin");
        func.observerShot(23, true);
        // Stands in for a new picture arriving among the external images.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        assertNotNull(awaitMessage("lua 23 "));

        // Turning the watch off is expected to answer with a release message for id 23.
        func.observerShot(23, false);
        awaitMessage("release 23");
    }
}
