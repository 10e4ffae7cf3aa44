/*
 * Builds the mind-test service as a synchronized singleton. getInstance builds a new one whenever
 * the configured base URL differs from the one it was built with.
 */
package com.evvinix.common.lib.retorfit;

/**
 * Builds the mind-test service on the same base URL setting as RetrofitFactory
 * ({@value RetrofitFactory#BASE_URL_PROPERTY}); the mind calls live under mind/.
 */
public class MindRetrofitFactory {
    /**
     * Replaced each time a new instance is built. Code holding an older reference keeps using the
     * old URL.
     */
    public static MindService mindService;
    private static MindRetrofitFactory instance;

    public final String baseUrl;

    private MindRetrofitFactory(String baseUrl) {
        this.baseUrl = baseUrl;
        mindService = RetrofitFactory.build(baseUrl).create(MindService.class);
    }

    public static synchronized MindRetrofitFactory getInstance() {
        String url = RetrofitFactory.baseUrl();
        // Example: when the property changes from one URL to another, the next call builds a new
        // instance and service.
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new MindRetrofitFactory(url);
        }
        return instance;
    }
}
