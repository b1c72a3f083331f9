package app.net;

import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

/**
 * The video track of a transcoding: at most width x height, at a bit rate (hands on to the
 * transcoder library's DefaultVideoStrategy).
 */
public class VideoStrategy {
    final DefaultVideoStrategy strategy;

    private VideoStrategy(DefaultVideoStrategy strategy) {
        this.strategy = strategy;
    }

    public static Builder builder(int width, int height) {
        return new Builder(DefaultVideoStrategy.atMost(Math.min(width, height), Math.max(width, height)));
    }

    public static class Builder {
        private final DefaultVideoStrategy.Builder builder;

        Builder(DefaultVideoStrategy.Builder builder) {
            this.builder = builder;
        }

        public Builder bitRate(long bitRate) {
            builder.bitRate(bitRate);
            return this;
        }

        public VideoStrategy build() {
            return new VideoStrategy(builder.build());
        }
    }
}
