package note;

/**
 * 时间轴播放回调: the time line stopped at a moment that has passed; play from there.
 */
public interface NoteListener {
    void TimeLinePlayStatecallback(int mTimeUTC);
}
