/*
 * One Runnable that does one of two jobs, picked by the constructor used and stored as type. Type
 * 0 builds the Room message database once, with the two migration objects, and hands it to a
 * MessageCleaner. Type 1 turns a scan result into a result Intent, optionally saving the preview
 * frame as a JPEG in the cache directory, then calls setResult with RESULT_OK on outer.a before
 * calling outer.a().
 */
package push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.zxing.ResultMetadataType;

import com.galsavik.notificationcenter.db.MessageDatabase;
import com.journeyapps.barcodescanner.b_2;

import scanner.PreviewFrame;
import scanner.ScanResultWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public final class BackgroundTask implements Runnable {
    /**
     * target and argument are untyped so both jobs share the fields; run() casts them back by
     * type, so they must match the constructor that set it.
     */
    public final Object target;
    public final Object argument;
    public final int type;

    public BackgroundTask(MessageCleaner messageCleaner, Context context) {
        type = 0;
        target = messageCleaner;
        argument = context;
    }

    public BackgroundTask(b_2.a callback, ScanResultWrapper wrapper) {
        type = 1;
        target = callback;
        argument = wrapper;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                final MessageCleaner messageCleaner = (MessageCleaner) target;
                final Context context = (Context) argument;

                final MessageDbMigration1To2 migration1 = new MessageDbMigration1To2();
                final MessageDbMigration2To3 migration2 = new MessageDbMigration2To3();

                // The shared static instance is built only when absent, allows main-thread queries
                // and uses the database name "message-database".
                if (MessageDatabase.instance == null) {
                    RoomDatabase.Builder<MessageDatabase> builder = Room.databaseBuilder(context,
                            MessageDatabase.class,
                            "message-database");
                    builder.allowMainThreadQueries();
                    builder.addMigrations(migration1, migration2);
                    MessageDatabase.instance = builder.build();
                }

                // Later calls reuse the existing instance rather than building a second one.
                messageCleaner.database = MessageDatabase.instance;
                break;
            }
            case 1: {
                final b_2.a callback = (b_2.a) target;
                ScanResultWrapper scanResultWrapper = (ScanResultWrapper) argument;
                b_2 outer = callback.this$0;

                String imageFileName = null;
                if (outer.d) {
                    PreviewFrame preview = scanResultWrapper.preview;
                    // The preview frame goes through JPEG at quality 90 so BitmapFactory can
                    // decode it; inSampleSize 2 halves each side, e.g. 640x480 decodes as 320x240.
                    YuvImage yuvimage = new YuvImage(preview.size.data,
                            preview.format, preview.size.width, preview.size.height, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Rect rect = new Rect(0, 0, preview.size.width, preview.size.height);
                    yuvimage.compressToJpeg(rect, 90, baos);
                    byte[] rawImage = baos.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage,
                            0, rawImage.length, options);

                    // A non-zero rotation is applied by copying into a rotated bitmap; at 90
                    // degrees the 320x240 example becomes 240x320.
                    if (preview.rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(preview.rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                                false);
                    }

                    // The image goes to a uniquely named temp file in outer.a's cache directory;
                    // if that fails a warning is logged and no image path is added.
                    try {
                        File file = File.createTempFile("barcodeimage", ".jpg",
                                outer.a.getCacheDir());
                        FileOutputStream fos = new FileOutputStream(file);

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();

                        imageFileName = file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("b", "Unable to create temporary file and store bitmap! " + e);
                    }
                }

                // The scan text and format are always included; raw bytes only when non-empty.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra("SCAN_RESULT", scanResultWrapper.result.text);
                intent.putExtra("SCAN_RESULT_FORMAT", scanResultWrapper.result.format.toString());
                byte[] rawBytes = scanResultWrapper.result.rawBytes;
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }

                Map<ResultMetadataType, Object> metadata = scanResultWrapper.result.metadata;
                // Each metadata entry becomes an extra only when present; byte segments are
                // numbered from 0 in iteration order, so two segments give suffixes 0 and 1.
                if (metadata != null) {
                    if (metadata.containsKey(ResultMetadataType.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ResultMetadataType.UPC_EAN_EXTENSION).toString());
                    }
                    Number orientation = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }
                    String ecLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                    }
                    Iterable<byte[]> byteSegments = (Iterable<byte[]>) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        int i = 0;
                        for (byte[] byteSegment : byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
                            i++;
                        }
                    }
                }
                if (imageFileName != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imageFileName);
                }

                // The result intent is set before outer.a() is called.
                outer.a.setResult(Activity.RESULT_OK, intent);
                outer.a();
                break;
            }
            default:
                break;
        }
    }
}
