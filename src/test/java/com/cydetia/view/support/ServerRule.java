package com.cydetia.view.support;

import org.junit.rules.ExternalResource;

import java.io.File;

import stubserver.StubServer;

/** Starts the server stand-in on a free loopback port and points the app's host setting at it. */
public class ServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() {
        server = StubServer.start(0, new File(System.getProperty("server.data", "stubs/server/data.json")));
        System.setProperty("cydetia.host", "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        System.clearProperty("cydetia.host");
        server.stop();
    }
}
