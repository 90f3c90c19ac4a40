/*
 * The process-wide registry of ad sessions: e() gives the registry, a() the sessions in it, add
 * registers one.
 */
package com.iab.omid.library.vungle.internal;

import com.iab.omid.library.vungle.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class c {

    private static final c instance = new c();

    private final ArrayList<a_2> sessions = new ArrayList<>();

    public static c e() {
        return instance;
    }

    public Collection<a_2> a() {
        return Collections.unmodifiableCollection(this.sessions);
    }

    public void add(a_2 session) {
        this.sessions.add(session);
    }
}
