/*
 * Chooses, for each source image, whether to copy it unchanged or recompress it, and returns
 * whichever file ends up usable. The nested builder parses the file header and picks a concrete
 * subclass by format name. It then injects the size threshold, the maximum side, the quality and
 * the target file through static package-level setters. compress() reads the EXIF orientation,
 * tests the byte length against the threshold and the decoded bounds against the maximum size, and
 * then either copies the source to the target file or calls the subclass's compressImage into the
 * file chosen by getCompressFile. It writes the orientation back onto any newly compressed file.
 */
package com.zenvetia.calligraphy.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import imageformat.ImageFormats;
import imageformat.ImageInfo;
import imageformat.ImageParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public abstract class ImageCompressor {
    private final static String TAG = "ImageCompressor";
    /**
     * Byte length at or above which compress() considers recompressing. Only the builder sets it,
     * with a default of 307200 bytes (300 KiB).
     */
    private long sizeThreshold;
    /**
     * Pixel limit for the shorter side of the image, checked by isOversized.
     */
    private int maxSize;
    /**
     * Handed to subclasses through getQuality; this class does not read it itself.
     */
    private int quality;
    //压缩后的文件
    private File targetFile;
    //原文件
    private File sourceFile;
    //缓存压缩的文件
    private File cachedCompressFile;
    /**
     * Only the source is set here; every other field is filled in afterwards by the builder's
     * static setters, so an instance made without build() keeps a zero threshold and zero maximum
     * size.
     */
    protected ImageCompressor(File sourceFile) {
        this.sourceFile = sourceFile;
    }

    public static int calculateInSampleSize(final int originalWidth,
                                            final int originalHeight,
                                            int reqWidth, int reqHeight) {
        // Starts at 1, so an image that is not larger than the request on both sides is decoded at
        // full size. Example for 4000x3000 to 1080x1080: the halves are 2000 and 1500, and at 1
        // both exceed 1080, so the factor doubles to 2. At 2 the halves give 1000 and 750, which
        // no longer exceed 1080, so 2 is returned and the decode gives 2000x1500.
        int inSampleSize = 1;
        if (originalHeight > reqHeight && originalWidth > reqWidth) {
            final int halfHeight = originalHeight / 2;
            final int halfWidth = originalWidth / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }


    /**
     * Searches in steps of one instead of powers of two, then checks the result with a bounds-only
     * decode of the file. Unlike calculateInSampleSize, it returns 2, not 1, when either side is
     * already within the request.
     */
    public static int calculateInSampleSizeUnofficial(int width, int height, int reqWidth, int reqHeight,File file) {
        // 先假设inSampleSize = 2
        int inSampleSize = 2;
        if (height > reqHeight && width > reqWidth) {
            // 进入循环
            while (height / inSampleSize >= reqHeight && width / inSampleSize >= reqWidth) {
                // 如果缩小后的尺寸依然不小于期望尺寸，说明这种压缩比例还不够大，增大压缩比例(+1)
                inSampleSize += 1;
            }
        //如果生成的图片还是大于期望的size，那么就用我们的算法来重新计算一次
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            boundsOptions.inSampleSize = inSampleSize;
            // Only bounds are decoded, so no pixels are allocated; outWidth and outHeight report
            // the size the decoder actually produces at this factor.
            BitmapFactory.decodeFile(file.getAbsolutePath(), boundsOptions);
            // Both sides still above the request means the chosen factor did not shrink the image
            // enough in practice, so the power-of-two result replaces it.
            if (boundsOptions.outHeight > reqHeight && boundsOptions.outWidth > reqWidth) {
                inSampleSize = calculateInSampleSize(width, height, reqWidth, reqHeight);
            }
        }
        return inSampleSize;
    }

    /**
     * Transfers the source's bytes from position 0 for its full size into desFile, overwriting it.
     * On an IOException it prints the error and returns false. The finally block closes channels
     * and streams on both outcomes.
     */
    private boolean copyFileUsingNio(File originFile, File desFile) {
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            fileInputStream = new FileInputStream(originFile);
            fileOutputStream = new FileOutputStream(desFile);

            inChannel = fileInputStream.getChannel();
            outChannel = fileOutputStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (inChannel != null && fileInputStream.getChannel().isOpen()) {
                try {
                    inChannel.close();
                } catch (IOException ignored) {
                }
            }
            if (outChannel != null && outChannel.isOpen()) {
                try {
                    outChannel.close();
                } catch (IOException ignored) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * Sibling file with the last extension replaced, e.g. photo.png becomes photo_cps.jpgsl in the
     * same directory. A name with no '.' gets the suffix added whole.
     */
    protected static File createCompressPath(File file) {
        String fileName = file.getName();
        String baseName = fileName.lastIndexOf('.') < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf('.'));
        String targetPath = baseName + "_cps.jpgsl";
        File targetFile = new File(file.getParent(), targetPath);
        return targetFile;
    }

    /**
     * Options for a full pixel decode: RGB_565 when no config is given, dithering on, and a
     * mutable bitmap so subclasses can draw on it after decoding.
     */
    @TargetApi(21)
    public static BitmapFactory.Options getArtBitmapFactoryOptions(int sampleSize, Bitmap.Config bitmapconfig) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = true;
        options.inPreferredConfig = bitmapconfig != null ? bitmapconfig : Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize;
        options.inMutable = true;

        return options;
    }

    /**
     * Prefers the caller's target file; otherwise it creates the sibling path once and caches it,
     * so repeated calls inside compress() return the same file.
     */
    private File getCompressFile() {
        return this.targetFile != null?this.targetFile:this.cachedCompressFile != null?this.cachedCompressFile:(this.cachedCompressFile = createCompressPath(sourceFile));
    }

    /**
     * Same defaults as the other factory, but it marks the bitmap purgeable and input-shareable
     * and leaves inMutable and inJustDecodeBounds at their defaults.
     */
    @TargetApi(19)
    public static BitmapFactory.Options getDalvikBitmapFactoryOptions(int sampleSize, Bitmap.Config bitmapconfig) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = bitmapconfig != null ? bitmapconfig : Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = sampleSize;
        return options;
    }


    /**
     * Returns ORIENTATION_NORMAL when the tag is absent and ORIENTATION_UNDEFINED when the file
     * cannot be read; the IOException is printed, not thrown.
     */
    protected static int readExifOrientation(File file)  {
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
           final ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;

    }

    /**
     * Reads only the header dimensions, with no pixel memory allocated; compress() passes the
     * result on to isOversized and compressImage.
     */
    public static ImageSize getImageSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Just decode bounds
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        ImageSize size = new ImageSize(options.outWidth, options.outHeight);

        return size;
    }


    /**
     * Overwrites the orientation tag in place and saves. A failure is printed and ignored, so the
     * caller gets no signal.
     */
    protected static void writeExifOrientation(File file, int orientation){
        try {
            final ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf
                    (orientation));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    protected int getMaxSize() {
        return maxSize;
    }


    /**
     * Implemented by subclasses: writes a compressed version of sourceFile into compressedImg and
     * reports success. prepareImageSize holds the bounds compress() has already read.
     */
    protected abstract boolean compressImage(File sourceFile, File compressedImg,
                                             ImageSize prepareImageSize);
    //压缩入口
    public File compress() {
        // A null or missing source is returned as is, so a null source gives null back.
        if(sourceFile == null || !sourceFile.exists()) {
            return sourceFile;
        } else {
            // Read before compression so it can be re-applied to the newly written file.
            final int orientation = readExifOrientation(getSourceFile());

            //如果没在要开启压缩的文件大小范围内，则直接拷贝文件到目标目录
            File copyfile;
            // Files below the threshold are never decoded. They are copied to targetFile if one
            // was set; with no target, or when the copy fails, the original file is returned.
            if (!isLargeFile()) {
                copyfile = targetFile;
                if(copyfile != null && copyFileUsingNio(sourceFile, copyfile)) {
                    return targetFile;
                    } else {
                    return sourceFile;
                }
            } else {
                //判断图片是否超出期望压缩到的目标
                ImageSize prepareImgSize = getImageSize(sourceFile);
                // Large files are compressed only if their shorter side exceeds maxSize; otherwise
                // the same copy-or-source rule as above applies.
                if(!isOversized(prepareImgSize)) {
                    copyfile = targetFile;
                    if (copyfile != null && copyFileUsingNio(sourceFile, copyfile)) {
                        return targetFile;
                    } else {
                        return sourceFile;
                    }
                } else {
                    // The output goes to targetFile when one is set, otherwise to the cached
                    // sibling path.
                    boolean compressSuccess = compressImage(sourceFile, getCompressFile(), prepareImgSize);
                    copyfile = targetFile;
                    if (compressSuccess && copyfile != null && !(copyfile.equals(getCompressFile()))) {
                        if(copyFileUsingNio(sourceFile, targetFile)) {
                            writeExifOrientation(getCompressFile(), orientation);
                            return getCompressFile();
                        } else {
                            writeExifOrientation(getCompressFile(), orientation);
                            return getCompressFile();
                        }
                    } else {
                       // On failure the source is returned with its EXIF untouched; on success the
                       // orientation is written onto the compressed file.
                       File result = compressSuccess ? getCompressFile() : sourceFile;

                        if (!sourceFile.equals(result)) {
                            writeExifOrientation(result, orientation);
                        }
                        return result;


                    }



                }

            }

        }


      }




    protected int getQuality() {
        return quality;
    }
    protected long getSizeThreshold() {
        return sizeThreshold;
    }


    protected File getSourceFile() {
        return sourceFile;
    }

    protected boolean isLargeFile() {
        // Uses >=, so with the default 307200 a file of exactly 307200 bytes already counts as
        // large.
        return sourceFile.length() >= getSizeThreshold();
    }

    //判断图片长宽是否超过配置项期望大小（1080px）
    protected boolean isOversized(ImageSize prepareImageSize) {
        // Compares the shorter side. With maxSize 1080, a 4000x3000 image is oversized (3000 >
        // 1080), but a 5000x1000 image is not, because 1000 is within the limit.
        return Math.min(prepareImageSize.getHeight(), prepareImageSize.getWidth()) > this.getMaxSize();
    }

    /**
     * Redirects the output: it replaces targetFile when one exists, otherwise the cached path that
     * getCompressFile returns.
     */
    protected void setOutputFile(File compressSaveImg) {
        if(targetFile != null) {
           targetFile = compressSaveImg;
        } else {
            cachedCompressFile = compressSaveImg;
        }
    }

    /**
     * Holds the settings until build(). Only the source path and the size threshold have setters
     * here, so maxSize stays 1080 and quality stays 30.
     */
    public static class ImageCompressorBuilder {
        private long sizeThreshold = 307200L;
        private int maxSize = 1080;
        private int quality = 30;
        //压缩后的文件
        private File targetFile;
        //原文件
        private File sourceFile;


        public ImageCompressorBuilder(String path) {
            sourceFile = new File(path);
        }

        public ImageCompressorBuilder setSizeThreshold(long sizeThreshold) {
            this.sizeThreshold = sizeThreshold;
            return this;
        }




        /**
         * Reads the source header to pick the subclass. An unreadable file leaves imgInfo null and
         * falls back to DefaultImageCompressor, and the stream is closed on both paths.
         */
        public ImageCompressor build() {
            ImageCompressor compressor;
            ImageInfo imgInfo = null;
            FileInputStream is = null;

            try {
                is = new FileInputStream(sourceFile);
                imgInfo = ImageParser.getInstance().parse(is);
            }catch (IOException iex) {
                iex.printStackTrace();
            }finally {
                try {
                    if(is != null) {
                        is.close();
                    }
                } catch (IOException ex) {

                }
            }

            // Only a parsed format whose name equals ImageFormats.SPECIAL's name selects
            // SpecialImageCompressor.
            if (imgInfo != null && ImageFormats.SPECIAL.getName().equals(imgInfo.getFormatName())) {
                compressor = new SpecialImageCompressor(sourceFile);
            } else {
                compressor = new DefaultImageCompressor(sourceFile);
            }
            // The settings are injected after construction because the constructors take only the
            // source file.
            ImageCompressor.setSizeThreshold(compressor, sizeThreshold);
            ImageCompressor.setMaxSize(compressor, maxSize);
            ImageCompressor.setQuality(compressor, quality);

            ImageCompressor.setTargetFile(compressor, targetFile);
            ImageCompressor.setSourceFile(compressor, sourceFile);
            return compressor;

        }
    }

    /**
     * Package-level static setters let the builder write private fields without exposing instance
     * setters.
     */
    static void setSizeThreshold(ImageCompressor imageCompressor, long sizeThreshold) {
        imageCompressor.sizeThreshold = sizeThreshold;
    }

    static void setQuality(ImageCompressor imageCompressor, int quality) {
        imageCompressor.quality = quality;
    }

    static void setMaxSize(ImageCompressor imageCompressor, int maxSize) {
        imageCompressor.maxSize = maxSize;
    }


    static void setTargetFile(ImageCompressor imageCompressor, File targetFile) {
        imageCompressor.targetFile = targetFile;
    }

    static void setSourceFile(ImageCompressor imageCompressor, File sourceFile) {
        imageCompressor.sourceFile = sourceFile;
    }

    static String getTag() {
        return ImageCompressor.TAG;
    }
}
