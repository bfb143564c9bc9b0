/*
 * Stand-in for Meituan-Dianping Logan's com.dianping.logan.LoganConfig (the Logan library is not
 * served): where Logan keeps its log files. The stand-in writes plain text, so the key and IV are
 * kept but not used.
 */
package com.dianping.logan;

public class LoganConfig {

    String mCachePath;
    String mPath;
    byte[] mEncryptKey16;
    byte[] mEncryptIv16;

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.mCachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.mPath = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            config.mEncryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            config.mEncryptIv16 = iv;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
