/*
 * Decodes the first video track of a file descriptor with MediaCodec, copies each decoded frame
 * into an NV21-ordered byte array, converts it to RGB through YuvEncodeJni and hands it to an
 * IFrameCallback. decode finds the track, reports size, rotation and duration, creates a decoder
 * and asks for color format 21 when the codec lists it. It then runs decodeFrames, and any
 * exception becomes onFailEnd. decodeFrames feeds samples and drains output in one loop until end
 * of stream. The public stopped field is shared between the caller and the loop: setting it to 1
 * ends the loop at its next pass.
 */
package com.evvinix.common.lib.decoder;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.syronix.yuvUtil.YuvEncodeJni;

import java.io.FileDescriptor;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoExtractor2 {


    /**
     * Receives video info, frames and end signals; when null, decoding still runs but no frame is
     * converted or counted.
     */
    public IFrameCallback callback;

    /*
     * 置为1时停止解码
     */
    public int stopped = 0;

    /**
     * Each pass offers at most one sample with a 10 ms wait, then waits up to 10 ms for one output
     * buffer. Returns false without calling onFrameEnd once stopped is 1, and true after the
     * end-of-stream buffer. It configures and starts the codec itself, so the caller passes an
     * unconfigured decoder and stops it afterwards.
     */
    public final boolean decodeFrames(MediaCodec decoder, MediaExtractor extractor, MediaFormat mediaFormat) {

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean isEnd = false;
        boolean isInputEnd = false;
        // Frame numbers start at 1, so after the loop index - 1 is the count delivered: three
        // onFrame calls leave index at 4 and onFrameEnd gets 3.
        int index = 1;
        int videoRatation = 0;
        if (mediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            videoRatation = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
        }
        int width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);

        // With no surface, decoded frames stay in codec buffers and are read back through
        // getOutputImage.
        decoder.configure(mediaFormat, null, null, 0);
        decoder.start();

        while (!isEnd) {
            if (stopped == 1) {
                return false;
            }

            if (!isInputEnd) {
                int inIndex = decoder.dequeueInputBuffer(10000);
                if (inIndex >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(inIndex);
                    int sampleSize = extractor.readSampleData(buffer, 0);

                    // A negative size means the extractor has no more samples; an empty buffer
                    // flagged end-of-stream tells the codec to flush, and isInputEnd stops further
                    // input while output is still drained.
                    if (sampleSize < 0) {
                        decoder.queueInputBuffer(inIndex, 0, 0,
                                0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isInputEnd = true;

                    } else {
                        decoder.queueInputBuffer(inIndex, 0, sampleSize,
                                extractor.getSampleTime(), 0);
                        // Advancing only after queueing keeps the sample time read above matched
                        // to the queued sample.
                        extractor.advance();
                    }
                }
            }

            /**
             * 输出
             */
            int outIndex = decoder.dequeueOutputBuffer(info, 10000);

            // Negative results (timeout, format or buffer changes) are passed over and the loop
            // tries again.
            if (outIndex >= 0) {

                //每一帧解码后的数据对象

                boolean doRender = (info.size != 0);
                // The flag is read before rendering, so a final buffer that still holds data is
                // delivered with end = true.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isEnd = true;
                }
                if (doRender) {
                    //获取解压后的图片
                    Image image = decoder.getOutputImage(outIndex);
                    if (callback != null) {
                        // width and height passed below come from the track format, while the byte
                        // array follows the image's crop rectangle.
                        byte[] buffer =  mediaImage2YUV(image);
                        YuvEncodeJni nv21 = YuvEncodeJni.getInstance();
                        byte[] buffer_rgb = nv21.Yuv2Rgb(buffer, 17, width, height, videoRatation);

                        // Presentation time goes from microseconds to milliseconds.
                        callback.onFrame(index, buffer_rgb, info.presentationTimeUs / 1000, isEnd);
                        index++;
                    }
                    // The Image is closed before its buffer goes back to the codec.
                    image.close();
                    decoder.releaseOutputBuffer(outIndex, true);
                }

            }
        }
        if (callback != null) {
            // Reached only after end of stream; a stop or an exception skips it.
            callback.onFrameEnd(index - 1);
        }

        return true;
    }

    /**
     * Runs the whole decode on the calling thread and releases codec and extractor whatever the
     * outcome. Resetting stopped to 0 first means a stop requested before this call is dropped.
     * Being synchronized, calls on one instance run one after another.
     */
    public synchronized void decode(FileDescriptor extractorSrc) {
        this.stopped = 0;
        MediaCodec decoder = null;
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(extractorSrc);
            int trackCount = extractor.getTrackCount();
            int videoTrackIndex = -1;
            // Only the first track whose MIME type starts with "video/" is used; any others are
            // ignored.
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                MediaFormat format = extractor.getTrackFormat(trackIndex);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    videoTrackIndex = trackIndex;
                    break;
                }
            }

            if (videoTrackIndex < 0) {
                throw new RuntimeException("No video track found in " + extractorSrc);
            }
            extractor.selectTrack(videoTrackIndex);
            MediaFormat mediaFormat = extractor.getTrackFormat(videoTrackIndex);
            int videoRatation = 0;

            if (mediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                videoRatation = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
            }
            int mImageWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            int mImageHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // KEY_DURATION is in microseconds, so onVideoInfo receives milliseconds.
            long totalTime = mediaFormat.getLong(MediaFormat.KEY_DURATION);
            if (callback != null) {
                callback.onVideoInfo(mImageWidth, mImageHeight,videoRatation, totalTime / 1000);
            }
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
            decoder = MediaCodec.createDecoderByType(mime);
            //配置解码器
            boolean supportColorFormat = false;
            MediaCodecInfo mediaCodecInfo = decoder.getCodecInfo();
            MediaCodecInfo.CodecCapabilities capabilities = mediaCodecInfo.getCapabilitiesForType(mime);
            // The loop ends at the first match.
            for (int i = 0; i < capabilities.colorFormats.length && !supportColorFormat; i++) {
                int colorFormat = capabilities.colorFormats[i];
                switch (colorFormat) {
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar: // color format 21
                        supportColorFormat = true;
                        break;
                    default:
                        break;
                }
            }
            // set decode color format
            if (supportColorFormat) {
                // When the format is not listed it is left unset, and the codec's own output
                // format must then be NV21, YUV_420_888 or YV12 for mediaImage2YUV to accept it.
                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, 21); // color format 21
                Log.i("VideoToFrames", "set decode color format to type " + 21);
            } else {
                Log.i("VideoToFrames", "unable to set decode color format, color format type " + 21 + " not supported");
            }
            // A stop set between the reset above and here skips decoding; the finally block still
            // releases everything.
            if(stopped==0){
                decodeFrames(decoder, extractor, mediaFormat);
                decoder.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailEnd();
            }
        } finally {
            if (decoder != null) {
                try {
                    // stop may already have run at the end of the try or the codec may never have
                    // started, so its exception is caught and release still runs.
                    decoder.stop();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                decoder.release();
            }
            if (extractor != null) {
                extractor.release();
            }

        }
    }

    /**
     * Copies the image's crop region into one array in NV21 order: full-size Y, then V and U
     * interleaved at half width and height, reading row by row so any row and pixel stride work.
     */
    private byte[] mediaImage2YUV(Image image) {

        // 仅支持NV21、YUV_420_888、YV12格式，否则抛出异常
        int imageFormat = image.getFormat();
        if (imageFormat != ImageFormat.NV21 && imageFormat != ImageFormat.YUV_420_888
                && imageFormat != ImageFormat.YV12) {
            throw new RuntimeException("can't convert Image to byte array, format " + image.getFormat());
        }

        // 按裁剪区域取图
        Rect crop = image.getCropRect();
        // 图宽
        int imageWidth = crop.width();
        // 图高
        int imageHeight = crop.height();

        Image.Plane[] planes = image.getPlanes();

        // 输出为NV21排列
        byte[] yuv = new byte[ImageFormat.getBitsPerPixel(imageFormat) * (imageWidth * imageHeight) / 8];
        // 单行数据缓存
        byte[] rowData = new byte[planes[0].getRowStride()];

        // channelOffset is the next write position in yuv and outputStride the step between
        // writes; 2 interleaves the chroma bytes.
        int channelOffset = 0, outputStride = 1;

        // 遍历颜色分量
        for (int plane = 0; plane < planes.length; plane++) {

            if (plane == 0) {
                // Y分量连续存放
                channelOffset = 0;
                outputStride = 1;
            } else if (plane == 1) {
                // U分量放在奇数位
                channelOffset = imageWidth * imageHeight + 1;
                outputStride = 2;
            } else if (plane == 2) {
                // V分量放在偶数位
                channelOffset = imageWidth * imageHeight;
                outputStride = 2;
            }

            // 颜色通道的buffer
            ByteBuffer buffer = planes[plane].getBuffer();
            // 颜色通道的行步长
            int rowStride = planes[plane].getRowStride();
            // 颜色通道的像素步长
            int pixelStride = planes[plane].getPixelStride();
            // Y分量高度 = 图像高度
            // U,V 分量高度 = 高度/2
            int shift = (plane == 0) ? 0 : 1;
            // Chroma is half size, so a 4x4 crop gives w = h = 2. The start position below halves
            // crop.left and crop.top too: top 2, left 4, rowStride 8, pixelStride 2 gives 8 * 1 +
            // 2 * 2 = 12.
            int w = imageWidth >> shift;
            int h = imageHeight >> shift;

            // 定位到裁剪区域起点
            ((Buffer) buffer).position(rowStride * (crop.top >> shift) + pixelStride * (crop.left >> shift));

            // 逐行处理图像数据
            for (int row = 0; row < h; row++) {

                int length;
                // Only a plane with pixelStride 1 written unspaced (the Y plane) is copied a whole
                // row in one get.
                if (pixelStride == 1 && outputStride == 1) {
                    length = w;
                    buffer.get(yuv, channelOffset, length);
                    channelOffset += length;
                } else {
                    // Reads from the first to the last sample of the row and picks every
                    // pixelStride-th byte: w = 2 with pixelStride 2 reads 3 bytes.
                    length = (w - 1) * pixelStride + 1;
                    buffer.get(rowData, 0, length);
                    for (int col = 0; col < w; col++) {
                        yuv[channelOffset] = rowData[col * pixelStride];
                        channelOffset += outputStride;
                    }
                }

                // The jump to the next row is skipped after the last row, where the buffer may end
                // right after the last sample and moving on could pass its limit.
                if (row < h - 1) {
                    ((Buffer) buffer).position(buffer.position() + rowStride - length);
                }
            }
        }
        return yuv;
    }


    /**
     * Called on the thread running decode. onVideoInfo comes once before decoding; frames then
     * finish with onFrameEnd, or an exception at any point gives onFailEnd. onFrame's array holds
     * the output of Yuv2Rgb, and its time is in milliseconds.
     */
    public interface IFrameCallback {

        void onVideoInfo(int width, int height, int ratation,long duration);

        void onFrame(int frameIndex, byte[] yuv, long presentationTimeUs, boolean end);

        void onFrameEnd(int totalFrames);

        void onFailEnd();
    }
}
