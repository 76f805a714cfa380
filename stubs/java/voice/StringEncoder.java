// Stands in for the sound-pairing SDK's voice.StringEncoder (not served): how DataEncoder turns
// text into bytes and back.
package voice;

public interface StringEncoder {

    byte[] string2Bytes(String s);

    String bytes2String(byte[] buffer, int offset, int length);
}
