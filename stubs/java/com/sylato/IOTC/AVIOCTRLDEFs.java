// Stand-in for the camera vendor's IOTC SDK class com.sylato.IOTC.AVIOCTRLDEFs (IO-control record
// layouts): the frame-info header and the firmware-update request the app builds.
package com.sylato.IOTC;

public class AVIOCTRLDEFs {

    /**
     * Frame header sent with every audio/video frame, 16 bytes: codec id (short) at 0, flags at 2,
     * camera index at 3, online number at 4, three reserved bytes, a reserved int at 8 and the
     * timestamp (int) at 12, all little-endian.
     */
    public static class SFrameInfo {
        public static byte[] parseContent(short codec_id, byte flags, byte cam_index, byte online_num, int timestamp) {
            byte[] result = new byte[16];
            System.arraycopy(Packet.shortToByteArray_Little(codec_id), 0, result, 0, 2);
            result[2] = flags;
            result[3] = cam_index;
            result[4] = online_num;
            System.arraycopy(Packet.intToByteArray_Little(timestamp), 0, result, 12, 4);
            return result;
        }
    }

    /**
     * Firmware update request (IO-ctrl 0x1217), 300 bytes: version (int) at 0, file type at 4,
     * md5 length at 5, url length at 6, file size (int) at 8, md5 from 12 (32 bytes) and the file
     * url from 44 (256 bytes).
     */
    public static class SMsgAVIOCtrlFirmwareUpdateReq {
        private int version;
        private byte file_type;
        private int file_size;
        private byte file_md5_len;
        private byte[] md5sum = new byte[0];
        private byte[] file_url = new byte[0];
        private byte file_url_len;

        public void setVersion(int version) {
            this.version = version;
        }

        public void setFile_type(byte file_type) {
            this.file_type = file_type;
        }

        public void setFile_size(int file_size) {
            this.file_size = file_size;
        }

        public void setFile_md5_len(byte file_md5_len) {
            this.file_md5_len = file_md5_len;
        }

        public void setMd5sum(byte[] md5sum) {
            this.md5sum = md5sum;
        }

        public void setFile_url(byte[] file_url) {
            this.file_url = file_url;
        }

        public void setFile_url_len(byte file_url_len) {
            this.file_url_len = file_url_len;
        }

        public byte[] getData() {
            byte[] data = new byte[300];
            System.arraycopy(Packet.intToByteArray_Little(version), 0, data, 0, 4);
            data[4] = file_type;
            data[5] = file_md5_len;
            data[6] = file_url_len;
            System.arraycopy(Packet.intToByteArray_Little(file_size), 0, data, 8, 4);
            System.arraycopy(md5sum, 0, data, 12, Math.min(md5sum.length, 32));
            System.arraycopy(file_url, 0, data, 44, Math.min(file_url.length, 256));
            return data;
        }
    }
}
