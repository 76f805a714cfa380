/*
 * Captures microphone audio through the base media thread, applies echo cancellation and noise
 * suppression, and sends it to the device as G.726 frames, while also playing device audio from a
 * queue. UserInit sets up 16 kHz, 30 ms input and output and a PCM output stream.
 * UserReadAdoVdoInptFrm then handles each processed input frame and can pass it through a
 * SoundTouch effect, whose uneven output is re-cut into 960-byte frames using a carry-over buffer
 * kept in the shared ConnectionState. UserWriteAdoOtptFrm fills each output frame from that
 * state's play queue, or with silence. stopThread asks the base thread to exit and clears the
 * carry-over.
 */
package app.device;

import HeavenTao.Data.HTInt;
import HeavenTao.Data.HTLong;
import HeavenTao.Media.MediaPocsThrd;

import android.app.Activity;

import cn.sylato.UbiaApplication;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.SharedPreferencesMaganger;

import com.blankj.utilcode.util.LogUtils;
import com.sylato.IOTC.AVIOCTRLDEFs;
import com.sylato.IOTC.Packet;
import com.sylato.g726.G726Codec;
import com.sylato.p4p.UBICAPIs;

import java.util.Arrays;

import net.surina.soundtouch.SoundTouch;

/**
 * 音频发送线程
 */

public class AudioSendThread extends MediaPocsThrd {


    /**
     * setConnection and setDeviceInfo must be called before UserInit runs, since it reads state.
     */
    protected DeviceInfo deviceInfo;
    /**
     * Shared per-connection state holding the speaking and mute flags, the effect instance and its
     * mode, the carry-over and send buffers, the playback queue and the session handle used for
     * sending.
     */
    protected  ConnectionState state;


    @Override
    public int UserInit() {

        // At 16000 Hz, a 30 ms frame is 480 samples, or 960 bytes of 16-bit PCM, which is the
        // frame size the send path below works in.
        SetAdoInpt(16000, 30);

        SetAdoInptUseSpeexWebRtcAec(3, 500, 1, 3f, 0.6f,
                -32768, -32768,0,4,0,
                2,0,1,1,0,
                1,1,420);



        SetAdoOtpt(16000, 30);

        SetAdoOtptUseDvc(0, 1);

        // A fresh instance is made on every init, so the mode kept in state is applied to it again
        // right after.
        state.setSoundTouch(new SoundTouch());
        setSoundTouchMode(state.getSoundTouchMode());

        SetAdoInptIsUseSpeexPrpocsOther(1,1,98,98,1,32768,32768,-32768,32768);
        SetAdoInptUseWebRtcNs(3);



        SetAdoInptUsePcm();
        AddAdoOtptStrm(0);
        SetAdoOtptStrmUsePcm(0);
        SetAdoOtptStrmIsUse(0, 1);
        SetAdoOtptIsMute(0);
        SetIsUseAdoVdoInptOtpt(1,1,0,0);
        return 0;
    }

    @Override
    public void UserDstoy() {
    }
    @Override
    public void UserGetPcmAdoOtptFrm(int nOtptIdx, short[] pPcmData, long iPcmSeq) {
    }

    @Override
    public void UserGetYU12VdoOtptFrm(int nOtptIdx, byte[] pYU12Data, int iYU12Seq,int r) {
    }

    @Override
    public void UserWriteVdoOtptFrm(int nOtptStrmIdx, byte[] pData, HTInt pDataSeq, HTInt rfFrmRt, byte[] pIsUseLoclVdo, HTLong lRsltCod) {

    }


    @Override
    public void UserReadAdoVdoInptFrm(
            short[] pPcmRefrData,short[] pPcmRsltData,HTInt pPcmRefrSeq,byte[]pVdoRefrData,HTLong lVdoRefrSeq,
            HTInt pPcmWrteSeq,byte[] pIsWrtePcm,
            HTInt pMu32WrteSeq,HTInt pVdoWrteSeq, byte[] pIsWrteMu32,HTLong lRsltCod){

        // Input frames keep arriving, but they are only sent while the user is talking; otherwise
        // the frame is dropped here.
        if(!state.isSpeaking())
            return ;

        try {
            byte enc_data[] = new byte[380];
            // The 960 bytes hold one 30 ms frame of 480 samples, each written little-endian as two
            // bytes.
            byte shortByte[] = new byte[960];

            for (int i = 0; i < pPcmRsltData.length; i++) {
                System.arraycopy(Packet.shortToByteArray_Little(pPcmRsltData[i]), 0, shortByte, i * 2, 2);

            }
            byte[] frameInfo = AVIOCTRLDEFs.SFrameInfo.parseContent((short)0x8F, (byte)2
                    , (byte)0, (byte)0,(int)(System.currentTimeMillis()));
            // The effect is a per-user preference, looked up by the configured user name on every
            // frame, and it also needs a non-zero mode.
            boolean isuse=SharedPreferencesMaganger.isUseSoundTouch(UbiaApplication.context,new ActivityHelper(UbiaApplication.context).getConfig("USER_NAME"));
            if(isuse&&state.getSoundTouchMode()!=0){

                Arrays.fill(state.getSendBuffer(),(byte) 0);

                byte[] soundBuff=new byte[2880];

                // The effect can return more or fewer bytes than it was given, so its output is
                // joined with bytes left from earlier calls before a fixed 960-byte frame is cut.
                int outLen = state.getSoundTouch().b(soundBuff,160*6,shortByte,160*6);
                LogUtils.dTag("guo..soundTouch ", "outLen=" + outLen);
                for (int i = 0; i < outLen&&i != 100; i++) {
                    String s = soundBuff[i] + " ";
                }
                // For example, 300 leftover bytes plus an outLen of 900 give a 1200-byte cache:
                // 960 bytes are sent and 240 are kept for the next call.
                int allLen=state.getLeftOnceLen()+outLen;
                byte[] cache=new byte[allLen];
                if(state.getLeftOnceLen()>0){
                    System.arraycopy(state.getLeftOnceBuf(),0,cache,0,state.getLeftOnceLen());
                }
                if(outLen>0){
                    System.arraycopy(soundBuff,0,cache,state.getLeftOnceLen(),outLen);
                }

                // If there is less than one full frame, nothing is sent. A non-empty cache becomes
                // the new leftover, and an empty one leaves the leftover length unchanged.
                if(cache.length<160*6){
                    if(cache.length!=0){
                        state.setLeftOnceBuf(new byte[cache.length]);
                        System.arraycopy(cache,0,state.getLeftOnceBuf(),0,cache.length);
                        state.setLeftOnceLen(cache.length);
                    }
                    LogUtils.dTag("guo..soundTouch ", "数据不够,保存到剩下的");
                    return;
                }

                System.arraycopy(cache,0,state.getSendBuffer(),0,160*6);
                int left=cache.length-160*6;
                state.setLeftOnceLen(left);
                state.setLeftOnceBuf(new byte[left]);
                System.arraycopy(cache,160*6,state.getLeftOnceBuf(),0,state.getLeftOnceLen());

                LogUtils.dTag("guo..soundTouch ", "OK! left:" + state.getLeftOnceLen());
                // The effect path encodes from the send buffer, which holds exactly the 960 bytes
                // just cut from the cache.
                int len = G726Codec.encode( state.getSendBuffer(), DeviceFunctions.sampleCount*2, enc_data, 0);
                UBICAPIs.p4p_client_send_audio(state.getSessionHandle(), 0, enc_data, len, frameInfo, 16);
            }else{
                // Without the effect, the raw little-endian frame is encoded and sent directly.
                int len = G726Codec.encode( shortByte, DeviceFunctions.sampleCount*2, enc_data, 0);
                UBICAPIs.p4p_client_send_audio(state.getSessionHandle(), 0, enc_data, len, frameInfo, 16);

            }

        } catch (Exception e) {
            // A failure drops only the current frame; the thread keeps running.
            LogUtils.dTag("guo..soundTouch ", "Exception! e:" + e.getMessage());
            return;
        }

    }


    @Override
    public int UserMsg(Object[] pMsgData) {
        return 0;
    }

    @Override
    public int UserPocs() {
        return 0;
    }

    @Override
    public void UserWriteAdoOtptFrm(int nOtptIdx, short[] pPcmData, byte[] pMu32Data, HTLong lRsltCod) {

        // The base class field holds -1 when muted and 0 when not, so the mute call is made only
        // when the state flag and the current setting differ.
        if(state.isAudioMuted()){
            if(m_AdoOtptPt.m_AdoOtptIsMute!=-1){
                SetAdoOtptIsMute(-1);
            }

        }else{
            if(m_AdoOtptPt.m_AdoOtptIsMute!=0){
                SetAdoOtptIsMute(0);
            }

            try {
                // The size is checked outside the lock, and then the head frame is read and
                // removed under the queue's lock. Only tmp.length samples of the output buffer are
                // overwritten.
                if(state.getPlayQueue().size()>0){
                    short[] tmp;
                    synchronized (state.getPlayQueue()) {
                        tmp = state.getPlayQueue().getFirst();
                        state.getPlayQueue().removeFirst();
                    }

                    System.arraycopy(tmp,0,pPcmData,0,tmp.length);

                }else{
                    // An empty queue yields a zeroed frame, which plays as silence.
                    Arrays.fill(pPcmData,(short) 0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public AudioSendThread(Activity pAty) {
        super(pAty);
       }

    public void setConnection(ConnectionState state) {
        this.state = state;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }


    /**
     * The mode is stored in state first, so the send path's mode check sees it even for 0. Modes 1
     * and 2 pass different SoundTouch constants, and any other value is only stored.
     */
    public void setSoundTouchMode(int soundTouchMode){
        state.setSoundTouchMode(soundTouchMode);
        switch (soundTouchMode)
        {
            case 1:
                state.getSoundTouch().c(SoundTouch.b);

                break;
            case 2:
                state.getSoundTouch().c(SoundTouch.c);
                break;
            case 0:
                break;
        }
    }


    /**
     * Asks the base thread to exit, then clears the carry-over so a later session does not start
     * with bytes left over from this one.
     */
    public void stopThread() {

        try {
            RqirExit(1,0);
            if(null!=state.getSoundTouch()){
                state.getSoundTouch().a();
            }
            state.setLeftOnceLen(0);
            if(null!=state.getLeftOnceBuf()){
                Arrays.fill(state.getLeftOnceBuf(),(byte) 0);
            }

            LogUtils.wTag("IOTCamera", "=== ThreadSendAudio exit   ===");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

}
