package com.brirovio.sina.libcommon.info;

/**
 * Bitrate settings with three quality tiers plus screen values. Any tier may be null if it was
 * never set.
 */
public class Bitrate {

    private HighestBean highest;
    private StandardBean standard;
    private MinimumBean minimum;
    private int screen_base;
    private int isRouguang;

    public HighestBean getHighest() {
      return highest;
    }

    public void setHighest(HighestBean highest) {
      this.highest = highest;
    }

    public StandardBean getStandard() {
      return standard;
    }

    public void setStandard(StandardBean standard) {
      this.standard = standard;
    }

    public MinimumBean getMinimum() {
      return minimum;
    }

    public void setMinimum(MinimumBean minimum) {
      this.minimum = minimum;
    }

    public int getScreen_base() {
      return screen_base;
    }

    public void setScreen_base(int screen_base) {
      this.screen_base = screen_base;
    }

    public int getIsRouguang() {
      return isRouguang;
    }

    public void setIsRouguang(int isRouguang) {
      this.isRouguang = isRouguang;
    }

    /**
     * The three tier classes have identical fields but are separate types, so one tier cannot be
     * passed where another is expected.
     */
    public static class HighestBean {

      private int frames;
      private int bit;
      private int cache;
      private int frame_new;

      public int getFrames() {
        return frames;
      }

      public void setFrames(int frames) {
        this.frames = frames;
      }

      public int getBit() {
        return bit;
      }

      public void setBit(int bit) {
        this.bit = bit;
      }

      public int getCache() {
        return cache;
      }

      public void setCache(int cache) {
        this.cache = cache;
      }

      public int getFrame_new() {
        return frame_new;
      }

      public void setFrame_new(int frame_new) {
        this.frame_new = frame_new;
      }
    }

    public static class StandardBean {

      private int frames;
      private int bit;
      private int cache;
      private int frame_new;

      public int getFrames() {
        return frames;
      }

      public void setFrames(int frames) {
        this.frames = frames;
      }

      public int getBit() {
        return bit;
      }

      public void setBit(int bit) {
        this.bit = bit;
      }

      public int getCache() {
        return cache;
      }

      public void setCache(int cache) {
        this.cache = cache;
      }

      public int getFrame_new() {
        return frame_new;
      }

      public void setFrame_new(int frame_new) {
        this.frame_new = frame_new;
      }
    }

    public static class MinimumBean {

      private int frames;
      private int bit;
      private int cache;
      private int frame_new;

      public int getFrames() {
        return frames;
      }

      public void setFrames(int frames) {
        this.frames = frames;
      }

      public int getBit() {
        return bit;
      }

      public void setBit(int bit) {
        this.bit = bit;
      }

      public int getCache() {
        return cache;
      }

      public void setCache(int cache) {
        this.cache = cache;
      }

      public int getFrame_new() {
        return frame_new;
      }

      public void setFrame_new(int frame_new) {
        this.frame_new = frame_new;
      }
    }
}
