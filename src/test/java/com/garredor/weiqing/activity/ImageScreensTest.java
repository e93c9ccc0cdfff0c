package com.garredor.weiqing.activity;

import static org.junit.Assert.assertArrayEquals;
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.garredor.flatweiqing.R;
import com.garredor.weiqing.StandInServer;
import com.xc.xcskin.view.ClipImageLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {
    /** The gallery's media provider: every picture is the one file that the test made. */
    public static class Media extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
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

    private static final Uri PICTURE = Uri.parse("content://media/external/images/media/7");

    @Rule
    public StandInServer server = new StandInServer();

    @Before
    public void makeThePicture() throws Exception {
        File picture = File.createTempFile("picture", ".jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Media.path = picture.getPath();
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("wid", "w1").putExtra("dev", "d1").putExtra("access_token", "t1");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Answers the screen's next request, which must be for the given action, as the host would. */
    private static Intent answer(Activity screen, String action, int resultCode, Intent data) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        shadowOf(screen).receiveResult(request, resultCode, data);
        return request;
    }

    /** The uploaded image, checked against the data URL that the screen returned. */
    private void assertUploaded(Activity screen, int n) throws Exception {
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String url = shadowOf(screen).getResultIntent().getStringExtra("bitmap");
        assertTrue(url.startsWith("data:image/jpeg;base64,"));
        byte[] image = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
        Map<String, String> got = server.accepted(n);
        assertEquals(Map.of("endpoint", "Users/Upload", "wid", "w1", "dev", "d1", "access_token", "t1",
                "image", got.get("image")), got);
        assertArrayEquals(image, Files.readAllBytes(new File(got.get("image")).toPath()));
    }

    @Test
    public void thePickedPictureIsClippedAndUploaded() throws Exception {
        NewCropperActivity cropper = open(NewCropperActivity.class);
        answer(cropper, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(PICTURE));
        ClipImageLayout clip = cropper.findViewById(R.id.id_clipImageLayout);
        assertNotNull(clip.mZoomImageView.getDrawable());
        cropper.findViewById(R.id.clip).performClick();

        assertUploaded(cropper, 0);
        assertTrue(Files.size(new File(server.accepted(0).get("image")).toPath()) <= 100 * 1024);
    }

    /** Runs ZoomImgActivity's pick and crop as the gallery and the system cropper would. */
    private static ZoomImgActivity crop(ZoomImgActivity zoom) {
        answer(zoom, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(PICTURE));
        Intent request = answer(zoom, "com.android.camera.action.CROP", Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(85, 85, Bitmap.Config.ARGB_8888)));
        assertEquals(85, request.getIntExtra("outputX", 0));
        assertEquals(85, request.getIntExtra("outputY", 0));
        return zoom;
    }

    @Test
    public void thePickedPictureIsCroppedAndUploaded() throws Exception {
        ZoomImgActivity zoom = crop(open(ZoomImgActivity.class));
        assertNotNull(((ImageView) zoom.findViewById(R.id.crop)).getDrawable());
        assertUploaded(zoom, 0);
    }

    @Test
    public void theCroppedPictureIsUploadedAndTheAnswerReturned() throws Exception {
        UpLoadImgActivity upload = open(UpLoadImgActivity.class);
        Intent started = shadowOf(upload).getNextStartedActivityForResult().intent;
        ZoomImgActivity zoom = crop(Robolectric.buildActivity(ZoomImgActivity.class, started).setup().get());
        assertUploaded(zoom, 0);
        shadowOf(upload).receiveResult(started, shadowOf(zoom).getResultCode(), shadowOf(zoom).getResultIntent());

        StandInServer.await(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        JSONObject answer = new JSONObject(shadowOf(upload).getResultIntent().getStringExtra("imgpath"));
        assertEquals("0", answer.getString("error_code"));
        assertEquals(server.accepted(1).get("image"), answer.getString("path"));
    }

    @Test
    public void anUploadThatGetsNoAnswerToastsWhyOrCancels() {
        System.setProperty("weiqing.server", "http://localhost:1/");
        crop(open(ZoomImgActivity.class));
        StandInServer.await(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().matches("json:\\{\"code\":-?\\d+,\"message\":.*status:NO_ANSWER"));

        UpLoadImgActivity upload = open(UpLoadImgActivity.class);
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("bitmap", "data:image/jpeg;base64,AAAA"));
        StandInServer.await(upload::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode());
    }

    @Test
    public void noPickOrCropCancelsEachImageScreen() {
        for (Class<? extends Activity> screen : java.util.List.of(NewCropperActivity.class, ZoomImgActivity.class)) {
            Activity picker = open(screen);
            answer(picker, Intent.ACTION_PICK, Activity.RESULT_CANCELED, null);
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        }
        ZoomImgActivity zoom = open(ZoomImgActivity.class);
        answer(zoom, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(PICTURE));
        answer(zoom, "com.android.camera.action.CROP", Activity.RESULT_CANCELED, null);
        assertTrue(zoom.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(zoom).getResultCode());
        UpLoadImgActivity upload = open(UpLoadImgActivity.class);
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, new Intent());
        assertTrue(upload.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upload).getResultCode());
    }
}
