/*
 * Starts a client session for the session's device on a worker thread. It resolves a per-device
 * random ID, fills a client descriptor from the session's credentials and settings, and starts the
 * native client with both. The returned handle is stored on the session and its connection.
 * fetchRandomId has to run before the start call, since the random ID is passed to it.
 */
package app.device;

import cn.sylato.UbiaApplication;

import com.blankj.utilcode.util.LogUtils;
import com.sylato.p4p.UBICAPIs;
import com.sylato.p4p.st_P4PClient;

public class P4pClientThread extends BaseThread
{
    private int randomId;

    /**
     * Reuses the ID cached in the application-wide map for this device; otherwise it asks the
     * native API until it gets a nonzero value or the thread is interrupted. Only a nonzero ID is
     * cached, so an interrupted attempt leaves randomId at 0 and the next call asks again.
     */
    public void fetchRandomId(String sDevId)
    {
        try
        {
            if (UbiaApplication.randomIDMap.get(sDevId) == null)
            {
                this.randomId = UBICAPIs.p4p_client_randomID(sDevId);
                while (this.randomId == 0 && !Thread.currentThread().isInterrupted())
                {
                    this.randomId = UBICAPIs.p4p_client_randomID(sDevId);
                }
                if (this.randomId != 0)
                {
                    UbiaApplication.randomIDMap.put(sDevId, Integer.valueOf(randomId));
                }
            }
            else
            {
                this.randomId = UbiaApplication.randomIDMap.get(sDevId).intValue();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run()
    {
        // These bytes, in the platform default charset, are copied into the descriptor's fixed
        // fields below, so each must fit its field or the copy throws.
        byte[] tempUid = session.getUid().getBytes();
        byte[] tempUserName = session.getLoginId().getBytes();
        byte[] tempPassWord = session.getPassword().getBytes();
        fetchRandomId(session.getUid());

        st_P4PClient p4pClient = new st_P4PClient();
        System.arraycopy(tempUid, 0, p4pClient.devUID, 0, tempUid.length);
        System.arraycopy(tempUserName, 0, p4pClient.devLoginID, 0, tempUserName.length);
        System.arraycopy(tempPassWord, 0, p4pClient.devLoginPwd, 0, tempPassWord.length);

        // Device type and network mode both follow the session's wbox flag: mode 1 for wbox, 0
        // otherwise.
        p4pClient.devType = (session.isWbox() ? p4pClient.UT_DEV_TYPE_WBOX : p4pClient.UT_DEV_TYPE_BELL);
        if (session.isWbox()) {
            UBICAPIs.p4p_mgmt_setnetmode(1);
        } else {
            UBICAPIs.p4p_mgmt_setnetmode(0);
        }

        p4pClient.streamindex = (byte)session.getStreamIndex();
        p4pClient.zoneID = (byte)deviceInfo.zoneid;
        p4pClient.listenOn = (session.isListenOn() ? (byte)1 : (byte)0);
        p4pClient.videoOn = (session.isVideoOn() ? (byte)1 : (byte)0);
        LogUtils.dTag("guo..ubic", "调用p4p_client_start...,devType=" + (int) p4pClient.devType);

        // The start call's return value becomes the session handle; the connect state is then
        // reset to 0 and the connection's sessionId mirrors the handle.
        session.setSessionHandle(UBICAPIs.p4p_client_start(p4pClient, this.randomId));

        session.setConnectState(0);
        session.getConnection().sessionId = session.getSessionHandle();
        LogUtils.dTag("guo..ubic", "调用p4p_client_start...完毕..sid=" + session.getSessionHandle());
    }
}
