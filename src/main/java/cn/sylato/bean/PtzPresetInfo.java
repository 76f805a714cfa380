package cn.sylato.bean;

import android.graphics.Bitmap;

/**
 * The PTZ preset slots of a camera.
 */
public class PtzPresetInfo {

    /**
     * One preset slot: its index, whether it holds a preset (isValid 1), its name, its picture
     * and its place in the cruise route (-1 when not in it).
     */
    public static class PtzPresetResp {
        private int index;
        private int isValid;
        private String name;
        private transient Bitmap bitmap;
        private int cruiseIndex = -1;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIsValid() {
            return isValid;
        }

        public void setIsValid(int isValid) {
            this.isValid = isValid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getCruiseIndex() {
            return cruiseIndex;
        }

        public void setCruiseIndex(int cruiseIndex) {
            this.cruiseIndex = cruiseIndex;
        }
    }
}
