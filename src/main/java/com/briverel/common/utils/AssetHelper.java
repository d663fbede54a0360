/*
 * Copies files bundled in the app's assets onto the device's file system. A single shared
 * instance, returned by instance(), offers two routes. One copies a database file to a path under
 * Config.path_cache after deleting any old copy there. The other copies an asset folder, entry by
 * entry, into a target directory. Data is streamed in 1024-byte chunks, and the folder copy tells
 * files from folders by trying to open each entry, recursing when that fails.
 */
package com.briverel.common.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.briverel.base.Config;
import com.briverel.base.base.application.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetHelper {

    public static AssetHelper instance() {
        return Holder.instance;
    }

    /**
     * The nested holder class is initialized only when instance() first reads its field, so the
     * instance is created lazily and once by the JVM's class initialization.
     */
    private static class Holder {
        public static AssetHelper instance = new AssetHelper();
    }


    public String getDatabaseFilepath() {
        return Config.path_cache;
    }

    /**
     * Plain string concatenation with no separator, so the result lies inside the cache folder
     * only if Config.path_cache ends with one; a name "a.db" with a path ending "/cache/" gives
     * ".../cache/a.db".
     */
    private String getDatabaseFile(String dbfile) {
        return getDatabaseFilepath() + dbfile;
    }

    /**
     * The asset name serves both as the source path inside assets and as the file name under the
     * cache folder.
     */
    public void doCopy(final String dbname) {

        String filepath = getDatabaseFile(dbname);
        File file = new File(filepath);
        if (file.exists()) { //如果需要每次都同步assets的数据库文件，必须删除旧的文件，然后复制
            file.delete();
        }

        doCopy(dbname, getDatabaseFile(dbname));
    }

    /**
     * 把assets里的文件复制到目标路径
     *
     * @param assetsSrc asset src
     * @param des       目标des路径
     */
    private boolean doCopy(String assetsSrc, String des) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = BaseApplication.app.getAssets().open(assetsSrc);
            out = new FileOutputStream(des); //输出流
            byte[] buffer = new byte[1024];
            int i = 0;
            // Copies until read returns 0 or -1. Any exception while opening, reading or writing
            // lands in the catch, which closes whichever streams were opened and yields false; a
            // full copy closes both and yields true.
            while ((i = in.read(buffer)) > 0) {
                out.write(buffer, 0, i);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
        return false;
    }


    /**
     * 从assets的指定文件夹内copy文件到sdcard指定目录
     * 也就是把asset整个目录下的所有文件和文件夹copy到目标目录下
     * 其实就是from下面的结构都copy到to下面，to下面不用再加上from的文件夹名字了
     */
    public void doCopy(Context context, String from, String to) throws IOException {//传递进来的就是asset内的相对文件夹路径
        AssetManager am = context.getAssets();//获得该应用的AssetManager
        // If from cannot be listed, the IOException leaves this method. Each entry is joined to
        // both paths with File.separator: from "db", to "/data/x" and entry "a.db" give asset
        // "db/a.db" and target "/data/x/a.db".
        String[] files = am.list(from);//from下面全部文件和文件夹的名字
        for (String file : files) {//遍历from下面的文件和文件夹名
            String fullFromPath = to + File.separator + file;//file要copy到的目标路径
            String fullassetsPath = from + File.separator + file;//这个是拼起来的from下面的文件名字的路径

            if (from.equals("")) {//from为空字符串时，asset路径就是文件名本身
                fullassetsPath = file;
            }
            // An entry that opens as an asset stream is copied as a file; a folder makes am.open
            // throw, and the catch turns that into a folder copy.
            try {
                InputStream is = am.open(fullassetsPath);
                FileOutputStream fos = new FileOutputStream(fullFromPath);
                copyAndClose(is, fos);
            } catch (IOException e) {
                e.printStackTrace();
                // 无法作为文件打开时按文件夹处理：创建目标目录并递归复制
                File toFile = new File(fullFromPath);
                // The subfolder is made before recursing because FileOutputStream does not create
                // parent directories; nothing here creates the top-level to directory, so it must
                // exist before the call.
                toFile.mkdir();
                this.doCopy(context, fullassetsPath, fullFromPath);
            }
        }
    }

    /**
     * 关闭输出流，忽略关闭时的异常
     *
     * @param os
     */
    private static void closeQuietly(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭输入流，忽略关闭时的异常
     *
     * @param is
     */
    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 复制数据，完成后关闭两个流
     *
     * @param is input stream
     * @param os output stream
     * @throws IOException error when copy
     */
    private static void copyAndClose(InputStream is, OutputStream os)
            throws IOException {
        // Both streams are closed only after copy returns normally; close failures are printed and
        // ignored.
        copy(is, os);
        closeQuietly(is);
        closeQuietly(os);
    }

    /**
     * Copy data from inputStream to outputStream
     *
     * @param is input stream
     * @param os output stream
     * @throws IOException error when do copy
     */
    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] br = new byte[1024];
        // Reads until the stream reports -1, writing exactly the n bytes each read returned.
        for (int n; -1 != (n = is.read(br)); ) {// 循环读取
            os.write(br, 0, n);
        }
    }


}
