package com.weltezo.health.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Head-portrait picking: take a photo or pick one from the gallery, then crop it square with the
 * system crop screen. The result comes back through onActivityResult as a file Uri. The files are
 * shared through the app's FileProvider (authority: package name + ".fileprovider").
 */
public class PicCrop {
    private static final int REQUEST_CAMERA = 0x3101;
    private static final int REQUEST_GALLERY = 0x3102;
    private static final int REQUEST_CROP = 0x3103;
    private static final int SIZE = 300;

    public interface CropHandler {
        void handleCropResult(Uri uri, int tag);

        void handleCropError(Intent data);
    }

    private static File file(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    private static Uri shareUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static void grant(Intent intent, Uri uri) {
        intent.setClipData(ClipData.newRawUri("output", uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    public static void cropFromCamera(Activity activity) {
        Uri out = shareUri(activity, file(activity, "pic_camera.jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        grant(intent, out);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void cropFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Without a crop screen on the device the picked image itself is the result. */
    private static void crop(Activity activity, Uri source, Uri fallback, CropHandler handler) {
        File cropFile = file(activity, "pic_crop.jpg");
        Uri out = shareUri(activity, cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", SIZE);
        intent.putExtra("outputY", SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        grant(intent, out);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } else {
            handler.handleCropResult(fallback, REQUEST_CROP);
        }
    }

    /** Handles the results of the requests above; other request codes and cancels are ignored. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, CropHandler handler) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP
                || resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.handleCropError(data);
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                File photo = file(activity, "pic_camera.jpg");
                crop(activity, shareUri(activity, photo), Uri.fromFile(photo), handler);
                break;
            case REQUEST_GALLERY:
                if (data == null || data.getData() == null) {
                    handler.handleCropError(data);
                } else {
                    crop(activity, data.getData(), data.getData(), handler);
                }
                break;
            default:
                handler.handleCropResult(Uri.fromFile(file(activity, "pic_crop.jpg")), requestCode);
                break;
        }
    }
}
