/*
 * Robolectric tests for publishing a moment with photos or with a recorded video. Gallery is a
 * ContentProvider registered under the MediaStore authority: query returns one row per path in
 * pictures, and call records a scanned path and returns a content URI ending in its index, which
 * file() maps back to the path. picture() writes a real 640x480 JPEG so decoding, compression and
 * upload have data to work on. The picker, preview and form share the selection through Bimp's
 * static lists drr and bmp, so the photo test clears Gallery's lists first and checks Bimp sizes
 * after each step.
 */
package com.sytevel.xiaoxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sytevel.xiaoxin.base.BaseApplication;
import com.sytevel.xiaoxin.ui.elderLiving.Bimp;
import com.sytevel.xiaoxin.ui.elderLiving.PublishMomentActivity;
import com.sytevel.xiaoxin.ui.elderLiving.TestPicActivity;
import com.sytevel.xiaoxin.video.MainActivity;
import com.sytevel.xiaoxin.views.ImageShowActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class PublishTest extends AppTest {
    /** The device's media store: the pictures written by picture(). */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can fill it before the provider is queried; the photo test clears it
         * at the start.
         */
        static final List<String> pictures = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row is a path plus the bucket "Camera"; MatrixCursor rejects rows whose length
            // differs from the projection, so callers must ask for exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : pictures) {
                cursor.addRow(new Object[]{path, "Camera"});
            }
            return cursor;
        }

        /** The files scanned so far; a file's content address ends in its index here. */
        static final List<String> scanned = new ArrayList<>();

        /** Scanning a file gives it a content address, as the media store does. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            scanned.add(arg);
            android.os.Bundle out = new android.os.Bundle();
            // The first scanned file gets index 0, the second index 1, and so on.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (scanned.size() - 1)));
            return out;
        }

        /** The file that a content address of this store stands for. */
        static File file(Uri uri) {
            // Only URIs returned by call map back; any other last segment fails to parse or is out
            // of range and throws.
            return new File(scanned.get(Integer.parseInt(uri.getLastPathSegment())));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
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

    static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 480; y++) {
                // Every pixel gets its own colour, so the JPEG is not a flat image; the mask keeps
                // 24 bits of RGB.
                image.setRGB(x, y, (x * 7 + y * 13) * 2654435 & 0xFFFFFF);
            }
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /**
     * Kept so a test can pause and resume the form; the tests' local variables named form hide it,
     * hence this.form.
     */
    private org.robolectric.android.controller.ActivityController<PublishMomentActivity> form;

    private PublishMomentActivity form() {
        signedIn();
        form = Robolectric.buildActivity(PublishMomentActivity.class).setup();
        return form.get();
    }

    private static View addCell(PublishMomentActivity form) {
        GridView grid = (GridView) form.findViewById(R.id.add_camare);
        // The add cell is the adapter's last position, and a new view is built on each call.
        View cell = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        return cell.findViewById(R.id.broad_img);
    }

    @Test
    public void photosFromCameraAndGalleryArePreviewedUploadedAndPosted() throws Exception {
        Gallery.pictures.clear();
        Gallery.scanned.clear();
        // Registered before the form starts, so every MediaStore access in this test reaches
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        PublishMomentActivity form = form();
        form.findViewById(R.id.tv_next).performClick();
        assertEquals("请选择图片或录制视频", toast());

        addCell(form).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.camare_phone2).performClick();
        Intent capture = nextStarted(form);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // EXTRA_OUTPUT is a URI from Gallery.call; the test writes the JPEG at its path and
        // returns RESULT_OK with no data.
        picture(Gallery.file((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        await(() -> Bimp.bmp.size() == 1);
        assertNotNull(Bimp.bmp.get(0));

        Gallery.pictures.add(picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dcim/a.jpg")).getPath());
        Gallery.pictures.add(picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dcim/b.jpg")).getPath());
        Gallery.pictures.add(picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dcim/c.jpg")).getPath());
        addCell(form).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.choice_phone2).performClick();
        Intent pick = nextStarted(form);
        TestPicActivity picker = start(TestPicActivity.class, pick);
        ListView albums = (ListView) picker.findViewById(R.id.bucket_list);
        // All three pictures share the bucket "Camera", so the picker shows one album.
        assertEquals(1, albums.getAdapter().getCount());
        albums.performItemClick(null, 0, 0);
        GridView images = (GridView) picker.findViewById(R.id.image_grid);
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        images.performItemClick(images.getAdapter().getView(1, null, images), 1, 1);
        images.performItemClick(images.getAdapter().getView(2, null, images), 2, 2);
        picker.findViewById(R.id.tv_next).performClick();
        // Four paths: the camera shot and the three picked.
        assertEquals(4, Bimp.drr.size());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, null);
        await(() -> Bimp.bmp.size() == 4);
        // Four pictures and the add cell take two rows of four.
        GridView cells = (GridView) form.findViewById(R.id.add_camare);
        // Four pictures plus the add cell make five cells in two rows of four, each row 90 dp; at
        // density 1 that is 180 pixels.
        assertEquals(Math.round(2 * 90 * form.getResources().getDisplayMetrics().density), cells.getLayoutParams().height);

        ImageShowActivity preview = start(ImageShowActivity.class, new Intent().putExtra("index", 2));
        // The index is zero-based in the intent and one-based on screen: index 2 of 4 shows "3/4".
        assertEquals("3/4", text(preview, R.id.image_index));
        preview.findViewById(R.id.image_delete).performClick();
        clickPositive();
        assertEquals(3, Bimp.bmp.size());
        preview.finish();
        // Resume redraws the grid: three pictures plus the add cell give four cells.
        this.form.pause().resume();
        assertEquals(4, cells.getAdapter().getCount());

        ((EditText) form.findViewById(R.id.desc_edt)).setText("今天天气好");
        form.findViewById(R.id.tv_next).performClick();
        await(() -> form.isFinishing());
        assertTrue(BaseApplication.pub);
        JsonObject post = server.elderPost(server.lastElderPostId());
        assertEquals("今天天气好", post.get("content").getAsString());
        String[] media = post.get("media").getAsString().split(",");
        // Only the three remaining pictures are uploaded and listed.
        assertEquals(3, media.length);
        for (String key : media) {
            File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "oss/xiaoxin-img" + key);
            assertTrue(stored.exists());
            // Integer division allows up to 40*1024+1023 bytes per stored file.
            assertTrue(stored.length() / 1024 <= 40);
        }
    }

    @Test
    public void aVideoIsRecordedLongEnoughUploadedAndPosted() {
        PublishMomentActivity form = form();
        addCell(form).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.add_vidio).performClick();
        Intent record = nextStarted(form);
        MainActivity recorder = start(MainActivity.class, record);
        View shoot = recorder.findViewById(R.id.shoot_button);
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Releasing at once is too short, so the recorder shows a toast and stays open.
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("视频录制时间太短", toast());
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // After 5000 ms on the clock the release finishes the recorder with the file path under
        // "video".
        advance(5000);
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
        assertTrue(recorder.isFinishing());
        Intent video = shadowOf(recorder).getResultIntent();
        assertNotNull(video.getStringExtra("video"));

        shadowOf(form).receiveResult(record, Activity.RESULT_OK, video);
        assertTrue(shown(form.findViewById(R.id.my_video)));
        form.findViewById(R.id.tv_back).performClick();
        // Back with a video attached shows a confirmation dialog; the test then publishes anyway.
        assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        form.findViewById(R.id.tv_next).performClick();
        await(() -> form.isFinishing());
        JsonObject post = server.elderPost(server.lastElderPostId());
        assertEquals(1, post.get("type").getAsInt());
        // The post has type 1 and media of the form /living/1/ followed by fourteen digits and
        // .mp4.
        assertTrue(post.get("media").getAsString().matches("/living/1/\\d{14}\\.mp4"));
    }
}
