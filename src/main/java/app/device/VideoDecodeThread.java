/*
 * Runs a loop that takes video frames from the session queue, parses their headers and decodes
 * them through a SurfaceDecoder, sleeping 5 ms whenever playback is paused or the queue is empty.
 * Each frame can change the render size in VRConfig, update the session's signal level from an
 * embedded header, and be written to the recorder. A session flag for a received I-frame gates
 * both recording and decoding. A resolution change, an online-number mismatch or any error clears
 * that flag, so work resumes at the next key frame. Successful decodes are reported to
 * FrameInfoDispatcher, and stopThread ends the loop by clearing a volatile flag.
 */
package app.device;

import android.os.SystemClock;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.sylato.IOTC.Packet;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.vr.VRConfig;

import app.callback.FrameInfoDispatcher;
import app.media.FrameInfo;

/**
 * 解码线程
 */

public class VideoDecodeThread extends BaseThread  {

    private long tempTime=0; //记录解码开始时间
    private long remarkTime=0; //记录解码结束时间
    /**
     * Frame number and timestamp of the first I-frame seen since the decoding gate was last reset.
     */
    private int frameNumber = 0;
    private long frameTimestamp = 0;
    private SurfaceDecoder mVideoDecoder;
    /**
     * Volatile, so a stopThread call from another thread ends the loop on its next pass.
     */
    private volatile boolean isRunning = true;

    /**
     * After release, the loop creates and prepares a new decoder when the next non-empty frame
     * arrives, so decoding can resume.
     */
    public void releaseDecoder() {
        if (mVideoDecoder != null) {
            mVideoDecoder.destroyDecoder();
            mVideoDecoder = null;
        }
    }

    public VideoDecodeThread() {
        super();
        mVideoDecoder = new SurfaceDecoder();
    }

    /**
     * Only clears the flag and empties the queue. The loop exits after its current pass, and the
     * decoder is not released here.
     */
    public void stopThread() {
        isRunning = false;
        session.getVideoQueue().clear();
    }

    @Override
    public void run() {

        // Starts at -1 so that the first frame with a real resolution code always sets the render
        // size.
        int lastResolution=-1;

        while(isRunning){
            try {
                System.currentTimeMillis();
                //暂停解码时等待

                if(session.isPaused()){
                    // While paused, the queue is left untouched and checked again every 5 ms.
                    SystemClock.sleep(5);
                    continue;
                }else{

                    final FrameInfo avFrame = session.getVideoQueue().takeFrame();
                    final int onlineNumber = session.getVideoQueue().getOnlineNumber();

                    // An empty queue returns null; the loop then sleeps 5 ms instead of spinning.
                    if(avFrame==null){
                        SystemClock.sleep(5);

                        continue;
                    }

                    LogUtils.dTag("ThreadDecodeVideo","开始解码 avFrameQueue size= "+ session.getVideoQueue().frames.size());
                    int avFrameLength = avFrame.getDataSize();
                    tempTime=System.currentTimeMillis();
                    avFrame.setDeviceParam(deviceInfo.getChannelIndex());
                    avFrame.setDeviceParam(deviceInfo.vrexttype);

                    // Zero-length frames are skipped entirely. A length of 1 goes through the
                    // checks below but is never handed to the decoder.
                    if(avFrameLength > 0){
                        avFrame.parseFrameHeader();
                        // A resolution change clears the I-frame flag, so nothing is decoded or
                        // recorded until the next key frame at the new size. For example, code 2
                        // sets 640x480, and unknown codes set 0x0.
                        if(lastResolution!=avFrame.getResolution()&&-1!=avFrame.getResolution()){
                            LogUtils.dTag("ThreadDecodeVideo","检测测试11111 resolution "+avFrame.getResolution()+" resolution "+lastResolution);
                            session.setHasGotIFrame(false);
                            switch (avFrame.getResolution()){
                                case 0:
                                    VRConfig.width =1280;
                                    VRConfig.height =720;
                                    break;
                                case 1:
                                    VRConfig.width =640;
                                    VRConfig.height =360;
                                    break;
                                case 2:
                                    VRConfig.width =640;
                                    VRConfig.height =480;
                                    break;
                                case 3:
                                    VRConfig.width =1280;
                                    VRConfig.height =960;
                                    break;
                                case 4:
                                    VRConfig.width =960;
                                    VRConfig.height =960;
                                    break;
                                case 5:
                                    VRConfig.width =480;
                                    VRConfig.height =480;
                                    break;
                                case 6:
                                    VRConfig.width =1920;
                                    VRConfig.height =1080;
                                    break;
                                default:
                                    VRConfig.width =0;
                                    VRConfig.height =0;
                                    break;
                            }
                            lastResolution= avFrame.getResolution();
                        }
                        // The decoder is recreated here after releaseDecoder, and prepared with
                        // SoftDecoderPrePare before its first use.
                        if(mVideoDecoder == null){
                            mVideoDecoder = new SurfaceDecoder();
                            mVideoDecoder.SoftDecoderPrePare();

                        }


                        // The first I-frame after any reset opens the gate for recording and
                        // decoding.
                        if( !session.isHasGotIFrame() && (avFrame.isIFrame()) ){
                            LogUtils.dTag("ThreadDecodeVideo","检测测试2222222222222 "+session.isHasGotIFrame());
                            session.setHasGotIFrame(true);
                            frameNumber = avFrame.getFrameNumber();
                            frameTimestamp = avFrame.getTimestamp();
                        }



                        try {
                            //从帧数据中读取信号强度
                            if(deviceInfo.isH264){
                                // The signal header is checked using the codec flag left by the
                                // previous frame, because isH264 is only updated further down. The
                                // marker bytes sit at offsets 4 and 5 in one layout and at 4 and 6
                                // in the other.
                                if(avFrame.frameData[4]==0x06&&0xF0==(avFrame.frameData[5] & 0xFF)){
                                    // 4G devices carry a mode byte that is mapped to a level
                                    // index. Other devices carry a 32-bit little-endian RSSI at
                                    // offset 12, or 13 in the other layout.
                                    if(deviceInfo.is4GDevice){
                                        byte mode=avFrame.frameData[16];
                                        session.setSignalLevel(DeviceFunctions.mapModeToIndex(mode));

                                    }else{

                                        int rssi = Packet.byteArrayToInt_Little(avFrame.frameData, 12);

                                        session.setSignalLevel(DeviceFunctions.rssiToLevel(rssi));
                                    }
                                }
                            }else{
                                if((avFrame.frameData[4]==0x4e&&0xF0==(avFrame.frameData[6] & 0xFF))){
                                    if(deviceInfo.is4GDevice){
                                        byte mode=avFrame.frameData[17];
                                        session.setSignalLevel(DeviceFunctions.mapModeToIndex(mode));

                                    }else{

                                        int rssi = Packet.byteArrayToInt_Little(avFrame.frameData, 13);

                                        session.setSignalLevel(DeviceFunctions.rssiToLevel(rssi));
                                    }

                                }
                            }

                            LogUtils.dTag("ThreadDecodeVideo","退出解码 逻辑处理222222222222！！！！");
                            // Shift binds tighter than OR, so the test reads the high nibble of
                            // flags | (extFlags << 4). For example, extFlags 8 with flags 0x03
                            // gives 0x83, and (0x83 & 0xf0) >> 4 is 8, so the flag is true.
                            session.setExtendedFrame(((avFrame.getFlags()|avFrame.getExtFlags() <<4) &0xf0)>>4==8);
                            // With the new online mode, a frame whose online number differs from
                            // the session's is dropped, and decoding waits for a fresh I-frame.
                            if(session.isOnlineNew()&&avFrame.getOnlineNum()!= session.getOnlineNum()){
                                LogUtils.dTag("ThreadDecodeVideo","检测测试33333333333333 "+session.isHasGotIFrame());
                                session.setHasGotIFrame(false);
                                continue;
                            }

                            // Recording starts only after an I-frame has been seen, so recorded
                            // output begins at a key frame.
                            if(session.isHasGotIFrame()&&session.getRecorder()!=null&&session.getRecorder().isStarted()&&session.getRecorder().enabled){
                                session.getRecorder().writeFrame(avFrame,session.isOnlineNew());
                            }

                            LogUtils.dTag("ThreadDecodeVideo","deviceHandleInfo isHasGotIFrame 22222"+ session.isHasGotIFrame()+" avFrame.isIFrame() "+avFrame.isIFrame());
                            if(session.isHasGotIFrame()&&mVideoDecoder!=null){//已经收到I帧了
                                LogUtils.dTag("ThreadDecodeVideo","退出解码 逻辑处理3333333333333333！！！！");
                                // The codec flag is recomputed from each frame's codec id and is
                                // true only for id 0x4e.
                                deviceInfo.isH264=avFrame.getCodecId()==0x4e;

                                // Scans the first 64 bytes once for a 00 00 00 01 start code
                                // followed by 0x42. showToFull is set afterwards only when the
                                // frame is longer than 64 bytes, so shorter frames keep the scan
                                // active.
                                if(deviceInfo.isH264&&!session.isShowToFull()&&!session.isOnlineNew()){
                                    if(avFrame.frameData.length>64){
                                        for(int i=0;i<64;i++){
                                            if(avFrame.frameData[i]==0x00&&avFrame.frameData[i+1]==0x00&&avFrame.frameData[i+2]==0x00&&avFrame.frameData[i+3]==0x01){
                                                if(avFrame.frameData[i+4]==0x42){
                                                    // Only byte 0x42 reaches here, and (0x42 & 0x7e) >>
                                                    // 1 is 0x21, the H.265 SPS type, which is in the
                                                    // list. Any such start code therefore turns the flag
                                                    // off and stops the scan.
                                                    int nal_unit_type = (avFrame.frameData[i+4] & 0x7e) >> 1;//H.265的类型
                                                    if(nal_unit_type==0x13|| nal_unit_type==0x20|| nal_unit_type==0x21|| nal_unit_type==0x22){
                                                        deviceInfo.isH264=false;
                                                        LogUtils.dTag("ThreadDecodeVideo","退出解码 逻辑处理！！！！");
                                                        break;
                                                    }

                                                }
                                            }

                                        }
                                        session.setShowToFull(true);
                                    }
                                }



                                // Device type 4 renders through a GL view callback; without one,
                                // frames are taken from the queue but not decoded.
                                if(deviceInfo.vrexttype==4&&session.getGlViewCallback()==null){
                                    LogUtils.dTag("ThreadDecodeVideo","退出解码！！！！");
                                    continue;
                                }
                                // The callback can block decoding of the current frame.
                                if(session.getGlViewCallback()!=null&&session.getGlViewCallback().interceptDecode()){
                                    LogUtils.dTag("ThreadDecodeVideo","interceptDecode 退出解码！！！！");
                                    continue;
                                }
                                LogUtils.dTag("ThreadDecodeVideo","退出解码 逻辑处理11111111111！！！！");
                                // A frame whose buffer length differs from its declared size is
                                // skipped, except for the size-1 case.
                                if(avFrame.frameData.length!=avFrame.getDataSize()&&avFrame.getDataSize()!=1){
                                    LogUtils.dTag("ThreadDecodeVideo","解码失败 444 逻辑问题");
                                    continue;
                                }

                                mVideoDecoder.setGlViewCallback(session.getGlViewCallback());
                                Log.e("decode", "iFrame "+avFrame.isIFrame()+" length="+avFrame.frameData.length);

                                // Size-1 frames get -1 without being decoded; otherwise the
                                // decoder is passed 1 or 4 depending on the codec flag.
                                int decodeResult = avFrameLength == 1?-1: mVideoDecoder.decode(deviceInfo.isH264? 1: 4,avFrame,onlineNumber);

                                // The size is copied from the decoder after every attempt, whether
                                // or not it succeeded.
                                session.setVideoWidth(mVideoDecoder.mWidth);
                                session.setVideoHeight(mVideoDecoder.mHeight);
                                System.currentTimeMillis();
                                // Size-1 frames are excluded from the failure branch, so they
                                // still reach the dispatcher despite their -1 result.
                                if(decodeResult !=0&&avFrame.getDataSize()!=1){
                                    LogUtils.dTag("ThreadDecodeVideo","解码失败"+decodeResult);


                                }else{
                                    LogUtils.dTag("ThreadDecodeVideo","解码成功"+decodeResult);
                                    // avFrame是解码前的数据，有宽高和时间戳等信息
                                    FrameInfoDispatcher.getInstance().onFrameInfoCallback(avFrame.getFlags(),avFrame,avFrame.getFrameNumber(),session.isOnlineNew());
                                }
                                remarkTime=System.currentTimeMillis();
                            }

                        }catch (Exception e){
                            LogUtils.dTag("ThreadDecodeVideo","检测测试44444444444444444 "+session.isHasGotIFrame());
                            // Any error while handling a frame clears the I-frame flag, so
                            // decoding restarts at the next key frame. The message is also shown
                            // through the GL callback if one is set.
                            session.setHasGotIFrame(false);
                            if(session.getGlViewCallback()!=null){
                                session.getGlViewCallback().showError(e.getMessage());
                            }

                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtils.dTag("ThreadDecodeVideo","检测测试555555555555555 "+session.isHasGotIFrame());
                // Errors outside the inner block, such as from the queue or header parsing, reset
                // the same flag, and the loop continues.
                session.setHasGotIFrame(false);
                LogUtils.dTag("guo..ubic", e.getMessage());
                e.printStackTrace();
            }

        }
    }


}
