package note;

/**
 * 时间轴回到当前时间: the time line was moved past now and went back to now.
 */
public interface NoteCallback {
    void RollBackToCurrentTimecallback(int timestamp);
}
