/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.simple.Converter;

import java.util.ArrayList;
import java.util.List;

public final class KalleConfig {

    final Converter mConverter;
    final List<Interceptor> mInterceptors;

    private KalleConfig(Builder builder) {
        mConverter = builder.mConverter;
        mInterceptors = new ArrayList<>(builder.mInterceptors);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Converter mConverter;
        private final List<Interceptor> mInterceptors = new ArrayList<>();

        private Builder() {
        }

        /** Turns every response into the callback's success and failure types. */
        public Builder converter(Converter converter) {
            mConverter = converter;
            return this;
        }

        /** Interceptors run in the order added, around the actual connection. */
        public Builder addInterceptor(Interceptor interceptor) {
            mInterceptors.add(interceptor);
            return this;
        }

        public KalleConfig build() {
            return new KalleConfig(this);
        }
    }
}
