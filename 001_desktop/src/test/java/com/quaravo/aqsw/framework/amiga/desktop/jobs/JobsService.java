package com.quaravo.aqsw.framework.amiga.desktop.jobs;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class JobsService {

    @Value("${jobs.map:}")
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    @Async
    public CompletableFuture<String> whereAmI() {
        return CompletableFuture.completedFuture(Thread.currentThread().getName() + "/" + MDC.get("job"));
    }

    public void fail() {
        throw new IllegalStateException("service failed");
    }
}
