/*
 * Writes a byte buffer to a named file, creating the directory first when needed.
 */
package cn.sylato.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件写入。
 */
public class FileUtils {

    /**
     * 把 data 的前 len 个字节写到 dir/name（目录不存在时先建），覆盖已有文件，返回该文件。
     */
    public static File createFile(Context context, String dir, String name, byte[] data, int len) throws IOException {
        File folder = new File(dir);
        // mkdirs also creates missing parents; a failure is raised here as IOException rather than
        // surfacing later when the file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only len bytes are written, so data may be a larger reused buffer.
            out.write(data, 0, len);
        }
        return file;
    }
}
