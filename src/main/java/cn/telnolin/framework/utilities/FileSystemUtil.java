/*
 * Stores binary data under an app folder on external storage without overwriting existing files,
 * and copies or reads streams and content URIs. saveBinaryToStorage goes through ensureFileCreate,
 * which makes the parent directory with ensureDirCreate and then claims a unique name with
 * createFileWithOptionalNameSuffix. The MIME and extension constants back getExtNameByUri, which
 * generateFileNameFromUri uses to build a timestamped name. Directories flagged hidden get a
 * .nomedia marker, which isSysFile recognizes.
 */
package cn.telnolin.framework.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import cn.telnolin.framework.core.ApplicationWithCenterHub;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileSystemUtil {

    public static final String MIME_TYPE_JPG = "image/jpeg";

    public static final String MIME_TYPE_PJPG = "image/pjpeg";

    public static final String MIME_TYPE_PNG = "image/png";

    public static final String MIME_TYPE_TIFF = "image/tiff";

    public static final String MIME_TYPE_GIF = "image/gif";

    public static final String EXTEND_NAME_JPG = "jpg";

    public static final String EXTEND_NAME_PNG = "png";

    public static final String EXTEND_NAME_TIF = "tif";

    public static final String EXTEND_NAME_GIF = "gif";

    public static final String SIGN_FILE_NO_MEDIA = ".nomedia";
    
    /**
     * Escaped percent signs survive the first format, giving "%s.%d%s" for base name, retry count
     * and extension; the second pattern becomes "%d.%s" for a timestamp and extension.
     */
    private static final String CREATE_FILE_RETYR_NAME_PATTERN = StringUtil.formatInvariant("%%s%s%%d%%s", ".");
    private static final String CREATE_FILE_RANDOM_NAME_PATTERN = StringUtil.formatInvariant("%%d%s%%s", ".");

    private static final int READ_STREAM_WINDOW_MIN_SIZE = 1024;
    /**
     * Resolved once at class load from external storage plus the configured relative path, so the
     * application singleton and its configuration must exist before this class is first used.
     */
    private static final File storageRoot = new File(Environment.getExternalStorageDirectory(),
            ApplicationWithCenterHub.getInstance().getConfigurationCenter().getPhysicalStorageRootRelativePath());

    private FileSystemUtil() {
    }

    public static File getStorageRoot() {
        return storageRoot;
    }

    /**
     * The file may get a suffixed name when fileName is already taken, so callers must use the
     * returned File. An empty byte array is accepted, and the stream is closed even when the write
     * fails.
     */
    public static final File saveBinaryToStorage(byte[] binary, String parentRelativePath, String fileName,
            boolean isHidFile) throws IOException {
        ExceptionUtil.assertArgumentNotNull(binary, "bs");
        File file = ensureFileCreate(parentRelativePath, fileName, isHidFile);
        FileOutputStream io = new FileOutputStream(file);
        try {
            io.write(binary);
            io.flush();
        } finally {
            io.close();
        }
        return file;
    }

    /**
     * Copies to the end of the source with a buffer of at least 1024 bytes and returns true only
     * when no IOException occurred. Neither stream is closed or flushed here, and monitor
     * callbacks follow the same order as ArrayUtil.readWholeStream.
     */
    public static final boolean transferStream(InputStream sourceStream, OutputStream targetStream,
            IStreamMonitor streamMonitor) {
        ExceptionUtil.assertArgumentNotNull(sourceStream, "is");
        ExceptionUtil.assertArgumentNotNull(targetStream, "os");

        boolean ret = false;
        try {
            int size = sourceStream.available();
            size = size < READ_STREAM_WINDOW_MIN_SIZE ? READ_STREAM_WINDOW_MIN_SIZE : size;
            byte[] b = new byte[size];
            int read;
            if (streamMonitor != null) {
                streamMonitor.onStart();
            }
            while (true) {
                read = sourceStream.read(b, 0, size);
                if (read < 0) {
                    break;
                }
                if (streamMonitor != null) {
                    streamMonitor.onTransfer(read);
                }
                targetStream.write(b, 0, read);
            }
            if (streamMonitor != null) {
                streamMonitor.onFinish();
            }
            ret = true;
        } catch (IOException ex) {
            LogUtil.swallowThrowable(ex);
            if (streamMonitor != null) {
                streamMonitor.onException(ex);
            }
        }

        return ret;
    }

    /**
     * A null parentName yields the storage root itself. Failures of mkdirs and of creating the
     * .nomedia marker are ignored, so the returned directory may not exist.
     */
    public static final File ensureDirCreate(String parentName, boolean isHidDir) {
        File dir = storageRoot;
        if (parentName != null) {
            dir = new File(dir, parentName);
        }
        dir.mkdirs();

        if (isHidDir) {
            File sign = new File(dir, SIGN_FILE_NO_MEDIA);

            try {
                sign.createNewFile();
            } catch (IOException ex) {
            }
        }

        return dir;
    }

    public static final File ensureFileCreate(String parentRelativePath, String fileName, boolean isHidDir)
            throws IOException {
        // Passing true rejects an empty file name as well as null.
        ExceptionUtil.assertArgumentNotNull(fileName, "filename", true);

        File parent = ensureDirCreate(parentRelativePath, isHidDir);
        return createFileWithOptionalNameSuffix(parent, fileName);
    }

    /**
     * createNewFile creates the file atomically and returns false if the name exists, so the loop
     * keeps claiming the next suffixed name until one is new. The first pass tries fileName
     * unchanged; later passes split it once at the last dot, so a taken "photo.jpg" becomes
     * "photo.1.jpg", then "photo.2.jpg", and "photo" becomes "photo.1".
     */
    private static final File createFileWithOptionalNameSuffix(File parent, String fileName) throws IOException {
        File file = null;
        String name;
        int retry = 0;
        String fileNamePart = null;
        String fileExtNamePart = null;
        name = fileName;
        do {
            if (retry > 0) {
                if (fileNamePart == null || fileExtNamePart == null) {
                    int pos = fileName.lastIndexOf(".");
                    if (pos < 0) {
                        fileNamePart = fileName;
                    } else {
                        fileNamePart = fileName.substring(0, pos);
                    }
                    if (pos < 0) {
                        fileExtNamePart = "";
                    } else {
                        fileExtNamePart = fileName.substring(pos);
                    }
                }
                name = StringUtil.formatInvariant(CREATE_FILE_RETYR_NAME_PATTERN, fileNamePart, retry,
                        fileExtNamePart);
                LogUtil.d(null, "File to save already exists, trying to save as \"%s\"", name);
            }
            file = new File(parent, name);
            retry++;
        } while (!file.createNewFile());

        LogUtil.d(null, "File \"%s\" got created.", file);

        return file;
    }

    public static final boolean deleteFile(String absolutePath) {
        ExceptionUtil.assertArgumentNotNull(absolutePath, "path");
        return new File(absolutePath).delete();
    }

    /**
     * Returns null for a null uri, a missing target, running out of memory, or an IOException
     * inside readWholeStream; the finally block closes the stream however reading ends.
     */
    public static final byte[] extractFileFromUri(final Context ctx, final Uri uri) {
        byte[] ret = null;
        ExceptionUtil.assertArgumentNotNull(ctx, "ctx");

        if (uri != null) {
            InputStream is = null;
            try {
                is = ctx.getContentResolver().openInputStream(uri);
                ret = ArrayUtil.readWholeStream(is, null);
            } catch (FileNotFoundException ex) {
                LogUtil.d(ctx, ex, "Failed to extract file at \"%s\" due to FileNotFoundException.", uri);
            } catch (OutOfMemoryError ex) {
                LogUtil.d(ctx, ex, "Failed to extract file at \"%s\" due to OutOfMemoryError.", uri);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {

                        LogUtil.swallowThrowable(e);
                    }
                }
            }
        }

        return ret;
    }

    public static final String generateFileNameFromUri(final Context ctx, final Uri uri) {
        String ret = null;
        ExceptionUtil.assertArgumentNotNull(ctx, "ctx");

        String extName = FileSystemUtil.getExtNameByUri(ctx, uri);
        if (!EmptyUtil.isEmpty(extName, true)) {
            // Produces a name such as "<current millis>.png", or null when the URI's type is not
            // one of the known image types.
            ret = StringUtil.formatInvariant(CREATE_FILE_RANDOM_NAME_PATTERN, System.currentTimeMillis(), extName);
        }

        return ret;
    }

    public static final String getExtNameByUri(final Context ctx, final Uri uri) {
        ExceptionUtil.assertArgumentNotNull(ctx, "ctx");
        String ret = null;

        ContentResolver cr = ctx.getContentResolver();
        // Only the MIME types above map to an extension, and progressive JPEG also gives jpg; any
        // other or missing type returns null.
        String fileType = cr.getType(uri);
        if (!EmptyUtil.isEmpty(fileType, true)) {
            if (MIME_TYPE_JPG.equals(fileType) || MIME_TYPE_PJPG.equals(fileType)) {
                ret = EXTEND_NAME_JPG;
            } else if (MIME_TYPE_PNG.equals(fileType)) {
                ret = EXTEND_NAME_PNG;
            } else if (MIME_TYPE_TIFF.equals(fileType)) {
                ret = EXTEND_NAME_TIF;
            } else if (MIME_TYPE_GIF.equals(fileType)) {
                ret = EXTEND_NAME_GIF;
            }
        }

        return ret;
    }

    public static boolean isSysFile(File f) {
        boolean ret = false;
        if (f != null) {
            if (SIGN_FILE_NO_MEDIA.equals(f.getName())) {
                ret = true;
            }
        }
        return ret;
    }
}
