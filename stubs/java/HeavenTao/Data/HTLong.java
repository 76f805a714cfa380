// Stand-in for the HeavenTao audio library's long holder HeavenTao.Data.HTLong.
package HeavenTao.Data;

public class HTLong {
    public long m_Val;
}
