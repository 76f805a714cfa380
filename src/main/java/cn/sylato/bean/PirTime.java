package cn.sylato.bean;

/**
 * One time slot of a PIR schedule; valid is 1 when the slot is used.
 */
public class PirTime {
    public int startHour;
    public int startMin;
    public int endHour;
    public int endMin;
    public int valid;
}
