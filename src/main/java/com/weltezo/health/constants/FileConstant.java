package com.weltezo.health.constants;

import com.weltezo.ble.tools.FileUtil;
import com.weltezo.health.BraceletApp;

/**
 * File locations. The firmware folder is the one CommonMethod.getAllFirmwareName lists.
 */
public class FileConstant {
    public static final String FILE_FIREWARE = FileUtil.getDiskCacheDir(BraceletApp.getInstance(), "cnlaunch") + "firmware/";
}
