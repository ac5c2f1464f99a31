package com.evlalor.myhurricanetracker;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stormfeed.StormFeedServer;

/** Starts the stand-in storm feed server on a data folder of a test's own and points the app at it. */
public final class TestFeed implements Closeable {
    public final File folder;
    public final StormFeedServer server;
    private final String previousUrl = System.getProperty("stormfeed.url");

    private TestFeed(File folder) throws IOException {
        this.folder = folder;
        this.server = StormFeedServer.start(folder, 0);
        System.setProperty("stormfeed.url", server.getUrl());
    }

    /** Writes feed.json into the folder and starts the server on it. */
    public static TestFeed start(File folder, String feedJson) throws IOException {
        Files.writeString(new File(folder, "feed.json").toPath(), feedJson);
        return new TestFeed(folder);
    }

    /** A feed holding only these storms. */
    public static String feed(String... storms) {
        return "{\"hurricanes\":[" + String.join(",", storms) + "],\"tornados\":[],\"podcasts\":[],\"alerts\":[],\"texts\":[]}";
    }

    /** A storm in progress with one observed point. */
    public static String storm(String id, String name, String basin) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"basin\":\"" + basin + "\",\"status\":\"progress\","
                + "\"lastUpdated\":1780000000,\"points\":[{\"lat\":20,\"lon\":-60,\"time\":1780000000,\"wind\":90}]}";
    }

    @Override
    public void close() {
        if (previousUrl == null) System.clearProperty("stormfeed.url");
        else System.setProperty("stormfeed.url", previousUrl);
        server.stop();
    }
}
