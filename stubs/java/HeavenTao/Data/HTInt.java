// Stand-in for the HeavenTao audio library's int holder HeavenTao.Data.HTInt.
package HeavenTao.Data;

public class HTInt {
    public int m_Val;
}
