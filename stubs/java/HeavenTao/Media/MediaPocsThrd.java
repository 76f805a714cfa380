// Stand-in for the HeavenTao audio library's media thread HeavenTao.Media.MediaPocsThrd. The
// thread reads the microphone in frames of the configured length (silence when no microphone
// can be opened), hands each frame to UserReadAdoVdoInptFrm, asks UserWriteAdoOtptFrm for the
// speaker frame and plays it unless the output is muted. The echo cancelling and noise
// suppression settings are kept but not applied.
package HeavenTao.Media;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import HeavenTao.Data.HTInt;
import HeavenTao.Data.HTLong;

public abstract class MediaPocsThrd extends Thread {

    public static class AdoOtptPt {
        public int m_AdoOtptIsMute;
    }

    public AdoOtptPt m_AdoOtptPt = new AdoOtptPt();
    protected Activity m_Aty;
    private int m_AdoInptSmplRate = 16000;
    private int m_AdoInptFrmLenMsec = 30;
    private int m_AdoOtptSmplRate = 16000;
    private volatile boolean m_ExitFlag;

    public MediaPocsThrd(Activity aty) {
        m_Aty = aty;
    }

    public abstract int UserInit();

    public abstract void UserDstoy();

    public abstract int UserPocs();

    public abstract int UserMsg(Object[] pMsgData);

    public abstract void UserReadAdoVdoInptFrm(short[] pPcmRefrData, short[] pPcmRsltData, HTInt pPcmRefrSeq, byte[] pVdoRefrData, HTLong lVdoRefrSeq,
                                               HTInt pPcmWrteSeq, byte[] pIsWrtePcm, HTInt pMu32WrteSeq, HTInt pVdoWrteSeq, byte[] pIsWrteMu32, HTLong lRsltCod);

    public abstract void UserWriteAdoOtptFrm(int nOtptIdx, short[] pPcmData, byte[] pMu32Data, HTLong lRsltCod);

    public abstract void UserGetPcmAdoOtptFrm(int nOtptIdx, short[] pPcmData, long iPcmSeq);

    public abstract void UserWriteVdoOtptFrm(int nOtptStrmIdx, byte[] pData, HTInt pDataSeq, HTInt rfFrmRt, byte[] pIsUseLoclVdo, HTLong lRsltCod);

    public abstract void UserGetYU12VdoOtptFrm(int nOtptIdx, byte[] pYU12Data, int iYU12Seq, int r);

    public int SetAdoInpt(int smplRate, int frmLenMsec) {
        m_AdoInptSmplRate = smplRate;
        m_AdoInptFrmLenMsec = frmLenMsec;
        return 0;
    }

    public int SetAdoInptUseSpeexWebRtcAec(int a, int b, int c, float d, float e, int f, int g, int h, int i, int j,
                                          int k, int l, int m, int n, int o, int p, int q, int r) {
        return 0;
    }

    public int SetAdoInptIsUseSpeexPrpocsOther(int a, int b, int c, int d, int e, int f, int g, int h, int i) {
        return 0;
    }

    public int SetAdoInptUseWebRtcNs(int policy) {
        return 0;
    }

    public int SetAdoInptUsePcm() {
        return 0;
    }

    public int SetAdoOtpt(int smplRate, int frmLenMsec) {
        m_AdoOtptSmplRate = smplRate;
        return 0;
    }

    public int SetAdoOtptUseDvc(int useSpeaker, int dvcId) {
        return 0;
    }

    public int AddAdoOtptStrm(int strmIdx) {
        return 0;
    }

    public int SetAdoOtptStrmUsePcm(int strmIdx) {
        return 0;
    }

    public int SetAdoOtptStrmIsUse(int strmIdx, int isUse) {
        return 0;
    }

    /** 0 plays the output, -1 mutes it. */
    public int SetAdoOtptIsMute(int isMute) {
        m_AdoOtptPt.m_AdoOtptIsMute = isMute;
        return 0;
    }

    public int SetIsUseAdoVdoInptOtpt(int adoInpt, int adoOtpt, int vdoInpt, int vdoOtpt) {
        return 0;
    }

    /** Asks the thread to end after the frame it is working on. */
    public int RqirExit(int exitFlag, int isBlockWait) {
        m_ExitFlag = true;
        return 0;
    }

    @Override
    public void run() {
        m_ExitFlag = false;
        if (UserInit() != 0) {
            return;
        }
        int frmLen = m_AdoInptSmplRate * m_AdoInptFrmLenMsec / 1000;
        short[] inpt = new short[frmLen];
        short[] rslt = new short[frmLen];
        short[] otpt = new short[frmLen];
        AudioRecord record = null;
        AudioTrack track = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, m_AdoInptSmplRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(frmLen * 4, AudioRecord.getMinBufferSize(m_AdoInptSmplRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            record.startRecording();
        } catch (Exception e) {
            record = null;
        }
        try {
            track = new AudioTrack(3, m_AdoOtptSmplRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    Math.max(frmLen * 4, AudioTrack.getMinBufferSize(m_AdoOtptSmplRate, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT)), 1);
            track.play();
        } catch (Exception e) {
            track = null;
        }
        HTInt seq = new HTInt();
        while (!m_ExitFlag) {
            long start = System.currentTimeMillis();
            int read = record == null ? 0 : record.read(inpt, 0, frmLen);
            if (read < frmLen) {
                java.util.Arrays.fill(inpt, Math.max(read, 0), frmLen, (short) 0);
            }
            System.arraycopy(inpt, 0, rslt, 0, frmLen);
            seq.m_Val++;
            UserReadAdoVdoInptFrm(inpt, rslt, seq, null, new HTLong(), seq, null, new HTInt(), new HTInt(), null, new HTLong());
            UserWriteAdoOtptFrm(0, otpt, null, new HTLong());
            if (track != null && m_AdoOtptPt.m_AdoOtptIsMute == 0) {
                track.write(otpt, 0, frmLen);
            }
            UserPocs();
            long rest = m_AdoInptFrmLenMsec - (System.currentTimeMillis() - start);
            if (read < frmLen && rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        if (record != null) {
            try {
                record.stop();
                record.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (track != null) {
            try {
                track.stop();
                track.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UserDstoy();
    }
}
