/*
 * Wraps file system, asset and URL I/O for the other utilities: path checks, directory creation,
 * text reads and byte copies. Every write goes through GetFileOutputStreamFromFile. That method
 * deletes an existing file when asked to cover it. If opening the stream throws, it creates the
 * parent directories and tries once more. Text reads return an empty or partly filled string
 * rather than null when a read fails. Failures are logged, mostly through LogUtil, instead of
 * thrown, so callers see errors only as false results, null streams or short text.
 */
package com.growingio.plugin.rnsdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class FileUtil {
    private static final String TAG = "GIORN.FileUtil";
    private static final String ASSET_PREFIX = "assets://";
    private static final String HTTP_PREFIX = "http";

    /**
     * Paths that CommonUtil.isEmpty rejects return false before the file system is touched;
     * otherwise the result reports whether anything, file or directory, exists at the path.
     */
    public static boolean IsFileExists(String path){
        if(CommonUtil.isEmpty(path)){
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    /**
     * An existing path returns true without checking that it is a directory; otherwise the result
     * is that of mkdirs, which also creates any missing parent directories.
     */
    public static boolean CreateDirectory(String path){
        if(CommonUtil.isEmpty(path)){
            return false;
        }
        File dir = new File(path);
        if(!dir.exists()){
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * 创建文件时自动创建文件所在目录
     * @param filePath 文件路径
     */
    public static boolean CreateDirectoryOfFile(String filePath){
        // Splits at the last separator, so "/sdcard/a/b.txt" gives "/sdcard/a". A bare name such
        // as "b.txt" has no separator, so it returns false and creates nothing.
        int endOfPath = filePath.lastIndexOf(File.separator);
        if(endOfPath >= 0){
            String dirPath = filePath.substring(0,endOfPath);
            return CreateDirectory(dirPath);
        }
        return false;
    }

    /**
     * 保存文件，默认为覆盖保存
     * @param filePath 文件路径
     * @param content 内容
     */
    public static void SaveFile(String filePath,String content){
        // With cover=true any existing file is deleted first, and append=false then opens a fresh
        // one, so the old content is replaced.
        SaveFile(filePath,content,true,false);
    }

    /**
     * 保存文件
     * @param filePath 文件路径
     * @param content 内容
     * @param cover 是否覆盖写
     * @param append 如果写追加
     */
    public static void SaveFile(String filePath,String content,boolean cover,boolean append){
        // The opener can return null after both of its attempts fail; then nothing is written and
        // the caller is not told. getBytes() encodes the content with the platform default
        // charset.
        FileOutputStream fileOutputStream =  GetFileOutputStreamFromFile(filePath,cover,append);
        if (null != fileOutputStream){
            try {
                fileOutputStream.write(content.getBytes());
                fileOutputStream.close();
            } catch (Exception e) {
                LogUtil.e(TAG,"保存文件异常"+filePath, e);
            } finally {
                // 关闭输出流的释放资源方式
                try {
                    fileOutputStream.close();
                }catch (IOException io){
                    LogUtil.e(TAG,"保存文件异常"+filePath, io);
                }
            }
        }
    }

    /**
     * Streams the URL body into savePath in 1 KB chunks, overwriting any existing file. Any
     * exception in the transfer, including a null output stream reaching write, makes it return
     * false. Errors while closing are only logged and leave the result true.
     */
    public static boolean downloadFile(String urlAddress, String savePath) {
        boolean isSuccess = true;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(urlAddress);
            URLConnection con = url.openConnection();
            is = con.getInputStream();
            fileOutputStream = GetFileOutputStreamFromFile(savePath, true, false);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                // Writes only len bytes, since the last read usually fills the buffer only in
                // part.
                fileOutputStream.write(buffer, 0, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            try {
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
                if (null != is) {
                    is.close();
                }
            } catch (IOException io) {
                LogUtil.e(TAG, "downloadFile关闭流异常" + savePath, io);
            }
        }
        return isSuccess;
    }

    //从assets 文件夹中获取文件并读取数据
    public static String getDataFromAssetsFile(Context context,String fileName) {
        // Reads the named asset line by line and joins the lines with "\n". Every line, the last
        // included, therefore ends with a newline, and "\r\n" endings become "\n". On failure it
        // logs and returns the lines read so far, possibly none.
        StringBuilder resultStringBuilder = new StringBuilder();
        BufferedReader buffReader = null;
        try{
            InputStream in = context.getAssets().open(fileName);
            InputStreamReader inputReader = new InputStreamReader(in);
            buffReader = new BufferedReader(inputReader);
            String line = "";
            while (( line = buffReader.readLine()) != null) {
                resultStringBuilder.append(line).append("\n");
            }
            buffReader.close();
            inputReader.close();
        }catch(Exception e){
            LogUtil.e(TAG,"getFromAssets异常 fileName:"+fileName, e);
        } finally {
            try {
                if (null != buffReader) {
                    buffReader.close();
                }
            } catch (IOException io) {
                LogUtil.e(TAG,"getFromAssets异常 fileName:"+fileName, io);
            }
        }
        return resultStringBuilder.toString();
    }

    /**
     * 获取文件内容
     */
    public static String GetFileContent(String filepath){
        // Returns "" when the file is absent or cannot be opened, the same as for an empty file.
        // Otherwise the lines are joined with "\n", with a newline after the last one too.
        String text = "";
        BufferedReader bufferedReader = GetBufferedReader(filepath);
        if(null != bufferedReader){
            StringBuilder content = new StringBuilder();
            try{
                String line;
                while((line = bufferedReader.readLine()) != null){
                    content.append(line).append("\n");
                }
            }catch(IOException io){
                LogUtil.e(TAG,"GetFileContent失败", io);
            } finally {
                try {
                    bufferedReader.close();
                } catch (IOException io) {
                    LogUtil.e(TAG,"GetFileContent失败", io);
                }
            }
            // If reading fails partway, the lines read before the error are still returned.
            text = content.toString();
        }
        return text;
    }


    /**
     * Returns null when the path does not exist or opening throws; a null path's exception is
     * caught here as well. The caller owns the returned reader and must close it, as
     * GetFileContent does.
     */
    public static BufferedReader GetBufferedReader(String path){
        BufferedReader bufferedReader = null;
        try{
            File file =new File(path);
            if(file.exists()){
                FileReader fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);
            }
        }catch(Exception e){
            LogUtil.e(TAG,"GetBufferedReader操作出错", e);
        }
        return bufferedReader;
    }


    /**
     * cover deletes an existing file first; append picks appending or truncating when the file is
     * still there. For example, cover=false with append=true keeps the old content and adds to it.
     * FileOutputStream fails when the parent directory is missing, so the catch creates it with
     * CreateDirectoryOfFile and repeats the same steps once. If the retry also fails, null is
     * returned and callers must check for it.
     */
    public static FileOutputStream GetFileOutputStreamFromFile(String filePath,boolean cover,boolean append) {
        FileOutputStream outputStream = null;
        try {
            File file = new File(filePath);
            if(file.exists() && cover){
                file.delete();
            }
            outputStream = new FileOutputStream(file, append);
        }catch (Exception e){
            FileUtil.CreateDirectoryOfFile(filePath);
            try {
                File file = new File(filePath);
                if(file.exists() && cover){
                    file.delete();
                }
                outputStream = new FileOutputStream(file, append);
            } catch (Exception e1) {
                LogUtil.e(TAG,"GetFileOutputStreamFromFile异常", e1);
                e1.printStackTrace();
            }
        }
        return outputStream;
    }

    public static boolean copyFile(String src,String dst,Context context,boolean rewrite) {
        InputStream inputStream = null;
        try {
            if(src.startsWith(FileUtil.ASSET_PREFIX)){//判断是否在asset文件中的
                LogUtil.d(TAG," copyFile from assets");
                inputStream =  context.getAssets().open(src.replace(FileUtil.ASSET_PREFIX,""));
            }else if(src.startsWith(FileUtil.HTTP_PREFIX)){//判断是否http
                LogUtil.d(TAG," copyFile from network");
                URL urlAddress = new URL(src);
                URLConnection con = urlAddress.openConnection();
                inputStream = con.getInputStream();
            }else{
                LogUtil.d(TAG," copyFile from directory");
                File file = new File(src);
                if (!file.exists()) {
                    LogUtil.d(TAG," copyFile Source fail");
                    return false;// 源文件不存在也返回false
                }
                inputStream = new FileInputStream(src);
            }
        }catch (Exception e){
            LogUtil.d(TAG," read File fail");
            return false;
        }
        FileOutputStream outputStream = null;
        try {
            // The destination is always overwritten. If the opener returns null, the write below
            // throws and the copy reports false.
            outputStream = FileUtil.GetFileOutputStreamFromFile(dst, true, false);
            byte[] buffer = new byte[1024];
            int len;
            // Stops once read returns -1 at end of stream.
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len); // 将内容写到新文件当中
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (Exception e) {
            LogUtil.d(TAG," read File fail  B");
            return false;
        } finally {
            // inputStream cannot be null here, because the first try block returns whenever the
            // source fails to open.
            try {
                if (null != outputStream) {
                    outputStream.close();
                }
                inputStream.close();
            } catch (IOException io) {
                LogUtil.e(TAG,"copyFile关闭流异常", io);
            }
        }
    }


}
