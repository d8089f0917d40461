package cn.elmelin.suncharger.common;

import android.os.Environment;

import java.io.File;

public class Constants {

    /** Where the avatar's photo and its crop are kept while they are edited. */
    public static final String IMG_PATH =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "suncharger" + File.separator + "img";
}
