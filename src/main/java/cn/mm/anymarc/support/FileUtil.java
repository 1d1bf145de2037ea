/*
 * Reports a file's size and last-modified time as text. formatFileSize builds on getFileSize, and
 * the time string comes from TimeUtil's dateFormat.
 */
package cn.mm.anymarc.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Calendar;

public class FileUtil {

    public static long getFileSize(File file){
        long size = 0;
        if(file.exists()){
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                // The size comes from length(). If opening the stream fails, this line is skipped
                // and the result stays 0.
                size = file.length();
                fis.close();
            }  catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size ;
    }

    public static String formatFileSize(File file) {
        long fileSize  = getFileSize(file);
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        // Zero also covers a missing or unopenable file, since getFileSize returns 0 for both.
        if (fileSize == 0){
            return "0B" ;
        }

        // Limits are 1024, 1024² and 1024³. For example, 1536 bytes gives 1536/1024 = 1.5, shown
        // as "1.50KB". Below 1024, whole bytes still get two decimals, as in "512.00B".
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        }
        else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";

        }else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        }
        else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;

    }

    public static String getFileLastModifiedTime(File file) {
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        cal.setTimeInMillis(time);
        return TimeUtil.getStringByFormat(cal.getTime(),TimeUtil.dateFormat);
    }

}
