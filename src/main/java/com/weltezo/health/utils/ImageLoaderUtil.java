/*
 * Wraps Universal Image Loader for the app's image views. init configures the library's shared
 * ImageLoader singleton, and the display methods then use it. Each of the three display methods
 * pairs one static option set with its own placeholder drawable. A null or empty uri never reaches
 * the loader: the method sets that same placeholder directly.
 */
package com.weltezo.health.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.weltezo.health.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class ImageLoaderUtil {
	/**
	 * Uses the same drawable while loading, on failure and for an empty uri. Bitmaps are kept in
	 * both the memory and disk caches. RGB_565 decodes at 2 bytes per pixel with no alpha.
	 */
	private static DisplayImageOptions imageLoaderOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_default)
			.showImageOnFail(R.drawable.user_default)
			.showImageForEmptyUri(R.drawable.user_default)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Same settings as imageLoaderOptions, but with the banner drawable as placeholder;
	 * displayImage2 uses it.
	 */
	private static DisplayImageOptions imageLoaderOptions2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.icon_home_banner)
			.showImageOnFail(R.drawable.icon_home_banner)
			.showImageForEmptyUri(R.drawable.icon_home_banner)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * Same settings again, with the request-failure drawable; displayImage3 uses it.
	 */
	private static DisplayImageOptions imageLoaderOptions3 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.device_icon_request_fail)
			.showImageOnFail(R.drawable.device_icon_request_fail)
			.showImageForEmptyUri(R.drawable.device_icon_request_fail)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public static void init(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		// The disk cache lives in the app's cache directory with no size limit.
		// denyCacheImageMultipleSizesInMemory keeps a single decoded size per uri in the memory
		// cache.
		ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();
		ImageLoader.getInstance().init(imageLoaderConfiguration);
		
		// Turns off the library's general and debug logging.
		L.writeLogs(false);
		L.writeDebugLogs(false);
	}
	
	public static void displayImage(@Nullable String uri, @NonNull ImageView imageView) {
		// TextUtils.isEmpty is true for both null and "", so either one takes the placeholder
		// branch without starting a load.
		if(!TextUtils.isEmpty(uri)) {
			ImageLoader.getInstance().displayImage(uri, imageView, imageLoaderOptions);
		} else {
			imageView.setImageResource(R.drawable.user_default);
		}
	}

	public static void displayImage2(@Nullable String uri, @NonNull ImageView imageView) {
		if(!TextUtils.isEmpty(uri)) {
			ImageLoader.getInstance().displayImage(uri, imageView, imageLoaderOptions2);
		} else {
			imageView.setImageResource(R.drawable.icon_home_banner);
		}
	}

	public static void displayImage3(@Nullable String uri, @NonNull ImageView imageView) {
		if(!TextUtils.isEmpty(uri)) {
			ImageLoader.getInstance().displayImage(uri, imageView, imageLoaderOptions3);
		} else {
			imageView.setImageResource(R.drawable.device_icon_request_fail);
		}
	}
	
}
