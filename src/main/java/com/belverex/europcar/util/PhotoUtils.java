package com.belverex.europcar.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belverex.europcar.R;
import com.belverex.europcar.listener.photo.PhotoListener;
import com.belverex.europcar.logger.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers that read, save and delete the profile photo, which is stored in app-private storage as
 * "<filename>.<extension>".
 */
public class PhotoUtils {

    public static final String JPEG = "jpeg";
    public static final String PROFIL = "profil";
    private static final String LOG_TAG = "PhotoUtils";
    private static final int THUMBNAIL_SIZE = 100;

    private PhotoUtils() {
    }

    /**
     * Get a scale down profile image bitmap given by the user
     *
     * @param context Context
     * @param image   User photo uri
     * @return Bitmap
     */
    public static Bitmap pickImage(Context context, Uri image) {
        // Two decode passes over the same Uri. The first reads only the dimensions, and the second
        // decodes the downsampled bitmap.
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(image);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding returns no bitmap and consumes the stream, so the Uri is opened
            // again before the real decode.
            options.inJustDecodeBounds = true;
            options.inDither = true;//optional
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
            BitmapFactory.decodeStream(in, null, options);
            if (in != null) {
                in.close();
            }
            // The decoder reports -1 dimensions when the data is not a readable image, and the
            // method then returns null.
            if ((options.outWidth == -1) || (options.outHeight == -1)) {
                return null;
            }

            int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
                    : options.outWidth;

            // This is integer division. A longest side of 450 gives 450 / 100 = 4, and anything up
            // to 100 keeps ratio 1.0.
            double ratio = (originalSize > THUMBNAIL_SIZE) ? (originalSize / THUMBNAIL_SIZE) : 1.0;

            BitmapFactory.Options options2 = new BitmapFactory.Options();
            // For example, a 2000 px side gives ratio 20, then sample size 16, and the decoded
            // side is 125 px.
            options2.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
            options2.inDither = true;//optional
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
            in = context.getContentResolver().openInputStream(image);
            bitmap = BitmapFactory.decodeStream(in, null, options2);
            return bitmap;
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "", e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "", e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Get a scale down profile image bitmap given by the user
     *
     * @param context Context
     * @param intent  User photo as intent data
     * @return Bitmap
     */
    public static Bitmap pickImage(Context context, Intent intent) {
        // Uses the Uri carried as the intent's data.
        return pickImage(context, intent.getData());
    }

    /**
     * Rounds the ratio down to a power of two, for example 6.0 becomes 4. Results below 1 are
     * raised to 1, so the image is never upsampled.
     */
    private static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }

    /**
     * Return bitmap photo taken
     *
     * @param data data
     * @return Bitmap
     */
    public static Bitmap handleCameraPhoto(Intent data) {
        // The intent must carry extras, and the bitmap must be stored under the "data" key.
        Bundle extras = data.getExtras();
        return (Bitmap) extras.get("data");
    }

    /**
     * Pick or take photo
     *
     * @param context          Context
     * @param distributePhoto Selection listener
     */
    public static void dialogOption(Context context, final PhotoListener distributePhoto) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.label_mobile_profile_image_title);
        // Item 0 takes a picture and item 1 picks an image. The order of the array resource must
        // match these indexes.
        builder.setItems(R.array.label_profile_image_picker, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    distributePhoto.requestTakePictureIntent();
                } else if (item == 1) {
                    distributePhoto.requestPickImageIntent();
                }
            }
        });
        // A null listener means this button only closes the dialog.
        builder.setPositiveButton(R.string.label_cancel, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Save photo into storage
     *
     * @param context   context
     * @param bitmap    bitmap of the image user selected
     * @param filename  filename of the Image
     * @param extension extension of the file
     * @return boolean
     */
    public static boolean saveImage(Context context, Bitmap bitmap, String filename, String extension) {
        String file = filename + "." + extension;
        FileOutputStream fo = null;
        try {
            fo = context.openFileOutput(file, Context.MODE_PRIVATE);
            // Always writes JPEG at quality 90, whatever extension is passed. MODE_PRIVATE
            // replaces any existing file with the same name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);

            fo.close();
            return true;
        } catch (Exception exception) {
            // Any failure, including a null bitmap, is logged and reported as false.
            LogHelper.logException(LOG_TAG, exception.getMessage(), exception);
            return false;
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "", e);
                }
            }
        }
    }

    /**
     * Get bitmap from profile picture stored in storage
     *
     * @param context   context
     * @param filename  name of the file Image
     * @param extension extension of the file
     * @return Bitmap
     */
    public static Bitmap getImageBitmap(Context context, String filename, String extension) {
        String file = filename + "." + extension;
        try {
            // Returns null when the file is missing or cannot be read.
            FileInputStream fi = context.openFileInput(file);
            Bitmap profileBitmap = BitmapFactory.decodeStream(fi);
            fi.close();
            return profileBitmap;

        } catch (Exception exception) {
            return null;
        }
    }


    /**
     * Deletes the default profile photo, "profil.jpeg".
     */
    public static boolean deleteImageBitmap(Context context) {
        return deleteImageBitmap(context, PROFIL, JPEG);
    }

    /**
     * Delete the bitmap saved from internal storage
     *
     * @param context   context
     * @param filename  name of the file Image
     * @param extension extension of the file
     */
    public static boolean deleteImageBitmap(Context context, String filename, String extension) {
        String file = filename + "." + extension;
        File dir = context.getFilesDir();
        File profileFile = new File(dir, file);
        // Returns false when the file does not exist or could not be deleted.
        return profileFile.delete();
    }
}
