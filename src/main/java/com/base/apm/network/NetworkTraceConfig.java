package com.base.apm.network;

/**
 * 网络痕迹配置
 * network trace config
 */
public class NetworkTraceConfig {

    /**
     * Used when setAggregationNum is given zero or a negative number.
     */
    public static final int DEFAULT_AGGREGATION_NUM = 2;

    // 网络数据聚合数量 注意：设置太大会导致内存增加
    // network data aggregation quantity Attention: setting too large will lead to increased memory consumption
    public int aggregationNum = DEFAULT_AGGREGATION_NUM;
    // 是否采集请求成功的痕迹
    // whether to collect trace of successful request
    public boolean traceNetSuccessEnable = false;
    // 是否采集请求失败的痕迹
    // whether collect the trace of failed request
    public boolean traceNetFailEnable = false;

    /**
     * Instances come only from Builder, so both trace flags start off false.
     */
    private NetworkTraceConfig() {}

    public static class Builder {

        private NetworkTraceConfig config;

        public Builder() {
            // build returns this same object, so calling setters after build changes a config that
            // is already in use.
            config = new NetworkTraceConfig();
        }

        /**
         * 是否收集所有请求成功的网络痕迹
         * whether to collect the network trace of all successful request
         */
        public Builder traceNetSuccessEnable(boolean enable) {
            config.traceNetSuccessEnable = enable;
            return this;
        }

        /**
         * 是否采集所有请求失败/异常的网络痕迹
         * whether to collect network traces of all failed or abnormal requests
         */
        public Builder traceNetFailEnable(boolean enable) {
            config.traceNetFailEnable = enable;
            return this;
        }

        /**
         * 设置网络聚合数量 注意：设置太大会导致内存增加
         * setting network aggregation quantity Attention: setting too large will lead to increased memory consumption
         */
        public Builder setAggregationNum(int num) {
            // Values of zero or less fall back to 2; for example, setAggregationNum(0) gives 2.
            config.aggregationNum = num > 0 ? num : DEFAULT_AGGREGATION_NUM;
            return this;
        }

        public NetworkTraceConfig build() {
            return config;
        }
    }
}
