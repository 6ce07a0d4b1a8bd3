/*
 * Loads a chosen or captured image from a content Uri and returns it as a Bitmap plus Base64 text,
 * either fitted to configured bounds or as the raw file bytes. It also builds the chooser Intents
 * that let the user pick an image or take a photo. The chooser builders expand one pick or capture
 * Intent through addResolvedIntents, and the capture Intent sends the camera's output to the file
 * from getTempImageFile. Both loaders read content through the ContentResolver, and
 * getImageRotation reads orientation either from EXIF tags or from the media store.
 */
package app.imagepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ImagePicker {

    public final static String TAG = "ImagePicker";

    public final static List<String> imageExtensions = Arrays.asList("JPEG", "JPG", "PNG");
    /**
     * Sizes in bytes: 102,400, 2,097,152 and 1,024,000. They are non-final statics, so any code
     * can change them for every later caller.
     */
    public static int minImageSize = 100 * 1024;
    public static int maxFileSize = 2048 * 1024;
    public static int minFileSize = 1000 * 1024;

    /**
     * The first decode only supplies opts.outWidth and outHeight. The second decode uses a
     * computed inSampleSize, and its bitmap is drawn into a canvas of the fitted size, compressed
     * as JPEG and Base64-encoded. Returns null if nothing decodes or the canvas bitmap can't be
     * allocated.
     */
    public static ImagePickerResponse loadScaledImage(Context context, final Uri uri, JSONObject configuration) {
        Bitmap bitmap = null;

        final int maxWidth, maxHeight;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        int scaledWidth, scaledHeight;
        // This overrides the line above, so the first pass decodes full pixels; only its reported
        // size is used below.
        opts.inJustDecodeBounds = false;
        opts.inDither = false;//Disable Dithering mode
        opts.inPurgeable = true;//Tell to gc that whether it needs free memory, the Bitmap can be cleared
        opts.inInputShareable = true;//Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
        opts.inTempStorage = new byte[16 * 1024];

        AssetFileDescriptor res;
        try {
            res = openFileDescriptor(context, uri);
            if (res != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(res.getFileDescriptor(), null, opts);
            }
        } catch (OutOfMemoryError e) {
            // The error is swallowed, so bitmap stays null and sizing continues.
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(e.getMessage()))
                e.getMessage();
        }

        float bmSrcWidth = opts.outWidth;
        float bmSrcHeight = opts.outHeight;

        // When the configuration omits the bounds, they default to 612 wide by 816 high.
        float bmNewHeight = Float.valueOf(configuration.optInt("maxHeight", 816));
        float bmNewWidth = Float.valueOf(configuration.optInt("maxWidth", 612));

        float srcRatio = bmSrcWidth / bmSrcHeight;
        float dstRatio = bmNewWidth / bmNewHeight;

        // Fits the image inside the bounds while keeping its aspect ratio. For a 4000×3000 source,
        // srcRatio 1.33 > dstRatio 0.75, which gives 612×459. A 2000×4000 source gives 408×816.
        // Sources already within both bounds keep their size.
        if (bmSrcHeight > bmNewHeight || bmSrcWidth > bmNewWidth) {
            if (srcRatio < dstRatio) {
                scaledWidth = (int) (bmNewHeight / bmSrcHeight * bmSrcWidth);
                scaledHeight = (int) bmNewHeight;
            } else if (srcRatio > dstRatio) {
                scaledWidth = (int) bmNewWidth;
                scaledHeight = (int) (bmNewWidth / bmSrcWidth * bmSrcHeight);
            } else {
                scaledWidth = (int) bmNewWidth;
                scaledHeight = (int) bmNewHeight;
            }
        } else {
            scaledWidth = (int) bmSrcWidth;
            scaledHeight = (int) bmSrcHeight;
        }
        maxWidth = scaledWidth;
        maxHeight = scaledHeight;

        // Set inSampleSize to 1 by default.
        int inSampleSize = 1;

        final int width = opts.outWidth;
        final int height = opts.outHeight;
        // Starts from the smaller rounded ratio. For 4000×3000 into 612×459, both 6.54 ratios
        // round to 7.
        if (height > maxHeight || width > maxWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            int heightRatio = Math.round((float) height / (float) maxHeight);
            int widthRatio = Math.round((float) width / (float) maxWidth);

            // Choose the smallest ratio as inSampleSize value, this will
            // guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        int origwidth = opts.outWidth;
        int origheight = opts.outHeight;
        float origPixels = origwidth * origheight;
        // This is a pixel budget of twice the target area. The loop only raises inSampleSize: at
        // 7, 12,000,000/49 ≈ 244,898 is below 612×459×2 = 561,816, so 7 stays.
        float destWidth = maxHeight * maxWidth * 2;

        // Calculate inSampleSize
        while (origPixels / (inSampleSize * inSampleSize) > destWidth) {
            inSampleSize++;
        }

        opts.inSampleSize = inSampleSize;

        // Decode bitmap with inSampleSize set
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;//Tell to gc that whether it needs free memory, the Bitmap can be cleared
        opts.inInputShareable = true;//Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
        opts.inTempStorage = new byte[16 * 1024];
        try {
            // After this decode, opts.outWidth and outHeight describe the decoded bitmap, and the
            // scale ratios below depend on that.
            res = openFileDescriptor(context, uri);
            if (res != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(res.getFileDescriptor(), null, opts);
            }
        } catch (OutOfMemoryError e) {
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(e.getMessage()))
                e.getMessage();
        }

        Bitmap bmResult;
        if (bitmap != null) {
            try {
                bmResult = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(e.getMessage()))
                    e.getMessage();
                return null;
            }

            if (bmResult != null) {
                // The bitmap is drawn centred on the canvas midpoint and then scaled about that
                // point, so it exactly fills the canvas. A decoded 1000×750 bitmap with a 612×459
                // target gives ratios of 0.612 on both axes.
                float ratioX = maxWidth / (float) opts.outWidth;
                float ratioY = maxHeight / (float) opts.outHeight;
                float middleX = maxWidth / 2.0f;
                float middleY = maxHeight / 2.0f;

                Matrix scaleMatrix = new Matrix();
                scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

                Canvas canvas = new Canvas(bmResult);
                canvas.setMatrix(scaleMatrix);
                canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2, middleY - bitmap.getHeight() / 2,
                        new Paint(Paint.FILTER_BITMAP_FLAG));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Base64.DEFAULT inserts line breaks into the encoded text.
                bmResult.compress(Bitmap.CompressFormat.JPEG, 100, out);
                final String imageDataBase64 = Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);

                return new ImagePickerResponse(bmResult, imageDataBase64);
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Opens the Uri read-only. A FileNotFoundException is logged at debug level and becomes null,
     * and both loaders check for null before use.
     */
    public static AssetFileDescriptor openFileDescriptor(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();

        try {
            return cr.openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            Log.d(TAG, "getAssetFileDescriptor: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * On API levels up to M the bytes are read in full from a stream. On
     * later levels the buffer is sized to the whole file behind the descriptor. Returns null only
     * when the descriptor cannot be opened.
     */
    @SuppressWarnings("deprecation")
    public static ImagePickerResponse loadImageAsBase64(Context context, Uri uri) throws IOException {
        Bitmap bitmap;
        String imageDataBytes;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            InputStream imageStream = context.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[16 * 1024];
            int n;
            while ((n = imageStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // The Base64 text holds the original file bytes, not a re-encoded bitmap.
            byte[] b = buffer.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

            imageDataBytes = Base64.encodeToString(b, Base64.DEFAULT);
            imageStream.close();

            return new ImagePickerResponse(bitmap, imageDataBytes);
        } else {
            AssetFileDescriptor res = openFileDescriptor(context, uri);
            FileDescriptor fileDescriptor = new FileDescriptor();
            if (res != null) {
                if (res.getFileDescriptor() != null) {
                    fileDescriptor = res.getFileDescriptor();
                }
            } else {
                return null;
            }
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            FileInputStream fis = new FileInputStream(fileDescriptor);
            byte[] b = new byte[(int) fis.getChannel().size()];
            fis.read(b);

            imageDataBytes = Base64.encodeToString(b, Base64.DEFAULT);
        }
        return new ImagePickerResponse(bitmap, imageDataBytes);
    }

    /**
     * From N onward a FileProvider content Uri is used, because file Uris may not be passed to
     * other apps there. The authority must match a provider declared for the app.
     */
    public static Uri getTempImageUri(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? androidx.core.content.FileProvider.getUriForFile(context, "com.galsavik.poslite.imagepicker.provider", getTempImageFile(context))
                : Uri.fromFile(getTempImageFile(context));
    }

    /**
     * mkdirs creates the cache directory, not the file. Every call returns the same path, so every
     * capture targets the same file.
     */
    public static File getTempImageFile(Context context) {
        File mediaStorageDir = new File(context.getExternalCacheDir(), "tempImage");
        mediaStorageDir.getParentFile().mkdirs();
        return mediaStorageDir;
    }

    public static Intent createCaptureChooser(Context context) {
        Intent chooserIntent = null;
        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra("return-data", true);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempImageUri(context));

        intentList = addResolvedIntents(context, intentList, takePhotoIntent);

        if (intentList.size() > 0) {
            // The last resolved copy becomes the chooser's main target, and the rest go in
            // EXTRA_INITIAL_INTENTS. With nothing resolved, the method returns null. setFlags
            // replaces any existing flags.
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), "Pick Image");
            chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    intentList.toArray(new Parcelable[0]));
            chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return chooserIntent;
    }

    /**
     * Same assembly as createCaptureChooser, but over activities answering ACTION_PICK on external
     * images.
     */
    public static Intent createImageChooser(Context context) {

        Intent chooserIntent = null;
        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra("return-data", true);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, getTempImageUri(context));

        intentList = addResolvedIntents(context, intentList, pickIntent);

        if (intentList.size() > 0) {
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), "Pick Image");
            chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS,
                    intentList.toArray(new Parcelable[0]));
            chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return chooserIntent;
    }

    /**
     * Appends to the given list and returns it. Each copy is pinned only by package, so two
     * activities in one package yield two identical entries.
     */
    public static List<Intent> addResolvedIntents(Context context, List<Intent> intentList, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolvedIntentActivities = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolvedIntentActivities) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent intent2 = new Intent(intent);
            intent2.setPackage(packageName);
            intentList.add(intent2);
        }
        return intentList;
    }

    /**
     * KB multiplies by 1024 and MB by 1,048,576. Any other unit, including lower case, returns
     * size unchanged, and a null unit throws. intValue keeps the low 32 bits, so 3 MB gives
     * 3,145,728 but 2048 MB wraps to -2,147,483,648.
     */
    public static int convertToBytes(int size, String unit) {
        if (unit.equals("KB")) {
            BigInteger kilo = BigInteger.valueOf(size);
            BigInteger mKilo = kilo.multiply(BigInteger.valueOf(1024));
            return mKilo.intValue();
        } else if (unit.equals("MB")) {
            BigInteger kilo = BigInteger.valueOf(size);
            BigInteger mKilo = kilo.multiply(BigInteger.valueOf(1024).multiply(BigInteger.valueOf(1024)));
            return mKilo.intValue();
        } else {
            return size;
        }
    }

    /**
     * With fromPath, the EXIF orientation of the Uri's path gives 0, 90, 180 or 270, and flipped
     * orientations give 0. Otherwise the first row's media-store orientation is returned. Any
     * exception leaves 0.
     */
    public static int getImageRotation(Context context, Uri uri, boolean fromPath){
        int rotation = 0;

        if (fromPath) {
            try {
                ExifInterface exif = new ExifInterface(uri.getPath());
                int exifOrientation =
                        exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotation = 90;
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotation = 180;
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotation = 270;
                }
            } catch (Exception e) {
                if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(e.getMessage()))
                    e.getMessage();
            }
        } else {
            Cursor cursor = null;
            try {
                String[] projection = new String[]{MediaStore.Images.ImageColumns.ORIENTATION};
                cursor = context.getContentResolver().query(uri, projection, null, null, null);

                if (cursor != null && cursor.moveToFirst()) {
                    rotation = cursor.getInt(cursor.getColumnIndex(projection[0]));
                }
            } catch (Exception e) {
                // rotation stays 0 when the orientation cannot be read
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return rotation;
    }
}
