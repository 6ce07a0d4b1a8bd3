/*
 * Reads a chosen PDF from a content Uri into Base64 text, rejecting files outside a configurable
 * size range, and builds the chooser for picking one. readPdfAsBase64 opens the stream, passes it
 * to readPdfBytes and closes it. readPdfBytes buffers the whole stream, updates the static limits
 * from the configuration, then returns the bytes or an empty array. Because the limits are static,
 * a value set by one call persists into later calls.
 */
package app.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Base64;

import com.galsavik.poslite.EventActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PdfPicker {

    public static final List<String> pdfTypes = Arrays.asList("PDF");
    public static int minPdfSize = 0;
    public static int maxPdfSize = 5 * 1024 * 1024;//5mb

    /**
     * Both a read failure and a rejected size give an empty string, since empty bytes encode to
     * "".
     */
    public static String readPdfAsBase64(Uri uri, Context context, JSONObject configuration) {
        InputStream ins = null;
        String pdfContent = "";
        try {
            ins = context.getContentResolver().openInputStream(uri);
            pdfContent = Base64.encodeToString(readPdfBytes(ins, context, configuration), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            pdfContent = "";
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return pdfContent;
    }

    public static byte[] readPdfBytes(InputStream ins, Context context, JSONObject configuration) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        // available() tells only what can be read without blocking, so the whole stream is read
        // first and its size is the file's.
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = ins.read(chunk)) > 0; ) whole.write(chunk, 0, n);
        // Re-wrapping the buffered bytes makes available() equal the full length.
        ins = new ByteArrayInputStream(whole.toByteArray());

        int fileSize = ins.available();
        byte[] buf = new byte[fileSize];
        // Missing size or unit keys count as 0 or as plain bytes, through convertToBytes.
        if(configuration.has("pdfMinSize")){
            JSONObject jObject = configuration.optJSONObject("pdfMinSize");
            minPdfSize = convertToBytes(jObject.optInt("size"), jObject.optString("unit"));
        }
        if(configuration.has("pdfMaxSize")){
            JSONObject jObject = configuration.optJSONObject("pdfMaxSize");
            maxPdfSize = convertToBytes(jObject.optInt("size"), jObject.optString("unit"));
        }

        // Both limits are inclusive. buf holds the whole file, so one read fills it, and a
        // zero-length file ends the loop at once.
        if(!(fileSize>maxPdfSize || fileSize<minPdfSize)) {
            int bytesRead;
            while ((bytesRead = ins.read(buf)) > 0) {
                byteBuffer.write(buf, 0, bytesRead);
            }
        }else if(context instanceof EventActivity){
            String minMb = (minPdfSize/1024)+" KB";
            // Integer division truncates the shown values: a 1536 KB limit reads as "1 MB".
            // "errorMsg" replaces the whole default text.
            String maxMb = (maxPdfSize/1024/1024)+" MB";
            String message = configuration.optString("errorMsg", "Please upload PDF file more than "+minMb+" and less than "+maxMb);
            ((EventActivity)context).showProgressToast(message, null, null );
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Offers every activity that handles ACTION_GET_CONTENT for application/pdf, assembled as in
     * ImagePicker. Returns null if none resolve.
     */
    public static Intent createPdfChooser(Context context) {
        Intent chooserIntent = null;
        List<Intent> intentList = new ArrayList<>();

        Intent pickIntent = new Intent();
        pickIntent.setType("application/pdf");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(pickIntent, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            Intent intent2 = new Intent(pickIntent);
            intent2.setPackage(packageName);
            intentList.add(intent2);
        }

        if (intentList.size() > 0) {
            chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1), "Pick your document");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
            chooserIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return chooserIntent;
    }

    public static int convertToBytes(int size, String unit){
        if(unit.equals("KB")){
            BigInteger kilo = BigInteger.valueOf(size);
            BigInteger mKilo = kilo.multiply(BigInteger.valueOf(1024));
            return mKilo.intValue();
        }else if(unit.equals("MB")){
            BigInteger kilo = BigInteger.valueOf(size);
            BigInteger mKilo = kilo.multiply(BigInteger.valueOf(1024).multiply(BigInteger.valueOf(1024)));
            return mKilo.intValue();
        }else {
            return size;
        }
    }
}
